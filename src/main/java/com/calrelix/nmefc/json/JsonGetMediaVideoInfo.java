/*
 * Holds one reply as an integer result code plus a url string, with the request path in URL;
 * equals, hashCode and toString each use both fields.
 */
package com.calrelix.nmefc.json;

public class JsonGetMediaVideoInfo {

    public final static String URL = "matine/v1/media/media_video";

    private int result;
    private String url;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof JsonGetMediaVideoInfo)) return false;

        JsonGetMediaVideoInfo that = (JsonGetMediaVideoInfo) o;

        if (result != that.result) return false;
        // A null url equals only another null url; otherwise String.equals decides.
        return !(url != null ? !url.equals(that.url) : that.url != null);

    }

    @Override
    public int hashCode() {
        int result1 = result;
        // A null url adds 0, so result 5 with a null url hashes to 31*5 = 155.
        result1 = 31 * result1 + (url != null ? url.hashCode() : 0);
        return result1;
    }

    @Override
    public String toString() {
        return "JsonGetMediaVideoInfo{" +
                "result=" + result +
                ", url='" + url + '\'' +
                '}';
    }
}

/*
 * Holds the two integer codes, result and error, from the server's reply to a media save request,
 * next to URL, the save endpoint's address ending in "?" so query parameters can be appended.
 * Equality and hashing cover both codes.
 */
package com.calrelix.nmefc.json;

/**
 * Json bean to parse server reply of uploading event
 */
public class JsonUploadRealTimeImageInfo {

    public static final String URL = "http://203.0.113.10:8080/api-webapp/matine/v1/media/save?";

    public int result;
    public int error;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof JsonUploadRealTimeImageInfo))
            return false;

        JsonUploadRealTimeImageInfo that = (JsonUploadRealTimeImageInfo) o;

        // Equal only when both result and error match.
        return !(result != that.result || error != that.error);

    }

    @Override
    public int hashCode() {
        int result1 = result;
        // Combines both codes with the usual 31 multiplier, so result 1 and error 2 give 31*1+2 =
        // 33, which keeps hashCode consistent with equals.
        result1 = 31 * result1 + error;
        return result1;
    }

    @Override
    public String toString() {
        return "JsonUploadRealTimeImageInfo{" +
                "result=" + result +
                ", error=" + error +
                '}';
    }
}

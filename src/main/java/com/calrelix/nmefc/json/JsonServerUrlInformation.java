/*
 * Models the service configuration reply: a result code and a list of Urls entries, each holding
 * seven strings. The reply's equals and hashCode delegate to List.equals and List.hashCode, which
 * in turn call the entries' own methods. Two replies therefore match only when their codes match
 * and their lists hold equal entries in the same order.
 */
package com.calrelix.nmefc.json;

import java.util.List;

public class JsonServerUrlInformation {

    /**
     * Path string with no scheme or host.
     */
    public final static String URL = "matine/v1/media/serviceConfig";

    private int result;
    /**
     * Null until set; the setter stores the given list as is, with no copy.
     */
    private List<Urls> urldate;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<Urls> getUrldate() {
        return urldate;
    }

    public void setUrldate(List<Urls> urldate) {
        this.urldate = urldate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof JsonServerUrlInformation)) return false;

        JsonServerUrlInformation that = (JsonServerUrlInformation) o;

        // A null urldate equals only another null one.
        if (result != that.result) return false;
        return !(urldate != null ? !urldate.equals(that.urldate) : that.urldate != null);

    }

    @Override
    public int hashCode() {
        int result1 = result;
        result1 = 31 * result1 + (urldate != null ? urldate.hashCode() : 0);
        return result1;
    }

    /**
     * The printed label is JsonGetDownloadServerUrl, not the class name, so logs show that text.
     */
    @Override
    public String toString() {
        return "JsonGetDownloadServerUrl{" +
                "result=" + result +
                ", urldate=" + urldate +
                '}';
    }

    /**
     * A non-static inner class: each instance needs an enclosing JsonServerUrlInformation, so
     * outside code creates it as outer.new Urls().
     */
    public class Urls {
        private String deleteResources;
        /**
         * Snake case field names map to camel case accessors here: download_guest to
         * getDownloadGuest and get_guest_url to getGetGuestUrl.
         */
        private String download_guest;
        private String get_guest_url;
        private String upload;
        private String pushService;
        private String androidHelp;
        private String iosHelp;

        public String getDeleteResources() {
            return deleteResources;
        }

        public void setDeleteResources(String deleteResources) {
            this.deleteResources = deleteResources;
        }

        public String getDownloadGuest() {
            return download_guest;
        }

        public void setDownloadGuest(String download_guest) {
            this.download_guest = download_guest;
        }

        public String getGetGuestUrl() {
            return get_guest_url;
        }

        public void setGetGuestUrl(String get_guest_url) {
            this.get_guest_url = get_guest_url;
        }

        public String getUpload() {
            return upload;
        }

        public void setUpload(String upload) {
            this.upload = upload;
        }

        public String getPushService() {
            return pushService;
        }

        public void setPushService(String pushService) {
            this.pushService = pushService;
        }

        public String getAndroidHelp() {
            return androidHelp;
        }

        public void setAndroidHelp(String androidHelp) {
            this.androidHelp = androidHelp;
        }

        public String getIosHelp() {
            return iosHelp;
        }

        public void setIosHelp(String iosHelp) {
            this.iosHelp = iosHelp;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // instanceof accepts subclasses of Urls, so a subclass instance can equal a plain
            // Urls.
            if (!(o instanceof Urls)) return false;

            Urls urls = (Urls) o;

            // Mixes getter calls and direct field reads; the getters return the fields unchanged,
            // so both read the same values unless a subclass overrides a getter.
            if (getDeleteResources() != null ? !getDeleteResources().equals(urls.getDeleteResources()) : urls.getDeleteResources() != null)
                return false;
            if (download_guest != null ? !download_guest.equals(urls.download_guest) : urls.download_guest != null)
                return false;
            if (get_guest_url != null ? !get_guest_url.equals(urls.get_guest_url) : urls.get_guest_url != null)
                return false;
            if (getUpload() != null ? !getUpload().equals(urls.getUpload()) : urls.getUpload() != null)
                return false;
            if (getPushService() != null ? !getPushService().equals(urls.getPushService()) : urls.getPushService() != null)
                return false;
            if (getAndroidHelp() != null ? !getAndroidHelp().equals(urls.getAndroidHelp()) : urls.getAndroidHelp() != null)
                return false;
            return !(getIosHelp() != null ? !getIosHelp().equals(urls.getIosHelp()) : urls.getIosHelp() != null);

        }

        @Override
        public int hashCode() {
            // Hashes the seven fields in the same order equals checks them, with multiplier 31 and
            // null as 0. An entry with only iosHelp set to a string whose hash is h gives h, since
            // that field is folded last.
            int result1 = getDeleteResources() != null ? getDeleteResources().hashCode() : 0;
            result1 = 31 * result1 + (download_guest != null ? download_guest.hashCode() : 0);
            result1 = 31 * result1 + (get_guest_url != null ? get_guest_url.hashCode() : 0);
            result1 = 31 * result1 + (getUpload() != null ? getUpload().hashCode() : 0);
            result1 = 31 * result1 + (getPushService() != null ? getPushService().hashCode() : 0);
            result1 = 31 * result1 + (getAndroidHelp() != null ? getAndroidHelp().hashCode() : 0);
            result1 = 31 * result1 + (getIosHelp() != null ? getIosHelp().hashCode() : 0);
            return result1;
        }

        /**
         * Reads fields directly, so getter overrides in a subclass do not change this text.
         */
        @Override
        public String toString() {
            return "Urls{" +
                    "deleteResources='" + deleteResources + '\'' +
                    ", download_guest='" + download_guest + '\'' +
                    ", get_guest_url='" + get_guest_url + '\'' +
                    ", upload='" + upload + '\'' +
                    ", pushService='" + pushService + '\'' +
                    ", androidHelp='" + androidHelp + '\'' +
                    ", iosHelp='" + iosHelp + '\'' +
                    '}';
        }
    }

}

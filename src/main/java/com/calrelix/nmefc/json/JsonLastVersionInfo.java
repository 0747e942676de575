/*
 * Models the latest-version reply and the request keys that go with it. PARAMS names the two
 * request keys and the string values each may carry, and the nested JsonAppVersion holds the
 * release fields. The outer equals and hashCode reach the nested object through its getters. Two
 * replies therefore match only when their result codes match and their JsonAppVersion objects are
 * either equal field by field or both null.
 */
package com.calrelix.nmefc.json;

/**
 * Reply of the latest version request: a result code and at most one JsonAppVersion with the release
 * details.
 */
public class JsonLastVersionInfo {

    /**
     * Path string with no scheme or host.
     */
    public final static String URL = "matine/v1/system/get_latest_app_version_second";

    /**
     * Key names are final; the value strings next to them are plain static fields, so they hold
     * whatever was last assigned to them.
     */
    public static class PARAMS {
        public final static String VERSION_TYPE = "versionType";
        public static String TYPE_VERSION_PRO = "1";
        public static String TYPE_VERSION_GENERAL = "0";

        public final static String PLATFORM = "platform";
        /**
         * Same numbering as the note on the platForm field: 1 for Android, 0 for iOS.
         */
        public static String PLATFORM_ANDROID = "1";
        public static String PLATFORM_IOS = "0";
    }

    private int result;

    /**
     * Null until set; equals and hashCode both check it for null before use, and toString prints
     * it as the text null.
     */
    private JsonAppVersion latestAppVersion;

    public static class JsonAppVersion {
        private String description;//描述更新信息
        /**
         * A plain int, so any value passes through unchanged and an unset one reads 0.
         */
        private int upGrade;//是否更新
        /**
         * Fields keep underscore names while their accessors are camel case, as with
         * getAppVersionCode; anything matching by field name sees app_version_code.
         */
        private String app_version_code;//app序号
        private String app_version_name;//app版本信息
        private String platForm;//所属平台0 IOS 1 Android
        private String url;//链接地址

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getUpGrade() {
            return upGrade;
        }

        public void setUpGrade(int upGrade) {
            this.upGrade = upGrade;
        }

        public String getAppVersionCode() {
            return app_version_code;
        }

        public void setAppVersionCode(String app_version_code) {
            this.app_version_code = app_version_code;
        }

        public String getAppVersionName() {
            return app_version_name;
        }

        public void setAppVersionName(String app_version_name) {
            this.app_version_name = app_version_name;
        }

        public String getPlatForm() {
            return platForm;
        }

        public void setPlatForm(String platForm) {
            this.platForm = platForm;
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
            if (!(o instanceof JsonAppVersion)) return false;

            JsonAppVersion that = (JsonAppVersion) o;

            if (upGrade != that.upGrade) return false;
            // Each of the five string fields uses the same null-tolerant test: both null counts as
            // equal, one null does not.
            if (description != null ? !description.equals(that.description) : that.description != null)
                return false;
            if (app_version_code != null ? !app_version_code.equals(that.app_version_code) : that.app_version_code != null)
                return false;
            if (app_version_name != null ? !app_version_name.equals(that.app_version_name) : that.app_version_name != null)
                return false;
            if (platForm != null ? !platForm.equals(that.platForm) : that.platForm != null)
                return false;
            return !(url != null ? !url.equals(that.url) : that.url != null);

        }

        @Override
        public int hashCode() {
            // Folds the six fields in declaration order with multiplier 31, and null strings add
            // 0. A version with only upGrade set to 1 goes 1, 31, 961, 29791 and ends at 923521.
            int result = description != null ? description.hashCode() : 0;
            result = 31 * result + upGrade;
            result = 31 * result + (app_version_code != null ? app_version_code.hashCode() : 0);
            result = 31 * result + (app_version_name != null ? app_version_name.hashCode() : 0);
            result = 31 * result + (platForm != null ? platForm.hashCode() : 0);
            result = 31 * result + (url != null ? url.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "JsonAppVersion{" +
                    "description='" + description + '\'' +
                    ", upGrade=" + upGrade +
                    ", app_version_code='" + app_version_code + '\'' +
                    ", app_version_name='" + app_version_name + '\'' +
                    ", platForm='" + platForm + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public JsonAppVersion getLatestAppVersion() {
        return latestAppVersion;
    }

    public void setLatestAppVersion(JsonAppVersion latestAppVersion) {
        this.latestAppVersion = latestAppVersion;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof JsonLastVersionInfo)) return false;

        JsonLastVersionInfo that = (JsonLastVersionInfo) o;

        // Compares through getters, so a subclass overriding getResult or getLatestAppVersion
        // changes what counts as equal.
        if (getResult() != that.getResult()) return false;
        return !(getLatestAppVersion() != null ? !getLatestAppVersion().equals(that.getLatestAppVersion()) : that.getLatestAppVersion() != null);

    }

    @Override
    public int hashCode() {
        int result1 = getResult();
        result1 = 31 * result1 + (getLatestAppVersion() != null ? getLatestAppVersion().hashCode() : 0);
        return result1;
    }

    @Override
    public String toString() {
        // The printed label is JsonLastVersionFcInfo, not the class name, which matters when
        // searching logs.
        return "JsonLastVersionFcInfo{" +
                "result=" + result +
                ", latestAppVersion=" + latestAppVersion +
                '}';
    }
}

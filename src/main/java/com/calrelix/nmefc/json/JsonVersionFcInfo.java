/*
 * Holds the client app check reply: a result code and one clientAppInfos object, not a list
 * despite the plural name. That object gives the package's author, url, name, icon, size, update
 * notes, version code and name, force flag and minSdk.
 */
package com.calrelix.nmefc.json;

/**
 * Reply of system/check_client_app: the client package details; forceUpdate "1" means forced.
 */
public class JsonVersionFcInfo {

    private int result;
    private JsonClientAppInfo clientAppInfos;

    public int getResult() {
        return result;
    }

    public JsonClientAppInfo getClientAppInfos() {
        return clientAppInfos;
    }

    public static class JsonClientAppInfo {
        private String appAuthor;
        private String url;
        private String appName;
        private String appIcon;
        /**
         * appSize is also text, with no unit fixed here.
         */
        private String appSize;
        private String updateInfo;
        /**
         * appVersionCode and minSdk are Strings, so comparing them as numbers needs parsing first:
         * as text, "10" sorts before "9".
         */
        private String appVersionCode;
        private String appVersionName;
        private String forceUpdate;
        private String minSdk;

        public String getAppAuthor() {
            return appAuthor;
        }

        public String getUrl() {
            return url;
        }

        public String getAppName() {
            return appName;
        }

        public String getAppIcon() {
            return appIcon;
        }

        public String getAppSize() {
            return appSize;
        }

        public String getUpdateInfo() {
            return updateInfo;
        }

        public String getAppVersionCode() {
            return appVersionCode;
        }

        public String getAppVersionName() {
            return appVersionName;
        }

        public String getForceUpdate() {
            return forceUpdate;
        }

        public String getMinSdk() {
            return minSdk;
        }
    }
}

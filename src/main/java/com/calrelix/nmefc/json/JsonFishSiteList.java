/*
 * Holds a fishing site list reply: a result code, a version string and one entry per site, giving
 * its name, code, gpsStr and sn, each read through a getter.
 */
package com.calrelix.nmefc.json;

import java.util.List;

/**
 * Reply of fishing/fishsite_list: the fishing sites with the list version.
 */
public class JsonFishSiteList {

    private int result;
    private String version;
    private List<JsonSite> fishSites;

    public int getResult() {
        return result;
    }

    public String getVersion() {
        return version;
    }

    public List<JsonSite> getFishSites() {
        return fishSites;
    }

    public static class JsonSite {
        private String name;
        private String code;
        /**
         * gpsStr stays a raw String; any splitting into coordinates is left to whoever reads it.
         */
        private String gpsStr;
        private String sn;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public String getGpsStr() {
            return gpsStr;
        }

        public String getSn() {
            return sn;
        }
    }
}

package com.calrelix.nmefc.json;

import java.util.List;

/**
 * Reply of matineenv/sea_area_list: the sea areas with the list version; gpsStr is the outline
 * as "lon,lat;" pairs.
 */
public class JsonSeaIceList {

    private int result;
    private String version;
    private List<JsonSea> seaAreas;

    public int getResult() {
        return result;
    }

    public String getVersion() {
        return version;
    }

    public List<JsonSea> getSeaAreas() {
        return seaAreas;
    }

    public static class JsonSea {
        private String name;
        private String code;
        private String gpsStr;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public String getGpsStr() {
            return gpsStr;
        }
    }
}

/*
 * Holds one tide station list reply: an int result code, a version string and a list of station
 * entries, each read back only through getters.
 */
package com.calrelix.nmefc.json;

import java.util.List;

/**
 * Reply of matineenv/tide_station_list: the tide stations with the list version; result 0 means success.
 */
public class JsonTidalList {

    /**
     * An int that nothing here assigns keeps Java's default 0, the same value that means success.
     */
    private int result;
    private String version;
    private List<JsonTidal> tideStations;

    public int getResult() {
        return result;
    }

    public String getVersion() {
        return version;
    }

    public List<JsonTidal> getTideStations() {
        return tideStations;
    }

    /**
     * One tide station: a display name paired with its code string.
     */
    public static class JsonTidal {
        private String name;
        private String code;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }
    }
}

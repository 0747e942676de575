/*
 * Holds one city list reply: an int result code, a version string and a list of city entries, each
 * read back only through getters.
 */
package com.calrelix.nmefc.json;

import java.util.List;

/**
 * Reply of citytravel/city_list: the cities with the list version; result 0 means success.
 */
public class JsonCityList {

    /**
     * An int that nothing here assigns keeps Java's default 0, the same value that means success.
     */
    private int result;
    private String version;
    private List<JsonCity> cities;

    public int getResult() {
        return result;
    }

    public String getVersion() {
        return version;
    }

    public List<JsonCity> getCities() {
        return cities;
    }

    /**
     * One city: a display name paired with its code string.
     */
    public static class JsonCity {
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

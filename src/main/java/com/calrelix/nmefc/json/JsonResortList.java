/*
 * Holds one resort list reply: an int result code, a version string and a list of resort entries,
 * each read back only through getters.
 */
package com.calrelix.nmefc.json;

import java.util.List;

/**
 * Reply of citytravel/resort_list: the resorts with the list version; result 0 means success.
 */
public class JsonResortList {

    /**
     * An int that nothing here assigns keeps Java's default 0, the same value that means success.
     */
    private int result;
    private String version;
    private List<JsonResort> resorts;

    public int getResult() {
        return result;
    }

    public String getVersion() {
        return version;
    }

    public List<JsonResort> getResorts() {
        return resorts;
    }

    /**
     * One resort: a display name paired with its code string.
     */
    public static class JsonResort {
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

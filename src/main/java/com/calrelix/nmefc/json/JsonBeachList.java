/*
 * Holds one beach list reply: an int result code, a version string and a list of beach entries,
 * each read back only through getters.
 */
package com.calrelix.nmefc.json;

import java.util.List;

/**
 * Reply of citytravel/beach_list: the beaches with the list version; result 0 means success.
 */
public class JsonBeachList {

    /**
     * An int that nothing here assigns keeps Java's default 0, the same value that means success.
     */
    private int result;
    private String version;
    private List<JsonBeach> beaches;

    public int getResult() {
        return result;
    }

    public String getVersion() {
        return version;
    }

    public List<JsonBeach> getBeaches() {
        return beaches;
    }

    /**
     * One beach: a display name paired with its code string.
     */
    public static class JsonBeach {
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

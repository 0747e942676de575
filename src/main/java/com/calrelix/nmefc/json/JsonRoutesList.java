/*
 * Holds one route list reply: an int result code, a version string and a list of route entries,
 * each read back only through getters.
 */
package com.calrelix.nmefc.json;

import java.util.List;

/**
 * Reply of route/routes_list: the routes with the list version; result 0 means success.
 */
public class JsonRoutesList {

    /**
     * An int that nothing here assigns keeps Java's default 0, the same value that means success.
     */
    private int result;
    private String version;
    private List<JsonRoute> routes;

    public int getResult() {
        return result;
    }

    public String getVersion() {
        return version;
    }

    public List<JsonRoute> getRoutes() {
        return routes;
    }

    /**
     * One route: a display name paired with its code string.
     */
    public static class JsonRoute {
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

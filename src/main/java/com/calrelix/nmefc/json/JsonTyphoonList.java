package com.calrelix.nmefc.json;

import java.util.List;

/**
 * Reply of metewarn/port_list: the typhoon forecast posts with the list version; result 0 means success.
 */
public class JsonTyphoonList {

    private int result;
    private String version;
    private List<JsonTyphoon> forecastPosts;

    public int getResult() {
        return result;
    }

    public String getVersion() {
        return version;
    }

    public List<JsonTyphoon> getForecastPosts() {
        return forecastPosts;
    }

    public static class JsonTyphoon {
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

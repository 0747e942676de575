package com.calrelix.nmefc.json;

import java.util.List;

/**
 * Reply of publish/push_setting_info: the device's push settings, each a type ("0"-"3" for
 * city, beach, resort, typhoon, or a city code) with its status ("1" = on).
 */
public class JsonForecastsSynchronous {

    private int result;
    private List<JsonSettings> pushSettings;

    public int getResult() {
        return result;
    }

    public List<JsonSettings> getPushSettings() {
        return pushSettings;
    }

    public static class JsonSettings {
        private String type;
        private String status;

        public String getType() {
            return type;
        }

        public String getStatus() {
            return status;
        }
    }
}

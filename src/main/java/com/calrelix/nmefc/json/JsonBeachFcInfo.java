/*
 * Data holder for the beach forecast reply: a result code and a list of beaches. Each beach holds
 * its code, post time and a list of hourly forecast entries. It has only getters, so the fields
 * hold whatever the JSON parser filled in. A list missing from the reply stays null and must be
 * checked by callers.
 */
package com.calrelix.nmefc.json;

import java.util.Date;
import java.util.List;

/**
 * Reply of citytravel/beach_fc_info: per beach, one entry per forecast hour.
 */
public class JsonBeachFcInfo {

    /**
     * Elsewhere a reply is saved only when result is 0. An int the parser never sets also reads 0,
     * so a reply without this field looks successful.
     */
    private int result;
    private List<JsonBeach> beaches;

    public int getResult() {
        return result;
    }

    public List<JsonBeach> getBeaches() {
        return beaches;
    }

    /**
     * One beach of the reply. fcDatas holds its forecast entries and may be null or empty.
     */
    public static class JsonBeach {
        private String beachCode;
        private Date postTime;
        private List<JsonFcData> fcDatas;

        public String getBeachCode() {
            return beachCode;
        }

        public Date getPostTime() {
            return postTime;
        }

        public List<JsonFcData> getFcDatas() {
            return fcDatas;
        }
    }

    public static class JsonFcData {
        /**
         * A primitive, so a missing hour reads as 0 and cannot be told apart from hour 0.
         */
        private int hour;
        /**
         * This and the following values are kept as strings exactly as sent. Any numeric use needs
         * parsing and a null check first.
         */
        private String airTemperature;
        private String waterTemperature;
        private String waveHeight;
        private String swimmingStatus;
        private String swimmingPeriod;
        private String windDirection;
        private String healthIndex;
        private String weatherAppearance;
        private String windPower;
        private String sighDistance;
        private String waterQuality;
        private String skyStatus;
        private String prompt;

        public int getHour() {
            return hour;
        }

        public String getAirTemperature() {
            return airTemperature;
        }

        public String getWaterTemperature() {
            return waterTemperature;
        }

        public String getWaveHeight() {
            return waveHeight;
        }

        public String getSwimmingStatus() {
            return swimmingStatus;
        }

        public String getSwimmingPeriod() {
            return swimmingPeriod;
        }

        public String getWindDirection() {
            return windDirection;
        }

        public String getHealthIndex() {
            return healthIndex;
        }

        public String getWeatherAppearance() {
            return weatherAppearance;
        }

        public String getWindPower() {
            return windPower;
        }

        public String getSighDistance() {
            return sighDistance;
        }

        public String getWaterQuality() {
            return waterQuality;
        }

        public String getSkyStatus() {
            return skyStatus;
        }

        public String getPrompt() {
            return prompt;
        }
    }
}

/*
 * Models a fishing site warning reply as a result code plus one entry per site, keyed by site code
 * and post time. Each entry holds two separate hourly series. The wave series has a height
 * description, a lower height and a trend. The wind series has a power description, a lower power,
 * a direction and a trend. The two series carry their own hour fields, and nothing in this class
 * pairs them by list position.
 */
package com.calrelix.nmefc.json;

import java.util.Date;
import java.util.List;

/**
 * Reply of fishing/site_warn_info: per fishing site, its wave and wind forecasts by hour.
 */
public class JsonFishSiteWarnInfo {

    /**
     * result is a primitive int, so it reads 0 when no value has been assigned.
     */
    private int result;
    private List<JsonSite> fishSites;

    public int getResult() {
        return result;
    }

    public List<JsonSite> getFishSites() {
        return fishSites;
    }

    public static class JsonSite {
        private String siteCode;
        private Date postTime;
        private List<JsonWaveFcData> waveFcData;
        private List<JsonWindFcData> windFcData;

        public String getSiteCode() {
            return siteCode;
        }

        public Date getPostTime() {
            return postTime;
        }

        public List<JsonWaveFcData> getWaveFcData() {
            return waveFcData;
        }

        public List<JsonWindFcData> getWindFcData() {
            return windFcData;
        }
    }

    public static class JsonWaveFcData {
        private int hour;
        private String waveHeightDesc;
        /**
         * The lower wave height is kept as text, so callers must convert it if they need a number.
         */
        private String waveHeightLow;
        private String trend;

        public int getHour() {
            return hour;
        }

        public String getWaveHeightDesc() {
            return waveHeightDesc;
        }

        public String getWaveHeightLow() {
            return waveHeightLow;
        }

        public String getTrend() {
            return trend;
        }
    }

    public static class JsonWindFcData {
        private int hour;
        private String windPowerDesc;
        private String windPowerLow;
        private String windDirection;
        private String trend;

        public int getHour() {
            return hour;
        }

        public String getWindPowerDesc() {
            return windPowerDesc;
        }

        public String getWindPowerLow() {
            return windPowerLow;
        }

        public String getWindDirection() {
            return windDirection;
        }

        public String getTrend() {
            return trend;
        }
    }
}

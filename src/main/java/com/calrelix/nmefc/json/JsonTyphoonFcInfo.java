/*
 * Models a typhoon reply as a result code and one entry per typhoon, keyed by typhoonId, with a
 * name and a post time. Each typhoon holds two lists: portInfo, one item per forecast post with
 * its own hourly forecast points, and historyData, the observed points by time. Forecast points
 * are placed by lon and lat and indexed by an int hour. Observed points use pionte and piontn and
 * a Date. Both kinds carry center pressure, wind speed, radius8 and radius10 as strings.
 */
package com.calrelix.nmefc.json;

import java.util.Date;
import java.util.List;

/**
 * Reply of metewarn/typhoons_info: per typhoon, the forecast track of each forecast post
 * (portInfo) and the observed track (historyData, pionte = longitude, piontn = latitude).
 */
public class JsonTyphoonFcInfo {

    private int result;
    private List<JsonTyphoonInfo> typhoonInfos;

    public int getResult() {
        return result;
    }

    public List<JsonTyphoonInfo> getTyphoonInfos() {
        return typhoonInfos;
    }

    public static class JsonTyphoonInfo {
        private String typhoonId;
        private String name;
        private Date postTime;
        /**
         * Forecasts are grouped per post, so one typhoon can hold several forecast tracks, one
         * fcData list per JsonPortInfo.
         */
        private List<JsonPortInfo> portInfo;
        private List<JsonHistoryData> historyData;

        public String getTyphoonId() {
            return typhoonId;
        }

        public String getName() {
            return name;
        }

        public Date getPostTime() {
            return postTime;
        }

        public List<JsonPortInfo> getPortInfo() {
            return portInfo;
        }

        public List<JsonHistoryData> getHistoryData() {
            return historyData;
        }
    }

    public static class JsonPortInfo {
        private String portCode;
        private String portName;
        private List<JsonFcData> fcData;

        public String getPortCode() {
            return portCode;
        }

        public String getPortName() {
            return portName;
        }

        public List<JsonFcData> getFcData() {
            return fcData;
        }
    }

    public static class JsonFcData {
        /**
         * Forecast points carry an int hour while observed points carry a Date, so the two tracks
         * use different time types.
         */
        private int hour;
        /**
         * lon and lat here hold what pionte and piontn hold in JsonHistoryData, all kept as
         * Strings.
         */
        private String lon;
        private String lat;
        private String centerPressure;
        private String windSpeed;
        /**
         * radius8 and radius10 are plain Strings, and nothing here checks their format.
         */
        private String radius8;
        private String radius10;

        public int getHour() {
            return hour;
        }

        public String getLon() {
            return lon;
        }

        public String getLat() {
            return lat;
        }

        public String getCenterPressure() {
            return centerPressure;
        }

        public String getWindSpeed() {
            return windSpeed;
        }

        public String getRadius8() {
            return radius8;
        }

        public String getRadius10() {
            return radius10;
        }
    }

    public static class JsonHistoryData {
        private Date time;
        private String pionte;
        private String piontn;
        private String centerPressure;
        private String windSpeed;
        private String radius8;
        private String radius10;

        public Date getTime() {
            return time;
        }

        public String getPionte() {
            return pionte;
        }

        public String getPiontn() {
            return piontn;
        }

        public String getCenterPressure() {
            return centerPressure;
        }

        public String getWindSpeed() {
            return windSpeed;
        }

        public String getRadius8() {
            return radius8;
        }

        public String getRadius10() {
            return radius10;
        }
    }
}

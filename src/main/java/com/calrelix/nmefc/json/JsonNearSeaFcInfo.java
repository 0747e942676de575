/*
 * Flattens near sea forecasts into one list in which each entry carries its own area code, post
 * time and hour. Alongside these it holds average and maximum flow direction and speed, sea
 * temperature, surge height and wave height, all as strings. Because area and hour live on each
 * entry, grouping by area means filtering the list by code.
 */
package com.calrelix.nmefc.json;

import java.util.Date;
import java.util.List;

/**
 * Reply of matineenv/near_sea_fc_info: one entry per sea area and forecast hour.
 */
public class JsonNearSeaFcInfo {

    private int result;
    private List<JsonFcData> fcDatas;

    public int getResult() {
        return result;
    }

    public List<JsonFcData> getFcDatas() {
        return fcDatas;
    }

    public static class JsonFcData {
        private String code;
        private Date postTime;
        /**
         * hour is an int on each entry, and within one area code it is what tells the entries
         * apart.
         */
        private int hour;
        private String averageFlowDirection;
        private String maxFlowDirection;
        private String averageFlowSpeed;
        private String maxFlowSpeed;
        private String seaTemperature;
        private String surgeHeight;
        private String waveHeight;

        public String getCode() {
            return code;
        }

        public Date getPostTime() {
            return postTime;
        }

        public int getHour() {
            return hour;
        }

        public String getAverageFlowDirection() {
            return averageFlowDirection;
        }

        public String getMaxFlowDirection() {
            return maxFlowDirection;
        }

        public String getAverageFlowSpeed() {
            return averageFlowSpeed;
        }

        public String getMaxFlowSpeed() {
            return maxFlowSpeed;
        }

        public String getSeaTemperature() {
            return seaTemperature;
        }

        public String getSurgeHeight() {
            return surgeHeight;
        }

        public String getWaveHeight() {
            return waveHeight;
        }
    }
}

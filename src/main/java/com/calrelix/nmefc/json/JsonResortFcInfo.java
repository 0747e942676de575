/*
 * Describes a resort forecast reply: a result code and a list with one entry per resort, keyed by
 * resortCode and post time. Each entry carries weather values: water and air temperature, wave
 * height, precipitation, wind power, visibility, weather appearance and cloud count. It also
 * carries a set of index strings for uses such as swimming, fishing and beaches, all kept as text.
 */
package com.calrelix.nmefc.json;

import java.util.Date;
import java.util.List;

/**
 * Reply of citytravel/resort_fc_info: one forecast per resort, with no hour.
 */
public class JsonResortFcInfo {

    private int result;
    /**
     * The list has no index by code, so finding one resort means scanning it for a matching
     * resortCode.
     */
    private List<JsonForecastData> forecastData;

    public int getResult() {
        return result;
    }

    public List<JsonForecastData> getForecastData() {
        return forecastData;
    }

    public static class JsonForecastData {
        private String resortCode;
        /**
         * postTime here is a Date, unlike the String postTime of the resort push, which holds
         * epoch milliseconds.
         */
        private Date postTime;
        private String waterTemperature;
        private String waveHeight;
        private String precipitation;
        private String windPower;
        private String airTemperature;
        private String visibility;
        /**
         * The index fields from here on are Strings, so no numeric range is enforced, and one that
         * is never assigned stays null.
         */
        private String uvIndex;
        private String sunblockIndex;
        private String waterQualityIndex;
        private String seaStateIndex;
        private String underwaterIndex;
        private String marineTourismIndex;
        private String seasideIndex;
        private String swimmingIndex;
        private String marineLeisureIndex;
        private String beachIndex;
        private String fishingIndex;
        /**
         * weatherAppearance and cloudCount are also kept as text, with no code or format checked
         * here.
         */
        private String weatherAppearance;
        private String cloudCount;

        public String getResortCode() {
            return resortCode;
        }

        public Date getPostTime() {
            return postTime;
        }

        public String getWaterTemperature() {
            return waterTemperature;
        }

        public String getWaveHeight() {
            return waveHeight;
        }

        public String getPrecipitation() {
            return precipitation;
        }

        public String getWindPower() {
            return windPower;
        }

        public String getAirTemperature() {
            return airTemperature;
        }

        public String getVisibility() {
            return visibility;
        }

        public String getUvIndex() {
            return uvIndex;
        }

        public String getSunblockIndex() {
            return sunblockIndex;
        }

        public String getWaterQualityIndex() {
            return waterQualityIndex;
        }

        public String getSeaStateIndex() {
            return seaStateIndex;
        }

        public String getUnderwaterIndex() {
            return underwaterIndex;
        }

        public String getMarineTourismIndex() {
            return marineTourismIndex;
        }

        public String getSeasideIndex() {
            return seasideIndex;
        }

        public String getSwimmingIndex() {
            return swimmingIndex;
        }

        public String getMarineLeisureIndex() {
            return marineLeisureIndex;
        }

        public String getBeachIndex() {
            return beachIndex;
        }

        public String getFishingIndex() {
            return fishingIndex;
        }

        public String getWeatherAppearance() {
            return weatherAppearance;
        }

        public String getCloudCount() {
            return cloudCount;
        }
    }
}

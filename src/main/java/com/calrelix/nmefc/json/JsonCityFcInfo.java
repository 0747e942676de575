/*
 * Maps the city forecast reply onto nested lists: a result code, then per city a code, a post time
 * and its tide entries. Each tide entry gives wave height and water temperature as strings, plus
 * up to two highs and two lows as time and value pairs. The Gson annotation binds the reply key
 * forecastData to a field with a different name.
 */
package com.calrelix.nmefc.json;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * Reply of citytravel/city_fc_info: per city, one tide entry per forecast hour (24, 48, 72).
 * A tide value of 0 means no such tide. The getters keep the keys' spelling: hihgTime1 but highTime2.
 */
public class JsonCityFcInfo {

    private int result;
    /**
     * The JSON key forecastData is bound here to forecastDataList, so the field may be renamed
     * freely, but changing the annotation's value breaks the binding.
     */
    @SerializedName("forecastData")
    private List<JsonForecastData> forecastDataList;

    public int getResult() {
        return result;
    }

    public List<JsonForecastData> getForecastDataList() {
        return forecastDataList;
    }

    public static class JsonForecastData {
        private String cityCode;
        private Date postTime;
        private List<JsonHlTide> hlTides;

        public String getCityCode() {
            return cityCode;
        }

        public Date getPostTime() {
            return postTime;
        }

        public List<JsonHlTide> getHlTides() {
            return hlTides;
        }
    }

    public static class JsonHlTide {
        /**
         * hour is a primitive int, so an entry with no hour set reads as 0.
         */
        private int hour;
        private String waveHeight;
        private String waterTemperature;
        private Date hihgTime1;
        /**
         * Each tide value is a primitive float and cannot be null, so an absent value and a
         * reported 0 look the same. Its matching Date field is the only way to tell them apart.
         */
        private float highValue1;
        private Date lowTime1;
        private float lowValue1;
        private Date highTime2;
        private float highValue2;
        private Date lowTime2;
        private float lowValue2;

        public int getHour() {
            return hour;
        }

        public String getWaveHeight() {
            return waveHeight;
        }

        public String getWaterTemperature() {
            return waterTemperature;
        }

        public Date getHihgTime1() {
            return hihgTime1;
        }

        public float getHighValue1() {
            return highValue1;
        }

        public Date getLowTime1() {
            return lowTime1;
        }

        public float getLowValue1() {
            return lowValue1;
        }

        public Date getHighTime2() {
            return highTime2;
        }

        public float getHighValue2() {
            return highValue2;
        }

        public Date getLowTime2() {
            return lowTime2;
        }

        public float getLowValue2() {
            return lowValue2;
        }
    }
}

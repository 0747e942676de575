/*
 * Models the tide forecast reply and its request keys. The reply is a result code and a list of
 * JsonForecastData, each holding a station's code, name and a list of JsonHlTide entries. Each
 * entry carries a time string, twenty-four hourly float values and two high and low pairs kept as
 * strings. The @SerializedName annotations are Gson's, and under Gson every unannotated field maps
 * to a JSON key of the same name. Only toString is overridden in these classes, so two of these
 * objects are equal only when they are the same object.
 */
package com.calrelix.nmefc.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JsonTidalFcInfo {

    /**
     * Path string with no scheme or host.
     */
    public final static String URL = "matine/v1/matineenv/tidal_fc_info";

    /**
     * Key names for the request: the device id and the cities to forecast.
     */
    public static class PARAMS {
        public final static String DEVICEID = "deviceId";
        public final static String CITIES = "cities";
    }

    /**
     * 0 until set; unlike the location reply, result here is an int.
     */
    private int result;

    /**
     * Declared above forecastData, which Java allows since method bodies may use fields declared
     * later.
     */
    @Override
    public String toString() {
        // Prints the list with List.toString, which calls each JsonForecastData.toString in turn.
        return "JsonTidalFcInfo{" +
                "result=" + result +
                ", forecastData=" + forecastData +
                '}';
    }

    /**
     * The annotation names the same key as the field, so renaming the field keeps the JSON key
     * forecastData.
     */
    @SerializedName("forecastData")
    private List<JsonForecastData> forecastData;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * Returns the list itself, so changes made by the caller show in this reply.
     */
    public List<JsonForecastData> getForecastData() {
        return forecastData;
    }

    /**
     * Stores the caller's list as is, with no copy or null check.
     */
    public void setForecastData(List<JsonForecastData> forecastData) {
        this.forecastData = forecastData;
    }

    /**
     * One tide station's forecast (the keys call it a city): its code, its name and a list of tide
     * entries. cityCode and cityName have no annotation, so Gson matches them by field name, and
     * renaming either one changes the key it expects.
     */
    public static class JsonForecastData {
        /**
         * Read from key cityCode as a string, so codes with leading zeros keep them.
         */
        private String cityCode;
        /**
         * Pinned to the key datas, so of the three fields only this one keeps its key through a
         * rename.
         */
        @SerializedName("datas")
        private List<JsonHlTide> datas;
        private String cityName;

        public List<JsonHlTide> getDatas() {
            return datas;
        }

        /**
         * Replaces the entry list whole; no copy is made.
         */
        public void setDatas(List<JsonHlTide> datas) {
            this.datas = datas;
        }

        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }
        /**
         * Prints the nested tide entries through their own toString, so one call logs the whole
         * station.
         */
        @Override
        public String toString() {
            return "JsonForecastData{" +
                    "cityCode='" + cityCode + '\'' +
                    ", datas=" + datas +
                    ", cityName='" + cityName + '\'' +
                    '}';
        }
    }

    /**
     * One forecast entry: tideTime, then hour0 to hour23 as floats, then two high and low pairs
     * kept as strings. With no equals or hashCode, two entries holding the same numbers are still
     * unequal.
     */
    public static class JsonHlTide {
        /**
         * A string with no parsing here, so its format is whatever the reply sends.
         */
        private String tideTime;

        /**
         * Twenty-four float slots held as separate fields rather than an array, so reading hour n
         * needs a switch or reflection. A key absent from the JSON leaves 0.0, the same as a real
         * zero.
         */
        private float hour0;
        private float hour1;
        private float hour2;
        private float hour3;
        private float hour4;
        private float hour5;
        private float hour6;
        private float hour7;
        private float hour8;
        private float hour9;
        private float hour10;
        private float hour11;
        private float hour12;
        private float hour13;
        private float hour14;
        private float hour15;
        private float hour16;
        private float hour17;
        private float hour18;
        private float hour19;
        private float hour20;
        private float hour21;
        private float hour22;
        private float hour23;
        /**
         * Matched by field name, so this reads the JSON key hihgTime1 with that exact spelling;
         * its value partner is highValue1.
         */
        private String hihgTime1;
        /**
         * Heights are strings here, unlike the float hours, so they need parsing before any
         * arithmetic, and a non-numeric value passes through untouched.
         */
        private String highValue1;
        /**
         * The low pair, lowTime1 with lowValue1, is spelled plainly, unlike hihgTime1.
         */
        private String lowTime1;
        private String lowValue1;
        /**
         * The second pair follows the same naming, hihgTime2 with highValue2.
         */
        private String hihgTime2;
        private String highValue2;
        private String lowTime2;
        private String lowValue2;

        /**
         * Plain accessors; none of them check or convert values.
         */
        public String getTideTime() {
            return tideTime;
        }

        /**
         * Accepts any string, including null.
         */
        public void setTideTime(String tideTime) {
            this.tideTime = tideTime;
        }

        public float getHour0() {
            return hour0;
        }

        public void setHour0(float hour0) {
            this.hour0 = hour0;
        }

        public float getHour1() {
            return hour1;
        }

        public void setHour1(float hour1) {
            this.hour1 = hour1;
        }

        public float getHour2() {
            return hour2;
        }

        public void setHour2(float hour2) {
            this.hour2 = hour2;
        }

        public float getHour3() {
            return hour3;
        }

        public void setHour3(float hour3) {
            this.hour3 = hour3;
        }

        public float getHour4() {
            return hour4;
        }

        public void setHour4(float hour4) {
            this.hour4 = hour4;
        }

        public float getHour5() {
            return hour5;
        }

        public void setHour5(float hour5) {
            this.hour5 = hour5;
        }

        public float getHour6() {
            return hour6;
        }

        public void setHour6(float hour6) {
            this.hour6 = hour6;
        }

        public float getHour7() {
            return hour7;
        }

        public void setHour7(float hour7) {
            this.hour7 = hour7;
        }

        public float getHour8() {
            return hour8;
        }

        public void setHour8(float hour8) {
            this.hour8 = hour8;
        }

        public float getHour9() {
            return hour9;
        }

        public void setHour9(float hour9) {
            this.hour9 = hour9;
        }

        public float getHour10() {
            return hour10;
        }

        public void setHour10(float hour10) {
            this.hour10 = hour10;
        }

        public float getHour11() {
            return hour11;
        }

        public void setHour11(float hour11) {
            this.hour11 = hour11;
        }

        public float getHour12() {
            return hour12;
        }

        public void setHour12(float hour12) {
            this.hour12 = hour12;
        }

        public float getHour13() {
            return hour13;
        }

        public void setHour13(float hour13) {
            this.hour13 = hour13;
        }

        public float getHour14() {
            return hour14;
        }

        public void setHour14(float hour14) {
            this.hour14 = hour14;
        }

        public float getHour15() {
            return hour15;
        }

        public void setHour15(float hour15) {
            this.hour15 = hour15;
        }

        public float getHour16() {
            return hour16;
        }

        public void setHour16(float hour16) {
            this.hour16 = hour16;
        }

        public float getHour17() {
            return hour17;
        }

        public void setHour17(float hour17) {
            this.hour17 = hour17;
        }

        public float getHour18() {
            return hour18;
        }

        public void setHour18(float hour18) {
            this.hour18 = hour18;
        }

        public float getHour19() {
            return hour19;
        }

        public void setHour19(float hour19) {
            this.hour19 = hour19;
        }

        public float getHour20() {
            return hour20;
        }

        public void setHour20(float hour20) {
            this.hour20 = hour20;
        }

        public float getHour21() {
            return hour21;
        }

        public void setHour21(float hour21) {
            this.hour21 = hour21;
        }

        public float getHour22() {
            return hour22;
        }

        public void setHour22(float hour22) {
            this.hour22 = hour22;
        }

        public float getHour23() {
            return hour23;
        }

        public void setHour23(float hour23) {
            this.hour23 = hour23;
        }

        /**
         * The accessor keeps the field's spelling, getHihgTime1.
         */
        public String getHihgTime1() {
            return hihgTime1;
        }

        public void setHihgTime1(String hihgTime1) {
            this.hihgTime1 = hihgTime1;
        }

        public String getHighValue1() {
            return highValue1;
        }

        public void setHighValue1(String highValue1) {
            this.highValue1 = highValue1;
        }

        public String getLowTime1() {
            return lowTime1;
        }

        public void setLowTime1(String lowTime1) {
            this.lowTime1 = lowTime1;
        }

        public String getLowValue1() {
            return lowValue1;
        }

        public void setLowValue1(String lowValue1) {
            this.lowValue1 = lowValue1;
        }

        public String getHihgTime2() {
            return hihgTime2;
        }

        public void setHihgTime2(String hihgTime2) {
            this.hihgTime2 = hihgTime2;
        }

        public String getHighValue2() {
            return highValue2;
        }

        public void setHighValue2(String highValue2) {
            this.highValue2 = highValue2;
        }

        public String getLowTime2() {
            return lowTime2;
        }

        public void setLowTime2(String lowTime2) {
            this.lowTime2 = lowTime2;
        }

        public String getLowValue2() {
            return lowValue2;
        }

        public void setLowValue2(String lowValue2) {
            this.lowValue2 = lowValue2;
        }
        /**
         * Lists all thirty-three fields in declaration order; floats print in Java's
         * Float.toString form, such as 1.5 or 0.0.
         */
        @Override
        public String toString() {
            return "JsonHlTide{" +
                    "tideTime='" + tideTime + '\'' +
                    ", hour0=" + hour0 +
                    ", hour1=" + hour1 +
                    ", hour2=" + hour2 +
                    ", hour3=" + hour3 +
                    ", hour4=" + hour4 +
                    ", hour5=" + hour5 +
                    ", hour6=" + hour6 +
                    ", hour7=" + hour7 +
                    ", hour8=" + hour8 +
                    ", hour9=" + hour9 +
                    ", hour10=" + hour10 +
                    ", hour11=" + hour11 +
                    ", hour12=" + hour12 +
                    ", hour13=" + hour13 +
                    ", hour14=" + hour14 +
                    ", hour15=" + hour15 +
                    ", hour16=" + hour16 +
                    ", hour17=" + hour17 +
                    ", hour18=" + hour18 +
                    ", hour19=" + hour19 +
                    ", hour20=" + hour20 +
                    ", hour21=" + hour21 +
                    ", hour22=" + hour22 +
                    ", hour23=" + hour23 +
                    ", hihgTime1='" + hihgTime1 + '\'' +
                    ", highValue1='" + highValue1 + '\'' +
                    ", lowTime1='" + lowTime1 + '\'' +
                    ", lowValue1='" + lowValue1 + '\'' +
                    ", hihgTime2='" + hihgTime2 + '\'' +
                    ", highValue2='" + highValue2 + '\'' +
                    ", lowTime2='" + lowTime2 + '\'' +
                    ", lowValue2='" + lowValue2 + '\'' +
                    '}';
        }
    }
}

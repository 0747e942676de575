/*
 * Carries one resort push: the resort's code and name, a post time string, and three weather
 * values as text: water temperature, weather appearance and air temperature.
 */
package com.calrelix.nmefc.json;

/**
 * Content of a resort push; postTime is in epoch milliseconds.
 */
public class JsonResortPushInfo {

    private String resortCode;
    private String resortName;
    /**
     * A String, unlike the Date post times in replies, so it needs parsing before use as a time.
     */
    private String postTime;
    private String waterTemperature;
    private String weatherAppearance;
    private String airTemperature;

    public String getResortCode() {
        return resortCode;
    }

    public String getResortName() {
        return resortName;
    }

    public String getPostTime() {
        return postTime;
    }

    public String getWaterTemperature() {
        return waterTemperature;
    }

    public String getWeatherAppearance() {
        return weatherAppearance;
    }

    public String getAirTemperature() {
        return airTemperature;
    }
}

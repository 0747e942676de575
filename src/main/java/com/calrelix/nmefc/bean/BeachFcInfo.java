/*
 * An ORMLite row holding one beach's forecast for one horizon, tied to a Beach by beach_code. Most
 * values are kept as strings exactly as received, with no parsing. Only predictionTime is an int,
 * and postTime and updateTime are Dates. ORMLite builds rows through the empty constructor.
 */
package com.calrelix.nmefc.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A beach's forecast for one horizon (predictionTime in hours).
 */
@DatabaseTable
public class BeachFcInfo {

    /**
     * Generated by the database on insert and 0 until then.
     */
    @DatabaseField(generatedId = true, columnName = "_id")
    private int id;
    /**
     * Several rows share a beach_code, one per horizon. Nothing here makes beach_code plus
     * prediction_time unique, so the code that writes rows decides whether duplicates occur.
     */
    @DatabaseField(columnName = "beach_code")
    private String beachCode;
    /**
     * Like the other text fields, this is stored as a string, so any comparison on it is textual
     * rather than numeric.
     */
    @DatabaseField
    private String airTemperature;
    @DatabaseField
    private String waterTemperature;
    @DatabaseField
    private String waveHeight;
    @DatabaseField
    private String swimmingStatus;
    @DatabaseField
    private String bestSwimmingTime;
    @DatabaseField
    private String windDirection;
    @DatabaseField
    private String healthIndex;
    @DatabaseField
    private String weatherlity;
    @DatabaseField
    private String windPower;
    @DatabaseField
    private String visualRange;
    /**
     * Named explicitly so queries can filter and sort on "prediction_time". As an int, 24 sorts
     * before 120, whereas the strings would put "120" first.
     */
    @DatabaseField(columnName = "prediction_time")
    private int predictionTime;
    @DatabaseField
    private String waterQuality;
    @DatabaseField
    private String skyStatus;
    @DatabaseField
    private String note;
    /**
     * Null when not set; it is stored separately from updateTime.
     */
    @DatabaseField
    private Date postTime;
    @DatabaseField
    private Date updateTime;

    public BeachFcInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBeachCode() {
        return beachCode;
    }

    public void setBeachCode(String beachCode) {
        this.beachCode = beachCode;
    }

    public String getAirTemperature() {
        return airTemperature;
    }

    public void setAirTemperature(String airTemperature) {
        this.airTemperature = airTemperature;
    }

    public String getWaterTemperature() {
        return waterTemperature;
    }

    public void setWaterTemperature(String waterTemperature) {
        this.waterTemperature = waterTemperature;
    }

    public String getWaveHeight() {
        return waveHeight;
    }

    public void setWaveHeight(String waveHeight) {
        this.waveHeight = waveHeight;
    }

    public String getSwimmingStatus() {
        return swimmingStatus;
    }

    public void setSwimmingStatus(String swimmingStatus) {
        this.swimmingStatus = swimmingStatus;
    }

    public String getBestSwimmingTime() {
        return bestSwimmingTime;
    }

    public void setBestSwimmingTime(String bestSwimmingTime) {
        this.bestSwimmingTime = bestSwimmingTime;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
    }

    public String getHealthIndex() {
        return healthIndex;
    }

    public void setHealthIndex(String healthIndex) {
        this.healthIndex = healthIndex;
    }

    public String getWeatherlity() {
        return weatherlity;
    }

    public void setWeatherlity(String weatherlity) {
        this.weatherlity = weatherlity;
    }

    public String getWindPower() {
        return windPower;
    }

    public void setWindPower(String windPower) {
        this.windPower = windPower;
    }

    public String getVisualRange() {
        return visualRange;
    }

    public void setVisualRange(String visualRange) {
        this.visualRange = visualRange;
    }

    public int getPredictionTime() {
        return predictionTime;
    }

    public void setPredictionTime(int predictionTime) {
        this.predictionTime = predictionTime;
    }

    public String getWaterQuality() {
        return waterQuality;
    }

    public void setWaterQuality(String waterQuality) {
        this.waterQuality = waterQuality;
    }

    public String getSkyStatus() {
        return skyStatus;
    }

    public void setSkyStatus(String skyStatus) {
        this.skyStatus = skyStatus;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Date getPostTime() {
        return postTime;
    }

    public void setPostTime(Date postTime) {
        this.postTime = postTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}

/*
 * An ORMLite row holding one city's forecast for one horizon, tied to a City by city_code. Wave
 * height and water temperature stay as the received strings. Each of up to four tides is a Date
 * with a float value. ORMLite builds rows through the empty constructor.
 */
package com.calrelix.nmefc.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A city's forecast for one horizon (predictionTime 24, 48 or 72): wave height (waterHeight),
 * water temperature and up to two high and two low tides; a tide value of 0 means no such tide.
 */
@DatabaseTable
public class CityFcInfo {

    /**
     * Generated by the database on insert and 0 until then.
     */
    @DatabaseField(generatedId = true, columnName = "_id")
    private int id;
    /**
     * Several rows share one city_code, one for each horizon.
     */
    @DatabaseField(columnName = "city_code")
    private String cityCode;
    @DatabaseField
    private Date postTime;
    /**
     * Named explicitly so queries can filter or sort on "prediction_time". As an int, it orders
     * numerically: 24, 48, 72.
     */
    @DatabaseField(columnName = "prediction_time")
    private int predictionTime;
    @DatabaseField
    private String waterHeight;
    @DatabaseField
    private String waterTemperature;
    /**
     * Each tide is a time and value pair; here, highTideTime1 goes with highTideValue1. A missing
     * time is null.
     */
    @DatabaseField
    private Date highTideTime1;
    /**
     * A float never set stays 0, which the no-tide rule above reads as no tide.
     */
    @DatabaseField
    private float highTideValue1;
    @DatabaseField
    private Date lowTideTime1;
    @DatabaseField
    private float lowTideValue1;
    /**
     * The second high tide; its value falls back to 0 like the first one.
     */
    @DatabaseField
    private Date highTideTime2;
    @DatabaseField
    private float highTideValue2;
    @DatabaseField
    private Date lowTideTime2;
    @DatabaseField
    private float lowTideValue2;
    /**
     * Null when the writer sets no time.
     */
    @DatabaseField
    private Date updateTime;

    public CityFcInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public Date getPostTime() {
        return postTime;
    }

    public void setPostTime(Date postTime) {
        this.postTime = postTime;
    }

    public int getPredictionTime() {
        return predictionTime;
    }

    public void setPredictionTime(int predictionTime) {
        this.predictionTime = predictionTime;
    }

    public String getWaterHeight() {
        return waterHeight;
    }

    public void setWaterHeight(String waterHeight) {
        this.waterHeight = waterHeight;
    }

    public String getWaterTemperature() {
        return waterTemperature;
    }

    public void setWaterTemperature(String waterTemperature) {
        this.waterTemperature = waterTemperature;
    }

    public Date getHighTideTime1() {
        return highTideTime1;
    }

    public void setHighTideTime1(Date highTideTime1) {
        this.highTideTime1 = highTideTime1;
    }

    public float getHighTideValue1() {
        return highTideValue1;
    }

    public void setHighTideValue1(float highTideValue1) {
        this.highTideValue1 = highTideValue1;
    }

    public Date getLowTideTime1() {
        return lowTideTime1;
    }

    public void setLowTideTime1(Date lowTideTime1) {
        this.lowTideTime1 = lowTideTime1;
    }

    public float getLowTideValue1() {
        return lowTideValue1;
    }

    public void setLowTideValue1(float lowTideValue1) {
        this.lowTideValue1 = lowTideValue1;
    }

    public Date getHighTideTime2() {
        return highTideTime2;
    }

    public void setHighTideTime2(Date highTideTime2) {
        this.highTideTime2 = highTideTime2;
    }

    public float getHighTideValue2() {
        return highTideValue2;
    }

    public void setHighTideValue2(float highTideValue2) {
        this.highTideValue2 = highTideValue2;
    }

    public Date getLowTideTime2() {
        return lowTideTime2;
    }

    public void setLowTideTime2(Date lowTideTime2) {
        this.lowTideTime2 = lowTideTime2;
    }

    public float getLowTideValue2() {
        return lowTideValue2;
    }

    public void setLowTideValue2(float lowTideValue2) {
        this.lowTideValue2 = lowTideValue2;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}

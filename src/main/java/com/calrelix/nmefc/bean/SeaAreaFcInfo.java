/*
 * One ORMLite row holds one near-sea area's forecast for one forecast hour. The row refers to its
 * area only through the seaAreaNumber text. postTime and predictionTime place it in time. No
 * unique constraint is declared, so writing the same area, post and hour twice leaves two rows.
 * Every forecast quantity is kept as text, exactly as received.
 */
package com.calrelix.nmefc.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A near-sea area's forecast for one forecast hour.
 */
@DatabaseTable
public class SeaAreaFcInfo {

    /**
     * Assigned by the database on create. It is 0 on an object that has not been stored yet.
     */
    @DatabaseField(generatedId = true, columnName = "_id")
    private int id;
    /**
     * This holds the same text as SeaArea's sea_area_number for the same area. No foreign key is
     * declared, so an unknown number is stored without complaint.
     */
    @DatabaseField(columnName = "sea_area_number")
    private String seaAreaNumber;
    /**
     * Issue time of the forecast. predictionTime is a separate int, not a second date.
     */
    @DatabaseField
    private Date postTime;
    /**
     * A primitive int, so a row whose hour was never set reads 0. That cannot be told apart from
     * the hour 0.
     */
    @DatabaseField(columnName = "prediction_time")
    private int predictionTime;
    /**
     * This and the fields below are Strings, not numbers. Sorting or comparing them in SQL is
     * therefore textual: "10" sorts before "9". Parse them before doing arithmetic.
     */
    @DatabaseField
    private String averageFlowDirection;
    @DatabaseField
    private String maxFlowDirection;
    @DatabaseField
    private String averageFlowSpeed;
    @DatabaseField
    private String maxFlowSpeed;
    @DatabaseField
    private String seaSurfaceTemperature;
    @DatabaseField
    private String surgeHeight;
    @DatabaseField
    private String waveHeight;
    /**
     * A date independent of postTime. Nothing in this class derives one from the other.
     */
    @DatabaseField
    private Date updateTime;

    /**
     * ORMLite builds objects from query rows through this no-argument constructor.
     */
    public SeaAreaFcInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSeaAreaNumber() {
        return seaAreaNumber;
    }

    public void setSeaAreaNumber(String seaAreaNumber) {
        this.seaAreaNumber = seaAreaNumber;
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

    public String getAverageFlowDirection() {
        return averageFlowDirection;
    }

    public void setAverageFlowDirection(String averageFlowDirection) {
        this.averageFlowDirection = averageFlowDirection;
    }

    public String getMaxFlowDirection() {
        return maxFlowDirection;
    }

    public void setMaxFlowDirection(String maxFlowDirection) {
        this.maxFlowDirection = maxFlowDirection;
    }

    public String getAverageFlowSpeed() {
        return averageFlowSpeed;
    }

    public void setAverageFlowSpeed(String averageFlowSpeed) {
        this.averageFlowSpeed = averageFlowSpeed;
    }

    public String getMaxFlowSpeed() {
        return maxFlowSpeed;
    }

    public void setMaxFlowSpeed(String maxFlowSpeed) {
        this.maxFlowSpeed = maxFlowSpeed;
    }

    public String getSeaSurfaceTemperature() {
        return seaSurfaceTemperature;
    }

    public void setSeaSurfaceTemperature(String seaSurfaceTemperature) {
        this.seaSurfaceTemperature = seaSurfaceTemperature;
    }

    public String getSurgeHeight() {
        return surgeHeight;
    }

    public void setSurgeHeight(String surgeHeight) {
        this.surgeHeight = surgeHeight;
    }

    public String getWaveHeight() {
        return waveHeight;
    }

    public void setWaveHeight(String waveHeight) {
        this.waveHeight = waveHeight;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}

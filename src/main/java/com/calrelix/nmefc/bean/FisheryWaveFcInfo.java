/*
 * Maps one hour of a site's wave forecast to an ORMLite table. Each row holds a generated key, the
 * site code, the issue time, the forecast hour, the wave values as text and a trend. It shares the
 * fishery_number and prediction_time columns with the wind forecast classes but has no direction
 * field. ORMLite builds it with the no-argument constructor and works on its annotated fields
 * directly.
 */
package com.calrelix.nmefc.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A fishing site's wave forecast for one forecast hour (fisheryNumber is the site or port code).
 */
@DatabaseTable
public class FisheryWaveFcInfo {

    /**
     * The database assigns this key on insert. An object that has not been saved yet reads 0.
     */
    @DatabaseField(generatedId = true, columnName = "_id")
    private int id;
    @DatabaseField(columnName = "fishery_number")
    private String fisheryNumber;
    @DatabaseField
    private Date postTime;
    /**
     * This is a primitive int in prediction_time, so an unset hour reads 0 and cannot be told
     * apart from hour 0.
     */
    @DatabaseField(columnName = "prediction_time")
    private int predictionTime;
    @DatabaseField
    private String waveHeightDesc;
    /**
     * The height is stored as text, not a number, so sorting or comparing heights needs parsing
     * first. As strings, "10" comes before "9".
     */
    @DatabaseField
    private String waveHeightLow;
    @DatabaseField
    private String trend;
    /**
     * Only the caller fills this value. Nothing in the mapping stamps it on save.
     */
    @DatabaseField
    private Date updateTime;

    public FisheryWaveFcInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFisheryNumber() {
        return fisheryNumber;
    }

    public void setFisheryNumber(String fisheryNumber) {
        this.fisheryNumber = fisheryNumber;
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

    public String getWaveHeightDesc() {
        return waveHeightDesc;
    }

    public void setWaveHeightDesc(String waveHeightDesc) {
        this.waveHeightDesc = waveHeightDesc;
    }

    public String getWaveHeightLow() {
        return waveHeightLow;
    }

    public void setWaveHeightLow(String waveHeightLow) {
        this.waveHeightLow = waveHeightLow;
    }

    public String getTrend() {
        return trend;
    }

    public void setTrend(String trend) {
        this.trend = trend;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}

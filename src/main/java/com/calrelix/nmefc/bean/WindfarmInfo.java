/*
 * Stores one wind-field chart image reference as an ORMLite row. It has the same columns as
 * WaveFcInfo but its own table, so wave and wind charts for the same hour are never returned by
 * one query.
 */
package com.calrelix.nmefc.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * One wind-field chart image for a forecast hour.
 */
@DatabaseTable
public class WindfarmInfo {

    @DatabaseField(generatedId = true, columnName = "_id")
    private int id;
    @DatabaseField
    private Date postTime;
    /**
     * Forecast hour in column prediction_time. It reads 0 when unset, the same as hour zero.
     */
    @DatabaseField(columnName = "prediction_time")
    private int predictionTime;
    /**
     * Holds the image address as text, not the image itself.
     */
    @DatabaseField
    private String imageUrl;
    @DatabaseField
    private Date updateTime;

    /**
     * No-argument constructor required by ORMLite.
     */
    public WindfarmInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}

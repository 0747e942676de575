/*
 * Maps one hour of a port's wind forecast to an ORMLite table. Each row holds a generated key, the
 * port code, the issue time, the forecast hour, and the wind values as text. ORMLite builds each
 * row with the no-argument constructor and reads and writes the annotated fields directly. The
 * fields and column names match FisheryWindFcInfo one for one, but ORMLite names each table after
 * its class, so port and site forecasts are stored apart.
 */
package com.calrelix.nmefc.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A fishing port's wind forecast for one forecast hour (fisheryNumber is the site or port code).
 */
@DatabaseTable
public class FishPortWindFcInfo {

    /**
     * The database assigns this key on insert, and ORMLite writes it back to the object after a
     * create. A new, unsaved object reads 0.
     */
    @DatabaseField(generatedId = true, columnName = "_id")
    private int id;
    @DatabaseField(columnName = "fishery_number")
    private String fisheryNumber;
    @DatabaseField
    private Date postTime;
    /**
     * This is a primitive int in the prediction_time column, so it reads 0 when never set and a
     * missing hour looks like hour 0.
     */
    @DatabaseField(columnName = "prediction_time")
    private int predictionTime;
    @DatabaseField
    private String windLevelDesc;
    /**
     * The level is kept as text, so it must be parsed before any numeric comparison. As strings,
     * "10" sorts before "9".
     */
    @DatabaseField
    private String windLevelLow;
    /**
     * The direction is free text stored as given. Nothing here checks it against a fixed set of
     * values.
     */
    @DatabaseField
    private String windDirection;
    @DatabaseField
    private String trend;
    @DatabaseField
    private Date updateTime;

    public FishPortWindFcInfo() {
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

    public String getWindLevelDesc() {
        return windLevelDesc;
    }

    public void setWindLevelDesc(String windLevelDesc) {
        this.windLevelDesc = windLevelDesc;
    }

    public String getWindLevelLow() {
        return windLevelLow;
    }

    public void setWindLevelLow(String windLevelLow) {
        this.windLevelLow = windLevelLow;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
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

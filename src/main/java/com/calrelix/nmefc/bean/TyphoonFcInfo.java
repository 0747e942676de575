/*
 * Stores one typhoon track point as an ORMLite row. Forecast points and observed points share this
 * table and differ only in the history flag. typhoonCode ties a point to TyphoonInfo and portCode
 * ties it to Typhoon, both by matching text with no declared foreign key. Position and intensity
 * are kept as text, so they need parsing before plotting or measuring.
 */
package com.calrelix.nmefc.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * One point of a typhoon track: a forecast point of a forecast post (history false, with the
 * post's port code and predictionTime in hours) or an observed point (history true).
 */
@DatabaseTable
public class TyphoonFcInfo {

    /**
     * Assigned by the database on create.
     */
    @DatabaseField(generatedId = true, columnName = "_id")
    private int id;
    /**
     * Same column name as in TyphoonInfo. A typhoon's whole track is every row with its code,
     * covering both kinds of point.
     */
    @DatabaseField(columnName = "typhoon_code")
    private String typhoonCode;
    /**
     * Observed points sit in the same table. A query for one post's forecast track therefore
     * filters on both this column and history false.
     */
    @DatabaseField(columnName = "port_code")
    private String portCode;
    @DatabaseField
    private String portName;
    /**
     * A primitive boolean, so a point saved without setting it reads false and counts as a
     * forecast point.
     */
    @DatabaseField(columnName = "history")
    private boolean history;
    @DatabaseField
    private Date postTime;
    /**
     * This field has no columnName, unlike prediction_time in the other forecast rows, so its
     * column is predictionTime. As an int it reads 0 when unset.
     */
    @DatabaseField
    private int predictionTime;
    /**
     * Longitude and latitude are kept as text. Convert both before plotting, for example "120.5"
     * to 120.5.
     */
    @DatabaseField
    private String lon;
    @DatabaseField
    private String lat;
    @DatabaseField
    private String centerPressure;
    @DatabaseField
    private String windSpeed;
    /**
     * Both radii are stored as received text, and no unit is kept with them.
     */
    @DatabaseField
    private String radius8;
    @DatabaseField
    private String radius10;
    @DatabaseField
    private Date updateTime;

    /**
     * No-argument constructor required by ORMLite.
     */
    public TyphoonFcInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTyphoonCode() {
        return typhoonCode;
    }

    public void setTyphoonCode(String typhoonCode) {
        this.typhoonCode = typhoonCode;
    }

    public String getPortCode() {
        return portCode;
    }

    public void setPortCode(String portCode) {
        this.portCode = portCode;
    }

    public String getPortName() {
        return portName;
    }

    public void setPortName(String portName) {
        this.portName = portName;
    }

    public boolean isHistory() {
        return history;
    }

    public void setHistory(boolean history) {
        this.history = history;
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

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getCenterPressure() {
        return centerPressure;
    }

    public void setCenterPressure(String centerPressure) {
        this.centerPressure = centerPressure;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(String windSpeed) {
        this.windSpeed = windSpeed;
    }

    public String getRadius8() {
        return radius8;
    }

    public void setRadius8(String radius8) {
        this.radius8 = radius8;
    }

    public String getRadius10() {
        return radius10;
    }

    public void setRadius10(String radius10) {
        this.radius10 = radius10;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}

/*
 * Maps one horizon of a route's forecast to an ORMLite table, linked to Route through route_code.
 * Each row holds the issue time, the horizon in hours, sea and weather values as text, a note, and
 * a chart image address. Rows for the same route differ only by prediction_time. Nothing in the
 * mapping makes the pair of route_code and prediction_time unique.
 */
package com.calrelix.nmefc.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A route's forecast for one horizon (predictionTime 24, 48 or 72), with the route's chart image.
 */
@DatabaseTable
public class RouteFcInfo {

    /**
     * The database assigns this key on insert. It reads 0 before the row is created.
     */
    @DatabaseField(generatedId = true, columnName = "_id")
    private int id;
    @DatabaseField(columnName = "route_code")
    private String routeCode;
    @DatabaseField
    private Date postTime;
    /**
     * This is a primitive int, so an unset horizon reads 0, which is none of the horizons 24, 48
     * or 72. A row whose horizon was never set can therefore be spotted by its 0.
     */
    @DatabaseField(columnName = "prediction_time")
    private int predictionTime;
    /**
     * The sea and weather values from here on are text, so they keep their exact form and a
     * missing one is null. As strings, "10" sorts before "9".
     */
    @DatabaseField
    private String waveHeight;
    @DatabaseField
    private String windPower;
    /**
     * waveLevel and seaState are separate columns next to waveHeight. Each is stored as given, and
     * none is derived from another here.
     */
    @DatabaseField
    private String waveLevel;
    @DatabaseField
    private String visualRange;
    @DatabaseField
    private String totalCloudAmount;
    @DatabaseField
    private String weatherAppearance;
    @DatabaseField
    private String note;
    /**
     * visualRange and visibility are two distinct columns, so setting one leaves the other null.
     */
    @DatabaseField
    private String visibility;
    @DatabaseField
    private String seaState;
    /**
     * This is the same camel-case imageUrl column name used by Resort and OceanWarnInfo.
     */
    @DatabaseField
    private String imageUrl;
    /**
     * This value is set by the caller and is not stamped on save.
     */
    @DatabaseField
    private Date updateTime;

    public RouteFcInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRouteCode() {
        return routeCode;
    }

    public void setRouteCode(String routeCode) {
        this.routeCode = routeCode;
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

    public String getWaveHeight() {
        return waveHeight;
    }

    public void setWaveHeight(String waveHeight) {
        this.waveHeight = waveHeight;
    }

    public String getWindPower() {
        return windPower;
    }

    public void setWindPower(String windPower) {
        this.windPower = windPower;
    }

    public String getWaveLevel() {
        return waveLevel;
    }

    public void setWaveLevel(String waveLevel) {
        this.waveLevel = waveLevel;
    }

    public String getVisualRange() {
        return visualRange;
    }

    public void setVisualRange(String visualRange) {
        this.visualRange = visualRange;
    }

    public String getTotalCloudAmount() {
        return totalCloudAmount;
    }

    public void setTotalCloudAmount(String totalCloudAmount) {
        this.totalCloudAmount = totalCloudAmount;
    }

    public String getWeatherAppearance() {
        return weatherAppearance;
    }

    public void setWeatherAppearance(String weatherAppearance) {
        this.weatherAppearance = weatherAppearance;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public String getSeaState() {
        return seaState;
    }

    public void setSeaState(String seaState) {
        this.seaState = seaState;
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

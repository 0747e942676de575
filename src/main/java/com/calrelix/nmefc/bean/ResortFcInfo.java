/*
 * Maps a resort's forecast to an ORMLite table, keyed by a generated id and linked to Resort
 * through resort_code. Each row holds an issue time, five weather values, a run of index fields,
 * three more weather values and an update time. Every value is text, so a missing reading is
 * stored as null. Only id and resortCode have explicit column names, and the other fields use
 * their own names as columns.
 */
package com.calrelix.nmefc.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A resort's forecast (one per resort): weather values, which may be null, and the ten indices.
 */
@DatabaseTable
public class ResortFcInfo {

    /**
     * The database assigns this key on insert. An unsaved object reads 0.
     */
    @DatabaseField(generatedId = true, columnName = "_id")
    private int id;
    /**
     * resort_code carries no unique flag, so the table itself does not stop two rows for the same
     * resort. Keeping one row per resort depends on how rows are written.
     */
    @DatabaseField(columnName = "resort_code")
    private String resortCode;
    /**
     * The issue time of the forecast is stored as a Date and is null unless set.
     */
    @DatabaseField
    private Date postTime;
    /**
     * The weather values are text, not numbers, so a reading such as "25.5" keeps its exact form
     * and a missing one stays null. Any arithmetic on them needs parsing first.
     */
    @DatabaseField
    private String waterTemperature;
    @DatabaseField
    private String airTemperature;
    @DatabaseField
    private String waveHeight;
    @DatabaseField
    private String windPower;
    @DatabaseField
    private String visibility;
    /**
     * The fields from uvIndex through seaFishingIndex are all text. Compare them as strings or
     * parse them first, keeping in mind that "10" sorts before "9" as text.
     */
    @DatabaseField
    private String uvIndex;
    @DatabaseField
    private String sunProtectionIndex;
    @DatabaseField
    private String seasideSightSeeingIndex;
    @DatabaseField
    private String waterQualityIndex;
    @DatabaseField
    private String swimmingIndex;
    @DatabaseField
    private String seaStateIndex;
    @DatabaseField
    private String marineLeisureIndex;
    @DatabaseField
    private String submarineViewIndex;
    @DatabaseField
    private String beachLeisureIndex;
    @DatabaseField
    private String marineSightSeeingIndex;
    @DatabaseField
    private String seaFishingIndex;
    /**
     * The field name as spelled becomes the column name. Renaming it would change the column, and
     * rows saved under the old name would no longer load into it.
     */
    @DatabaseField
    private String weatherlity;
    /**
     * Cloud amount and precipitation are plain text with no unit stored, so the reader must
     * already know the unit.
     */
    @DatabaseField
    private String cloudCount;
    @DatabaseField
    private String precipitation;
    /**
     * This value is set by the caller, and ORMLite does not stamp it.
     */
    @DatabaseField
    private Date updateTime;

    public ResortFcInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getResortCode() {
        return resortCode;
    }

    public void setResortCode(String resortCode) {
        this.resortCode = resortCode;
    }

    public Date getPostTime() {
        return postTime;
    }

    public void setPostTime(Date postTime) {
        this.postTime = postTime;
    }

    public String getWaterTemperature() {
        return waterTemperature;
    }

    public void setWaterTemperature(String waterTemperature) {
        this.waterTemperature = waterTemperature;
    }

    public String getAirTemperature() {
        return airTemperature;
    }

    public void setAirTemperature(String airTemperature) {
        this.airTemperature = airTemperature;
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

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public String getUvIndex() {
        return uvIndex;
    }

    public void setUvIndex(String uvIndex) {
        this.uvIndex = uvIndex;
    }

    public String getSunProtectionIndex() {
        return sunProtectionIndex;
    }

    public void setSunProtectionIndex(String sunProtectionIndex) {
        this.sunProtectionIndex = sunProtectionIndex;
    }

    public String getSeasideSightSeeingIndex() {
        return seasideSightSeeingIndex;
    }

    public void setSeasideSightSeeingIndex(String seasideSightSeeingIndex) {
        this.seasideSightSeeingIndex = seasideSightSeeingIndex;
    }

    public String getWaterQualityIndex() {
        return waterQualityIndex;
    }

    public void setWaterQualityIndex(String waterQualityIndex) {
        this.waterQualityIndex = waterQualityIndex;
    }

    public String getSwimmingIndex() {
        return swimmingIndex;
    }

    public void setSwimmingIndex(String swimmingIndex) {
        this.swimmingIndex = swimmingIndex;
    }

    public String getSeaStateIndex() {
        return seaStateIndex;
    }

    public void setSeaStateIndex(String seaStateIndex) {
        this.seaStateIndex = seaStateIndex;
    }

    public String getMarineLeisureIndex() {
        return marineLeisureIndex;
    }

    public void setMarineLeisureIndex(String marineLeisureIndex) {
        this.marineLeisureIndex = marineLeisureIndex;
    }

    public String getSubmarineViewIndex() {
        return submarineViewIndex;
    }

    public void setSubmarineViewIndex(String submarineViewIndex) {
        this.submarineViewIndex = submarineViewIndex;
    }

    public String getBeachLeisureIndex() {
        return beachLeisureIndex;
    }

    public void setBeachLeisureIndex(String beachLeisureIndex) {
        this.beachLeisureIndex = beachLeisureIndex;
    }

    public String getMarineSightSeeingIndex() {
        return marineSightSeeingIndex;
    }

    public void setMarineSightSeeingIndex(String marineSightSeeingIndex) {
        this.marineSightSeeingIndex = marineSightSeeingIndex;
    }

    public String getSeaFishingIndex() {
        return seaFishingIndex;
    }

    public void setSeaFishingIndex(String seaFishingIndex) {
        this.seaFishingIndex = seaFishingIndex;
    }

    public String getWeatherlity() {
        return weatherlity;
    }

    public void setWeatherlity(String weatherlity) {
        this.weatherlity = weatherlity;
    }

    public String getCloudCount() {
        return cloudCount;
    }

    public void setCloudCount(String cloudCount) {
        this.cloudCount = cloudCount;
    }

    public String getPrecipitation() {
        return precipitation;
    }

    public void setPrecipitation(String precipitation) {
        this.precipitation = precipitation;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}

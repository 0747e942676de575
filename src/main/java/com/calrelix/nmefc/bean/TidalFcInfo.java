/*
 * Stores one tide station's forecast for a day as a single wide ORMLite row. The row has
 * twenty-four float columns, one per hour, plus two high and two low tides, each held as a time
 * and a value in text. The station is matched through tidalCode, and tidalName is held as a
 * separate copy. Unlike the int forecast hour of the other forecast rows, predictionTime here is a
 * String and compares as text. No unique constraint is declared, so writing the same station and
 * day twice keeps both rows.
 */
package com.calrelix.nmefc.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A tide station's day (predictionTime is the day as sent): the 24 hourly water levels and
 * two high and two low tides, kept as the text received.
 */
@DatabaseTable
public class TidalFcInfo {

    /**
     * Assigned by the database on create. It is 0 before the row is stored.
     */
    @DatabaseField(generatedId = true, columnName = "_id")
    private int id;
    /**
     * Matches the tidal_code column of Tidal. No foreign key is declared, so removing or recoding
     * a station there leaves these rows in place.
     */
    @DatabaseField(columnName = "tidal_code")
    private String tidalCode;
    /**
     * A separate copy of the name. Nothing links it to Tidal.tidalName, so the two can differ.
     */
    @DatabaseField
    private String tidalName;
    /**
     * The day is kept as the text sent. Ordering or range queries on prediction_time are string
     * comparisons and follow day order only if every value has the same fixed width; for example,
     * "9" sorts after "10".
     */
    @DatabaseField(columnName = "prediction_time")
    private String predictionTime;
    /**
     * First of twenty-four separate fields, hour0 to hour23, with no array behind them. Code that
     * walks the hours must map each index 0 to 23 to its own getter. As a primitive float, a level
     * never set reads 0.0, which cannot be told apart from a true zero.
     */
    @DatabaseField
    private float hour0WaterLevel;
    @DatabaseField
    private float hour1WaterLevel;
    @DatabaseField
    private float hour2WaterLevel;
    @DatabaseField
    private float hour3WaterLevel;
    @DatabaseField
    private float hour4WaterLevel;
    @DatabaseField
    private float hour5WaterLevel;
    @DatabaseField
    private float hour6WaterLevel;
    @DatabaseField
    private float hour7WaterLevel;
    @DatabaseField
    private float hour8WaterLevel;
    @DatabaseField
    private float hour9WaterLevel;
    @DatabaseField
    private float hour10WaterLevel;
    @DatabaseField
    private float hour11WaterLevel;
    @DatabaseField
    private float hour12WaterLevel;
    @DatabaseField
    private float hour13WaterLevel;
    @DatabaseField
    private float hour14WaterLevel;
    @DatabaseField
    private float hour15WaterLevel;
    @DatabaseField
    private float hour16WaterLevel;
    @DatabaseField
    private float hour17WaterLevel;
    @DatabaseField
    private float hour18WaterLevel;
    @DatabaseField
    private float hour19WaterLevel;
    @DatabaseField
    private float hour20WaterLevel;
    @DatabaseField
    private float hour21WaterLevel;
    @DatabaseField
    private float hour22WaterLevel;
    /**
     * The hourly series ends here. Index 24 has no field, so a loop must stop at 23.
     */
    @DatabaseField
    private float hour23WaterLevel;
    /**
     * High and low tides keep time and value as separate text columns, unlike the float hourly
     * levels. Comparing a tide value with an hourly level needs a parse first, such as
     * Float.parseFloat on the value.
     */
    @DatabaseField
    private String highTideTime1;
    @DatabaseField
    private String highTideValue1;
    @DatabaseField
    private String lowTideTime1;
    @DatabaseField
    private String lowTideValue1;
    /**
     * The second pair of extremes. These fields accept null, and nothing here requires both pairs
     * to be filled on a day with fewer tides.
     */
    @DatabaseField
    private String highTideTime2;
    @DatabaseField
    private String highTideValue2;
    @DatabaseField
    private String lowTideTime2;
    @DatabaseField
    private String lowTideValue2;
    /**
     * A date kept apart from predictionTime. Nothing in this class sets or compares them.
     */
    @DatabaseField
    private Date updateTime;

    /**
     * No-argument constructor required by ORMLite.
     */
    public TidalFcInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTidalCode() {
        return tidalCode;
    }

    public void setTidalCode(String tidalCode) {
        this.tidalCode = tidalCode;
    }

    public String getTidalName() {
        return tidalName;
    }

    public void setTidalName(String tidalName) {
        this.tidalName = tidalName;
    }

    public String getPredictionTime() {
        return predictionTime;
    }

    public void setPredictionTime(String predictionTime) {
        this.predictionTime = predictionTime;
    }

    /**
     * Each hour getter returns the stored float unchanged, with no bounds check or unit
     * conversion, and 0.0 if the field was never set.
     */
    public float getHour0WaterLevel() {
        return hour0WaterLevel;
    }

    public void setHour0WaterLevel(float hour0WaterLevel) {
        this.hour0WaterLevel = hour0WaterLevel;
    }

    public float getHour1WaterLevel() {
        return hour1WaterLevel;
    }

    public void setHour1WaterLevel(float hour1WaterLevel) {
        this.hour1WaterLevel = hour1WaterLevel;
    }

    public float getHour2WaterLevel() {
        return hour2WaterLevel;
    }

    public void setHour2WaterLevel(float hour2WaterLevel) {
        this.hour2WaterLevel = hour2WaterLevel;
    }

    public float getHour3WaterLevel() {
        return hour3WaterLevel;
    }

    public void setHour3WaterLevel(float hour3WaterLevel) {
        this.hour3WaterLevel = hour3WaterLevel;
    }

    public float getHour4WaterLevel() {
        return hour4WaterLevel;
    }

    public void setHour4WaterLevel(float hour4WaterLevel) {
        this.hour4WaterLevel = hour4WaterLevel;
    }

    public float getHour5WaterLevel() {
        return hour5WaterLevel;
    }

    public void setHour5WaterLevel(float hour5WaterLevel) {
        this.hour5WaterLevel = hour5WaterLevel;
    }

    public float getHour6WaterLevel() {
        return hour6WaterLevel;
    }

    public void setHour6WaterLevel(float hour6WaterLevel) {
        this.hour6WaterLevel = hour6WaterLevel;
    }

    public float getHour7WaterLevel() {
        return hour7WaterLevel;
    }

    public void setHour7WaterLevel(float hour7WaterLevel) {
        this.hour7WaterLevel = hour7WaterLevel;
    }

    public float getHour8WaterLevel() {
        return hour8WaterLevel;
    }

    public void setHour8WaterLevel(float hour8WaterLevel) {
        this.hour8WaterLevel = hour8WaterLevel;
    }

    public float getHour9WaterLevel() {
        return hour9WaterLevel;
    }

    public void setHour9WaterLevel(float hour9WaterLevel) {
        this.hour9WaterLevel = hour9WaterLevel;
    }

    public float getHour10WaterLevel() {
        return hour10WaterLevel;
    }

    public void setHour10WaterLevel(float hour10WaterLevel) {
        this.hour10WaterLevel = hour10WaterLevel;
    }

    public float getHour11WaterLevel() {
        return hour11WaterLevel;
    }

    public void setHour11WaterLevel(float hour11WaterLevel) {
        this.hour11WaterLevel = hour11WaterLevel;
    }

    public float getHour12WaterLevel() {
        return hour12WaterLevel;
    }

    public void setHour12WaterLevel(float hour12WaterLevel) {
        this.hour12WaterLevel = hour12WaterLevel;
    }

    public float getHour13WaterLevel() {
        return hour13WaterLevel;
    }

    public void setHour13WaterLevel(float hour13WaterLevel) {
        this.hour13WaterLevel = hour13WaterLevel;
    }

    public float getHour14WaterLevel() {
        return hour14WaterLevel;
    }

    public void setHour14WaterLevel(float hour14WaterLevel) {
        this.hour14WaterLevel = hour14WaterLevel;
    }

    public float getHour15WaterLevel() {
        return hour15WaterLevel;
    }

    public void setHour15WaterLevel(float hour15WaterLevel) {
        this.hour15WaterLevel = hour15WaterLevel;
    }

    public float getHour16WaterLevel() {
        return hour16WaterLevel;
    }

    public void setHour16WaterLevel(float hour16WaterLevel) {
        this.hour16WaterLevel = hour16WaterLevel;
    }

    public float getHour17WaterLevel() {
        return hour17WaterLevel;
    }

    public void setHour17WaterLevel(float hour17WaterLevel) {
        this.hour17WaterLevel = hour17WaterLevel;
    }

    public float getHour18WaterLevel() {
        return hour18WaterLevel;
    }

    public void setHour18WaterLevel(float hour18WaterLevel) {
        this.hour18WaterLevel = hour18WaterLevel;
    }

    public float getHour19WaterLevel() {
        return hour19WaterLevel;
    }

    public void setHour19WaterLevel(float hour19WaterLevel) {
        this.hour19WaterLevel = hour19WaterLevel;
    }

    public float getHour20WaterLevel() {
        return hour20WaterLevel;
    }

    public void setHour20WaterLevel(float hour20WaterLevel) {
        this.hour20WaterLevel = hour20WaterLevel;
    }

    public float getHour21WaterLevel() {
        return hour21WaterLevel;
    }

    public void setHour21WaterLevel(float hour21WaterLevel) {
        this.hour21WaterLevel = hour21WaterLevel;
    }

    public float getHour22WaterLevel() {
        return hour22WaterLevel;
    }

    public void setHour22WaterLevel(float hour22WaterLevel) {
        this.hour22WaterLevel = hour22WaterLevel;
    }

    public float getHour23WaterLevel() {
        return hour23WaterLevel;
    }

    public void setHour23WaterLevel(float hour23WaterLevel) {
        this.hour23WaterLevel = hour23WaterLevel;
    }

    public String getHighTideTime1() {
        return highTideTime1;
    }

    public void setHighTideTime1(String highTideTime1) {
        this.highTideTime1 = highTideTime1;
    }

    public String getHighTideValue1() {
        return highTideValue1;
    }

    public void setHighTideValue1(String highTideValue1) {
        this.highTideValue1 = highTideValue1;
    }

    public String getLowTideTime1() {
        return lowTideTime1;
    }

    public void setLowTideTime1(String lowTideTime1) {
        this.lowTideTime1 = lowTideTime1;
    }

    public String getLowTideValue1() {
        return lowTideValue1;
    }

    public void setLowTideValue1(String lowTideValue1) {
        this.lowTideValue1 = lowTideValue1;
    }

    public String getHighTideTime2() {
        return highTideTime2;
    }

    public void setHighTideTime2(String highTideTime2) {
        this.highTideTime2 = highTideTime2;
    }

    public String getHighTideValue2() {
        return highTideValue2;
    }

    public void setHighTideValue2(String highTideValue2) {
        this.highTideValue2 = highTideValue2;
    }

    public String getLowTideTime2() {
        return lowTideTime2;
    }

    public void setLowTideTime2(String lowTideTime2) {
        this.lowTideTime2 = lowTideTime2;
    }

    public String getLowTideValue2() {
        return lowTideValue2;
    }

    public void setLowTideValue2(String lowTideValue2) {
        this.lowTideValue2 = lowTideValue2;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}

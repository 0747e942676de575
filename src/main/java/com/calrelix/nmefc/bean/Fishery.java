/*
 * Maps a fishing site to an ORMLite table with a generated key, site code, name, outline and two
 * plain text values. Its fishery_number column has the same name as the one in the wind and wave
 * forecast classes, so their rows can be looked up by this site's code.
 */
package com.calrelix.nmefc.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A fishing site; areaGps is its outline as coordinate pairs joined with ";".
 */
@DatabaseTable
public class Fishery {

    @DatabaseField(generatedId = true, columnName = "_id")
    private int id;
    @DatabaseField(columnName = "fishery_number")
    private String fisheryNumber;
    @DatabaseField
    private String fisheryName;
    /**
     * The outline is a single text column, so a reader must split it on ";". For example, an
     * outline of three pairs is one string with two separators.
     */
    @DatabaseField
    private String areaGps;
    @DatabaseField
    private String sn;
    /**
     * No column name is given, so the column is named updateTime. It stays null unless the caller
     * sets it.
     */
    @DatabaseField
    private Date updateTime;

    public Fishery() {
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

    public String getFisheryName() {
        return fisheryName;
    }

    public void setFisheryName(String fisheryName) {
        this.fisheryName = fisheryName;
    }

    public String getAreaGps() {
        return areaGps;
    }

    public void setAreaGps(String areaGps) {
        this.areaGps = areaGps;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}

/*
 * One ORMLite row per near-sea area, with a generated key, a number, a name and an outline. The
 * table name comes from the class, since @DatabaseTable gives none. Forecast rows in SeaAreaFcInfo
 * point to an area by its number text, not by _id.
 */
package com.calrelix.nmefc.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A near-sea area; areaGps is its outline as "lon,lat;" pairs.
 */
@DatabaseTable
public class SeaArea {

    /**
     * The database assigns this key when the row is created. A new object holds 0 until then.
     */
    @DatabaseField(generatedId = true, columnName = "_id")
    private int id;
    /**
     * This column name is the same as in SeaAreaFcInfo, so forecasts match their area by equal
     * text in sea_area_number.
     */
    @DatabaseField(columnName = "sea_area_number")
    private String seaAreaNumber;
    @DatabaseField
    private String seaAreaName;
    @DatabaseField
    private String areaGps;

    /**
     * ORMLite builds objects from query rows through this no-argument constructor.
     */
    public SeaArea() {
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

    public String getSeaAreaName() {
        return seaAreaName;
    }

    public void setSeaAreaName(String seaAreaName) {
        this.seaAreaName = seaAreaName;
    }

    public String getAreaGps() {
        return areaGps;
    }

    public void setAreaGps(String areaGps) {
        this.areaGps = areaGps;
    }
}

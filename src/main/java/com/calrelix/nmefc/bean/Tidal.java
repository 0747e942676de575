/*
 * Stores a tide station as an ORMLite row, with a bookmark flag beside its code and name.
 */
package com.calrelix.nmefc.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A tide station of the station list, with the user's bookmark.
 */
@DatabaseTable
public class Tidal {

    /**
     * Assigned by the database on create.
     */
    @DatabaseField(generatedId = true, columnName = "_id")
    private int id;
    /**
     * TidalFcInfo rows point to a station through the same column name, tidal_code. They match by
     * text, with no declared foreign key.
     */
    @DatabaseField(columnName = "tidal_code")
    private String tidalCode;
    @DatabaseField
    private String tidalName;
    /**
     * A primitive boolean, so a new station is unmarked until set. The column is named mark
     * explicitly.
     */
    @DatabaseField(columnName = "mark")
    private boolean mark;
    @DatabaseField
    private Date updateTime;

    /**
     * No-argument constructor required by ORMLite.
     */
    public Tidal() {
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

    public boolean isMark() {
        return mark;
    }

    public void setMark(boolean mark) {
        this.mark = mark;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}

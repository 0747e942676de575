/*
 * Stores one typhoon's identity as an ORMLite row. Its track points are the TyphoonFcInfo rows
 * sharing its typhoon_code.
 */
package com.calrelix.nmefc.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A typhoon: its code, name and the time of its latest data.
 */
@DatabaseTable
public class TyphoonInfo {

    @DatabaseField(generatedId = true, columnName = "_id")
    private int id;
    /**
     * No unique constraint is declared, so the same code can be stored twice and a lookup by code
     * may return more than one row.
     */
    @DatabaseField(columnName = "typhoon_code")
    private String typhoonCode;
    @DatabaseField
    private String typhoonName;
    /**
     * Kept apart from updateTime. Nothing in this class derives one from the other.
     */
    @DatabaseField
    private Date postTime;
    @DatabaseField
    private Date updateTime;

    /**
     * No-argument constructor required by ORMLite.
     */
    public TyphoonInfo() {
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

    public String getTyphoonName() {
        return typhoonName;
    }

    public void setTyphoonName(String typhoonName) {
        this.typhoonName = typhoonName;
    }

    public Date getPostTime() {
        return postTime;
    }

    public void setPostTime(Date postTime) {
        this.postTime = postTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}

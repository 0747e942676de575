/*
 * Maps a sea temperature chart scope to an ORMLite row with a generated key, a code and a display
 * name.
 */
package com.calrelix.nmefc.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A sea temperature chart scope (A201 to A203).
 */
@DatabaseTable
public class Temp {

    /**
     * Assigned by the database on create.
     */
    @DatabaseField(generatedId = true, columnName = "_id")
    private int id;
    /**
     * TempFcInfo rows refer to a scope by this code, stored in their sea_area_number column.
     */
    @DatabaseField(columnName = "temp_code")
    private String tempCode;
    @DatabaseField
    private String tempName;

    /**
     * No-argument constructor required by ORMLite.
     */
    public Temp() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTempCode() {
        return tempCode;
    }

    public void setTempCode(String tempCode) {
        this.tempCode = tempCode;
    }

    public String getTempName() {
        return tempName;
    }

    public void setTempName(String tempName) {
        this.tempName = tempName;
    }
}

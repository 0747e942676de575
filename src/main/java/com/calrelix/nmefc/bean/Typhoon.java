/*
 * Maps a typhoon forecast post to an ORMLite row with a generated key, a port code and a display
 * name.
 */
package com.calrelix.nmefc.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A typhoon forecast post (the forecaster whose tracks are shown).
 */
@DatabaseTable
public class Typhoon {

    @DatabaseField(generatedId = true, columnName = "_id")
    private int id;
    /**
     * TyphoonFcInfo forecast points carry the same port_code column. That shared text is what
     * groups a post's track under this row.
     */
    @DatabaseField(columnName = "port_code")
    private String portCode;
    @DatabaseField
    private String portName;

    /**
     * No-argument constructor required by ORMLite.
     */
    public Typhoon() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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
}

package com.calrelix.nmefc.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A fishing port. The table is created but holds no columns the app reads.
 */
@DatabaseTable
public class FishPortInfo {

    @DatabaseField(generatedId = true, columnName = "_id")
    private int id;

    public FishPortInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}

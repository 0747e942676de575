package com.calrelix.nmefc.controller;

import android.content.Context;

import com.calrelix.nmefc.bean.OceanWarnInfo;
import com.calrelix.nmefc.database.DatabaseManager;

/**
 * Disaster warnings, as stored.
 */
public class DisasterController {

    /**
     * The warning of the given disaster type, or null.
     */
    public static OceanWarnInfo getWarnInfo(Context context, int disasterType) {
        return DatabaseManager.getInstance(context).query(OceanWarnInfo.class, "disaster_type", disasterType);
    }
}

/*
 * Reads the whole VersionInfo table through the shared DatabaseManager; when nothing is stored the
 * list is empty.
 */
package com.calrelix.nmefc.controller;

import android.content.Context;

import com.calrelix.nmefc.bean.VersionInfo;
import com.calrelix.nmefc.database.DatabaseManager;

import java.util.List;

/**
 * The stored client version (at most one row).
 */
public class VersionController {

    public static List<VersionInfo> getVersionFcInfoList(Context context) {
        return DatabaseManager.getInstance(context).queryForAll(VersionInfo.class);
    }
}

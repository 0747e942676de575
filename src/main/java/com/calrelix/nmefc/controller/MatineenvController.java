/*
 * Static read helpers over the shared DatabaseManager for marine environment data: sea-ice
 * bulletins by type, wave forecasts, sea temperature, tides and sea areas. Station and area tables
 * are read whole. Each forecast table is filtered by its code column and sorted by ascending
 * prediction_time.
 */
package com.calrelix.nmefc.controller;

import android.content.Context;

import com.calrelix.nmefc.bean.OceanFcInfo;
import com.calrelix.nmefc.bean.SeaArea;
import com.calrelix.nmefc.bean.SeaAreaFcInfo;
import com.calrelix.nmefc.bean.Temp;
import com.calrelix.nmefc.bean.TempFcInfo;
import com.calrelix.nmefc.bean.Tidal;
import com.calrelix.nmefc.bean.TidalFcInfo;
import com.calrelix.nmefc.bean.WaveFcInfo;
import com.calrelix.nmefc.database.DatabaseManager;

import java.util.List;

/**
 * Marine environment forecasts, as stored. Forecast lists come nearest forecast first.
 */
public class MatineenvController {

    /**
     * The bulletin of the given OceanFcInfo.OceanType, or null.
     */
    public static OceanFcInfo getSeaIceFcInfo(Context context, int oceanType) {
        // Matches ocean_type to the given int and keeps only the first row. Any further rows of
        // the same type are ignored.
        return DatabaseManager.getInstance(context).query(OceanFcInfo.class, "ocean_type", oceanType);
    }

    public static List<WaveFcInfo> getWaveFcInfoList(Context context) {
        // Wave forecasts are not filtered by area; the whole table comes back sorted by ascending
        // prediction_time.
        return DatabaseManager.getInstance(context).queryForAll(WaveFcInfo.class, "prediction_time", true);
    }

    public static List<Temp> getTempList(Context context) {
        return DatabaseManager.getInstance(context).queryForAll(Temp.class);
    }

    public static List<TempFcInfo> getTempFcInfoList(Context context, String scope) {
        // Temperature forecasts are keyed by the sea_area_number column, so scope must be a
        // sea-area number, the same column the sea-area forecasts below use.
        return DatabaseManager.getInstance(context).queryList(TempFcInfo.class, "sea_area_number", scope,
                "prediction_time", true);
    }

    public static List<Tidal> getTidalList(Context context) {
        return DatabaseManager.getInstance(context).queryForAll(Tidal.class);
    }

    public static List<TidalFcInfo> getTidalFcInfoList(Context context, String code) {
        return DatabaseManager.getInstance(context).queryList(TidalFcInfo.class, "tidal_code", code,
                "prediction_time", true);
    }

    public static List<SeaArea> getSeaAreaList(Context context) {
        return DatabaseManager.getInstance(context).queryForAll(SeaArea.class);
    }

    public static List<SeaAreaFcInfo> getSeaAreaFcInfoList(Context context, String code) {
        return DatabaseManager.getInstance(context).queryList(SeaAreaFcInfo.class, "sea_area_number", code,
                "prediction_time", true);
    }
}

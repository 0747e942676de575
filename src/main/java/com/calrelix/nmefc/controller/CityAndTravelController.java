/*
 * Thin static read and write helpers over the shared DatabaseManager for cities, beaches and
 * resorts and their forecast rows. Each call gets the singleton with the given context and runs
 * one query: a whole-table read, an equality lookup on a code column, or the rows whose mark
 * column is true. Single lookups return the first matching row or null. Saves go through
 * createOrUpdate. Database failures surface as unchecked exceptions from DatabaseManager.
 */
package com.calrelix.nmefc.controller;

import android.content.Context;

import com.calrelix.nmefc.bean.Beach;
import com.calrelix.nmefc.bean.BeachFcInfo;
import com.calrelix.nmefc.bean.City;
import com.calrelix.nmefc.bean.CityFcInfo;
import com.calrelix.nmefc.bean.Resort;
import com.calrelix.nmefc.bean.ResortFcInfo;
import com.calrelix.nmefc.database.DatabaseManager;

import java.util.List;

/**
 * Cities, beaches and resorts with their forecasts, as stored. Lookups go by code; the marked
 * lists hold the rows the user bookmarked.
 */
public class CityAndTravelController {

    public static List<City> getCityList(Context context) {
        return DatabaseManager.getInstance(context).queryForAll(City.class);
    }

    public static List<City> getCityListMark(Context context) {
        // The marked lists filter on mark = true with no order column, so rows come back in the
        // database's own order.
        return DatabaseManager.getInstance(context).queryList(City.class, "mark", true, null, true);
    }

    public static City getCityInfo(Context context, String code) {
        // Returns the first row whose city_code matches, or null. CityInfoJob takes a null here as
        // a reason to fetch the city.
        return DatabaseManager.getInstance(context).query(City.class, "city_code", code);
    }

    public static void saveCity(Context context, City city) {
        // createOrUpdate lets a row changed by the caller, such as its mark flag, replace the
        // stored row instead of being inserted again.
        DatabaseManager.getInstance(context).createOrUpdate(city);
    }

    /**
     * The city's forecasts, nearest horizon first.
     */
    public static List<CityFcInfo> getCityFcInfoList(Context context, String code) {
        // Ascending prediction_time puts the nearest horizon at index 0. CityFcJob checks that
        // row's update time to decide whether to skip a fetch.
        return DatabaseManager.getInstance(context).queryList(CityFcInfo.class, "city_code", code,
                "prediction_time", true);
    }

    public static List<Beach> getBeachList(Context context) {
        return DatabaseManager.getInstance(context).queryForAll(Beach.class);
    }

    public static List<Beach> getBeachListMark(Context context) {
        return DatabaseManager.getInstance(context).queryList(Beach.class, "mark", true, null, true);
    }

    /**
     * The beach's forecasts, nearest horizon first.
     */
    public static List<BeachFcInfo> getBeachFcInfoList(Context context, String code) {
        // BeachFcJob.isFresh reads only the first element of this list, so that row's update time
        // decides whether a single-beach fetch is skipped.
        return DatabaseManager.getInstance(context).queryList(BeachFcInfo.class, "beach_code", code,
                "prediction_time", true);
    }

    public static Beach getBeachInfo(Context context, String code) {
        return DatabaseManager.getInstance(context).query(Beach.class, "beach_code", code);
    }

    public static void saveBeach(Context context, Beach beach) {
        DatabaseManager.getInstance(context).createOrUpdate(beach);
    }

    public static List<Resort> getResortList(Context context) {
        return DatabaseManager.getInstance(context).queryForAll(Resort.class);
    }

    public static List<Resort> getResortListMark(Context context) {
        return DatabaseManager.getInstance(context).queryList(Resort.class, "mark", true, null, true);
    }

    public static Resort getResortInfo(Context context, String code) {
        return DatabaseManager.getInstance(context).query(Resort.class, "resort_code", code);
    }

    public static void saveResort(Context context, Resort resort) {
        DatabaseManager.getInstance(context).createOrUpdate(resort);
    }

    public static List<ResortFcInfo> getResortFcInfoList(Context context, String code) {
        // Unlike the city and beach forecasts, no order column is passed here, so resort forecasts
        // come back in the database's order.
        return DatabaseManager.getInstance(context).queryList(ResortFcInfo.class, "resort_code", code,
                null, true);
    }
}

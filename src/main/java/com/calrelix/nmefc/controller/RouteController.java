/*
 * Static helpers over the shared DatabaseManager for routes. They cover the full and marked route
 * lists, lookup and save by route_code, and a route's forecasts sorted by ascending
 * prediction_time. Each call is one query on the singleton, and failures surface as unchecked
 * exceptions.
 */
package com.calrelix.nmefc.controller;

import android.content.Context;

import com.calrelix.nmefc.bean.Route;
import com.calrelix.nmefc.bean.RouteFcInfo;
import com.calrelix.nmefc.database.DatabaseManager;

import java.util.List;

/**
 * Routes and their forecasts, as stored.
 */
public class RouteController {

    public static List<Route> getRouteList(Context context) {
        return DatabaseManager.getInstance(context).queryForAll(Route.class);
    }

    public static List<Route> getRouteListMark(Context context) {
        return DatabaseManager.getInstance(context).queryList(Route.class, "mark", true, null, true);
    }

    public static Route getRouteInfo(Context context, String code) {
        // Returns null when no row has this route_code, and only the first row when several do.
        return DatabaseManager.getInstance(context).query(Route.class, "route_code", code);
    }

    public static void saveRoute(Context context, Route route) {
        DatabaseManager.getInstance(context).createOrUpdate(route);
    }

    /**
     * The route's forecasts, nearest horizon first.
     */
    public static List<RouteFcInfo> getRouteFcInfoList(Context context, String code) {
        return DatabaseManager.getInstance(context).queryList(RouteFcInfo.class, "route_code", code,
                "prediction_time", true);
    }
}

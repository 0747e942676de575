/*
 * Maps a shipping route to an ORMLite table with a generated key, route code, name and bookmark
 * flag. Its route_code column has the same name RouteFcInfo uses, so a route's forecasts can be
 * matched to it.
 */
package com.calrelix.nmefc.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A shipping route of the route list, with the user's bookmark.
 */
@DatabaseTable
public class Route {

    @DatabaseField(generatedId = true, columnName = "_id")
    private int id;
    @DatabaseField(columnName = "route_code")
    private String routeCode;
    @DatabaseField
    private String routeName;
    /**
     * This defaults to false, so a route saved without calling setMark(true) is not bookmarked.
     */
    @DatabaseField(columnName = "mark")
    private boolean mark;

    public Route() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRouteCode() {
        return routeCode;
    }

    public void setRouteCode(String routeCode) {
        this.routeCode = routeCode;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public boolean isMark() {
        return mark;
    }

    public void setMark(boolean mark) {
        this.mark = mark;
    }
}

package com.calrelix.nmefc.activity;

/**
 * Keys in the "Version" preferences under which each list keeps the version the server sent
 * with it; the list requests send it back.
 */
public class BaseVersion {
    public static final String CITY = "city";
    public static final String BEACH = "beach";
    public static final String RESORT = "resort";
    public static final String FISHSITE = "fishsite";
    public static final String SEAAREA = "seaarea";
    public static final String ROUTE = "route";
    public static final String TIDAL = "tidal";
    public static final String TYPHOON = "typhoon";
}

package com.calrelix.nmefc.activity;

/**
 * The home screen's menu actions, passed from the activity to the section and from the section to
 * its visible tab.
 */
public interface OnMenuCallbacks {
    void onShare();

    void onRefresh();

    void onSetup();

    /**
     * Shows the item with this code (a city, beach, resort or typhoon), as a push asks.
     */
    void onSetCity(String code);
}

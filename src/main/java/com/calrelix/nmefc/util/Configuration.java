package com.calrelix.nmefc.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to one private preferences file. init must run before any getter or setter, or the
 * static fields are still null.
 */
public class Configuration {

    private static final String PREF_NAME = "nmefc_agent_configuration";

    private static final String NEW_VERSION_CODE = "new_version_code";

    private static final String MUST_UPGRADE_AGENT = "must_upgrade_agent";

    private static final String LAST_LATITUDE = "last_latitude";

    private static final String LAST_LONGITUDE = "last_longitude";

    private static final String LAST_CITY_CODE = "last_city_code";

    private static final String LAST_CITY_NAME = "last_city_name";

    private static final String LAST_ADDRESS_STR = "last_address_str";

    private static SharedPreferences mPreferences;

    private static SharedPreferences.Editor mEditor;

    /**
     * Every setter shares this single editor and commits at once, so each write is synchronous.
     */
    public static void init(Context context) {
        mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();
    }

    public static String getLastLatitude() {
        return mPreferences.getString(LAST_LATITUDE, "");
    }

    public static void setLastLatitude(String latitude) {
        mEditor.putString(LAST_LATITUDE, latitude).commit();
    }

    public static String getLastLongitude() {
        return mPreferences.getString(LAST_LONGITUDE, "");
    }

    public static void setLastLongitude(String longitude) {
        mEditor.putString(LAST_LONGITUDE, longitude).commit();
    }

    public static boolean isForcedUpgrade() {
        return mPreferences.getBoolean(MUST_UPGRADE_AGENT, false);
    }

    public static void setForcedUpgrade(boolean forced) {
        mEditor.putBoolean(MUST_UPGRADE_AGENT, forced).commit();
    }

    public static void setNewVersionCode(int newVersionCode) {
        mEditor.putInt(NEW_VERSION_CODE, newVersionCode).commit();
    }

    /**
     * -1 means no version code has been stored; string getters return "" when a key is absent.
     */
    public static int getNewVersionCode() {
        return mPreferences.getInt(NEW_VERSION_CODE, -1);
    }

    public static void setLastCityCode(String cityCode){
        mEditor.putString(LAST_CITY_CODE, cityCode).commit();
    }

    public static String getLastCityCode(){
        return mPreferences.getString(LAST_CITY_CODE, "");
    }

    public static void setLastCityName(String cityName){
        mEditor.putString(LAST_CITY_NAME, cityName).commit();
    }

    public static String getLastCityName(){
        return mPreferences.getString(LAST_CITY_NAME, "");
    }

    public static void setLastAddressStr(String addressStr){
        mEditor.putString(LAST_ADDRESS_STR, addressStr).commit();
    }

    public static String getLastAddressStr(){
        return mPreferences.getString(LAST_ADDRESS_STR, "");
    }
}

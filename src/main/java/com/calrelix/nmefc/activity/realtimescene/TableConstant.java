/*
 * Maps table-name tags to two things: a dotted section code and a string resource for the
 * section's title. In each code the whole number names a category and the part after the dot names
 * an item in it; for example, "2.3" is the third item of category "2". The single-number category
 * codes are not values in either map. Both maps are filled once in the static block with the same
 * 17 keys, and the two getters read from them.
 */
package com.calrelix.nmefc.activity.realtimescene;

import android.util.Log;

import com.calrelix.nmefc.R;

import java.util.HashMap;

public class TableConstant {
    // surge forecast
    public static final String NORMAL_MATINE_FC = "1";
    public static final String NORMAL_WAVE_FC = "1.1";
    public static final String NORMAL_TEMP_FC = "1.2";
    public static final String NORMAL_TIDE_FC = "1.3";
    public static final String NORMAL_SEA_AREA_FC = "1.4";
    public static final String NORMAL_ICE_TEMP_WEEKLY_FC = "1.5";

    // marine disaster warning or relieve
    public static final String MATINE_DISASTER_WARN_RELIEVE = "2";
    public static final String WAVE_WARN = "2.1";
    public static final String ICE_WARN = "2.2";
    public static final String TSUNAMI_WARN = "2.3";
    public static final String TYPHOON_STORM_WARN = "2.4";

    // typhoon wind forecast
    public static final String MATINE_METE_FC = "3";
    public static final String TYPHOON_WARN = "3.1";
    public static final String WIND_FIELD_FC = "3.2";

    // city forecast
    public static final String CITY_TRAVLE_FC = "4";
    public static final String CITY_FC = "4.1";
    public static final String BEACH_FC = "4.2";
    public static final String RESORT_FC = "4.3";

    // fishery forecast
    public static final String FISHERY_FC = "5";
    public static final String FISH_SITE_FC = "5.1";
    public static final String FISH_PORT_FC = "5.2";

    // route
    public static final String ROUTE_MODULE = "6";
    public static final String ROUTE_FC = "6.1";

    /**
     * You can add different tabName(used by special interface) to this HashMap.
     */
    public static final HashMap<String, String> TABLE_NAME_KEY_MAP = new HashMap<>();
    public static final HashMap<String, Integer> TABLE_NAME_RES_STR_MAP = new HashMap<>();

    static {
        // normal forecast
        TABLE_NAME_KEY_MAP.put("wave_fc", NORMAL_WAVE_FC);
        TABLE_NAME_KEY_MAP.put("temp_fc", NORMAL_TEMP_FC);
        TABLE_NAME_KEY_MAP.put("tidal_fc", NORMAL_TIDE_FC);
        TABLE_NAME_KEY_MAP.put("near_sea_fc", NORMAL_SEA_AREA_FC);
        TABLE_NAME_KEY_MAP.put("sea_ice_fc", NORMAL_ICE_TEMP_WEEKLY_FC);

        // marine disaster warning or relieve
        TABLE_NAME_KEY_MAP.put("wave", WAVE_WARN);
        // The "typhoon" tag maps to item 2.4 of the warning category, while "typhoon_fc" below
        // maps to 3.1.
        TABLE_NAME_KEY_MAP.put("typhoon", TYPHOON_STORM_WARN);
        TABLE_NAME_KEY_MAP.put("tsunami", TSUNAMI_WARN);
        TABLE_NAME_KEY_MAP.put("ice", ICE_WARN);

        // typhoon wind forecast
        TABLE_NAME_KEY_MAP.put("typhoon_fc", TYPHOON_WARN);
        TABLE_NAME_KEY_MAP.put("windfarm_fc", WIND_FIELD_FC);

        // city forecast
        TABLE_NAME_KEY_MAP.put("city_fc", CITY_FC);
        TABLE_NAME_KEY_MAP.put("beach_fc", BEACH_FC);
        TABLE_NAME_KEY_MAP.put("resort_fc", RESORT_FC);

        // fishery forecast
        TABLE_NAME_KEY_MAP.put("fishport_fc", FISH_PORT_FC);
        TABLE_NAME_KEY_MAP.put("fishsite_fc", FISH_SITE_FC);

        // route
        TABLE_NAME_KEY_MAP.put("route_fc", ROUTE_FC);

        // normal forecast
        TABLE_NAME_RES_STR_MAP.put("wave_fc", R.string.wave_fc_title);
        TABLE_NAME_RES_STR_MAP.put("temp_fc", R.string.temp_fc_title);
        TABLE_NAME_RES_STR_MAP.put("tidal_fc", R.string.tidal_fc_title);
        TABLE_NAME_RES_STR_MAP.put("near_sea_fc", R.string.near_sea_fc_title);
        TABLE_NAME_RES_STR_MAP.put("sea_ice_fc", R.string.sea_ice_fc_title);

        // marine disaster warning or relieve
        TABLE_NAME_RES_STR_MAP.put("wave", R.string.wave_warn_title);
        TABLE_NAME_RES_STR_MAP.put("typhoon", R.string.extratropical_warn_title);
        TABLE_NAME_RES_STR_MAP.put("tsunami", R.string.tsunami_warn_title);
        TABLE_NAME_RES_STR_MAP.put("ice", R.string.ice_warn_title);

        // typhoon wind forecast
        TABLE_NAME_RES_STR_MAP.put("typhoon_fc", R.string.typhoon_fc_title);
        TABLE_NAME_RES_STR_MAP.put("windfarm_fc", R.string.windfarm_fc_title);

        // city forecast
        TABLE_NAME_RES_STR_MAP.put("city_fc", R.string.city_fc_title);
        TABLE_NAME_RES_STR_MAP.put("beach_fc", R.string.beach_fc_title);
        TABLE_NAME_RES_STR_MAP.put("resort_fc", R.string.resort_fc_title);

        // fishery forecast
        TABLE_NAME_RES_STR_MAP.put("fishport_fc", R.string.fishport_fc_title);
        TABLE_NAME_RES_STR_MAP.put("fishsite_fc", R.string.fishsite_fc_title);

        // route
        TABLE_NAME_RES_STR_MAP.put("route_fc", R.string.route_fc_title);
    }

    /**
     * The key must be present in TABLE_NAME_RES_STR_MAP: a missing key returns null, and unboxing
     * null to int throws NullPointerException.
     */
    public static int getTableResByTagKey(String tagKey) {
        Log.i("WWW", "getTableResByTagKey: " + tagKey);
        return TABLE_NAME_RES_STR_MAP.get(tagKey);
    }

    /**
     * Returns the section code for a tag; for example, "tidal_fc" gives "1.3", and an unknown tag
     * gives null.
     */
    public static String getTableValueByTagKey(String tagKey) {
        return TABLE_NAME_KEY_MAP.get(tagKey);
    }
}

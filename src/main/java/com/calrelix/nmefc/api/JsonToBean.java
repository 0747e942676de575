/*
 * Turns parsed JSON responses from the forecast service into rows stored through DatabaseManager
 * and into a few saved preference values. Every save method returns early on a null response. List
 * methods replace a whole table, record the list's version in the "Version" preferences through
 * saveVersion, and set the bookmark mark on any row whose code matches the code stored in that
 * kind's bookmark file. Forecast methods look up the parent row by its code, refresh its update
 * time, delete that parent's old forecast rows and insert new ones. Most of them skip codes with
 * no parent row, so they store nothing for a kind until its list save has filled the parent table.
 */
package com.calrelix.nmefc.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.calrelix.nmefc.activity.BaseVersion;
import com.calrelix.nmefc.bean.Beach;
import com.calrelix.nmefc.bean.BeachFcInfo;
import com.calrelix.nmefc.bean.City;
import com.calrelix.nmefc.bean.CityFcInfo;
import com.calrelix.nmefc.bean.FishPortWaveFcInfo;
import com.calrelix.nmefc.bean.FishPortWindFcInfo;
import com.calrelix.nmefc.bean.Fishery;
import com.calrelix.nmefc.bean.FisheryWaveFcInfo;
import com.calrelix.nmefc.bean.FisheryWindFcInfo;
import com.calrelix.nmefc.bean.OceanFcInfo;
import com.calrelix.nmefc.bean.OceanWarnInfo;
import com.calrelix.nmefc.bean.RealTimeSceneInfo;
import com.calrelix.nmefc.bean.Resort;
import com.calrelix.nmefc.bean.ResortFcInfo;
import com.calrelix.nmefc.bean.Route;
import com.calrelix.nmefc.bean.RouteFcInfo;
import com.calrelix.nmefc.bean.SeaArea;
import com.calrelix.nmefc.bean.SeaAreaFcInfo;
import com.calrelix.nmefc.bean.ServerUrlInformation;
import com.calrelix.nmefc.bean.TempFcInfo;
import com.calrelix.nmefc.bean.Tidal;
import com.calrelix.nmefc.bean.TidalFcInfo;
import com.calrelix.nmefc.bean.Typhoon;
import com.calrelix.nmefc.bean.TyphoonFcInfo;
import com.calrelix.nmefc.bean.TyphoonInfo;
import com.calrelix.nmefc.bean.VersionInfo;
import com.calrelix.nmefc.bean.WaveFcInfo;
import com.calrelix.nmefc.bean.WindfarmInfo;
import com.calrelix.nmefc.database.DatabaseManager;
import com.calrelix.nmefc.json.JsonBeachFcInfo;
import com.calrelix.nmefc.json.JsonBeachInfo;
import com.calrelix.nmefc.json.JsonBeachList;
import com.calrelix.nmefc.json.JsonCityFcInfo;
import com.calrelix.nmefc.json.JsonCityInfo;
import com.calrelix.nmefc.json.JsonCityList;
import com.calrelix.nmefc.json.JsonFishPortWarnInfo;
import com.calrelix.nmefc.json.JsonFishSiteList;
import com.calrelix.nmefc.json.JsonFishSiteWarnInfo;
import com.calrelix.nmefc.json.JsonLastVersionInfo;
import com.calrelix.nmefc.json.JsonNearSeaFcInfo;
import com.calrelix.nmefc.json.JsonRealTimeSceneInfo;
import com.calrelix.nmefc.json.JsonResortFcInfo;
import com.calrelix.nmefc.json.JsonResortInfo;
import com.calrelix.nmefc.json.JsonResortList;
import com.calrelix.nmefc.json.JsonRouteFcInfo;
import com.calrelix.nmefc.json.JsonRoutesList;
import com.calrelix.nmefc.json.JsonSeaIceFcInfo;
import com.calrelix.nmefc.json.JsonSeaIceList;
import com.calrelix.nmefc.json.JsonServerUrlInformation;
import com.calrelix.nmefc.json.JsonTempFcInfo;
import com.calrelix.nmefc.json.JsonTidalFcInfo;
import com.calrelix.nmefc.json.JsonTidalList;
import com.calrelix.nmefc.json.JsonTyphoonFcInfo;
import com.calrelix.nmefc.json.JsonTyphoonList;
import com.calrelix.nmefc.json.JsonVersionFcInfo;
import com.calrelix.nmefc.json.JsonWarnInfo;
import com.calrelix.nmefc.json.JsonWaveFcInfo;
import com.calrelix.nmefc.json.JsonWindfarmInfo;
import com.calrelix.nmefc.util.CommonUitls;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JsonBean转Bean
 */
public class JsonToBean {

    /**
     * 查询表的数据条数
     */
    public static int count(Context context, Class clazz) {
        // Hands the count straight to DatabaseManager for the table mapped to clazz, with no
        // caching here.
        DatabaseManager manager = DatabaseManager.getInstance(context);
        return manager.count(clazz);
    }

    /**
     * 保存版本号
     */
    public static void saveVersion(Context context, String key, String value) {
        // commit writes synchronously, so the version is on disk when the list method continues.
        SharedPreferences preferences = context.getSharedPreferences("Version", Context.MODE_PRIVATE);
        // Values go into the "Version" file under the key the caller passes, one of the
        // BaseVersion constants. A later save under the same key replaces the earlier string.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 城市列表数据
     * @param context
     * @param jsonCityList JsonCityList
     */
    public static void saveJsonCityListToBean(Context context, JsonCityList jsonCityList) {
        // Each list method keeps its own bookmark file in a local, so list jobs that run at the same
        // time can't read each other's file.
        SharedPreferences bookmarkPrefs = context.getSharedPreferences("BookCity", Context.MODE_PRIVATE);
        // The bookmark file is opened before the null check, so it is fetched even when the method
        // returns at once. Only its "code" entry is ever read.
        if (jsonCityList == null) {
            return;
        }
        List<JsonCityList.JsonCity> jsonCities = jsonCityList.getCities();
        // A missing or empty city list returns before removeAll, so the stored cities, their
        // version and their bookmark marks stay as they were.
        if (jsonCities == null || jsonCities.size() == 0) {
            return;
        }
        DatabaseManager manager = DatabaseManager.getInstance(context);
        // Clearing the table first makes the new list a full replacement, so cities the server no
        // longer sends disappear along with their stored introductions.
        manager.removeAll(City.class);
        // Appending "" gives the version's string form for the preferences; a version of 7 is
        // stored as "7".
        saveVersion(context, BaseVersion.CITY, jsonCityList.getVersion() + "");
        List<City> list = new ArrayList<City>();
        for (JsonCityList.JsonCity jsonCity : jsonCities) {
            City city = new City();
            city.setCityName(jsonCity.getName());
            city.setCityCode(jsonCity.getCode());
            // Each new city row starts with the current time. saveJsonCityFcToBean refreshes it
            // whenever that city's forecast arrives.
            city.setUpdateTime(new Date());
            // The stored code is read on every pass. When no bookmark is stored, the call returns
            // the given default instead.
            String bookmarkedCode = bookmarkPrefs.getString("code", "");
            // Only rows whose code equals the stored code are marked; all others keep the bean's
            // default mark.
            if(bookmarkedCode.equals(jsonCity.getCode())){
                city.setMark(true);
            }
            list.add(city);
        }
        // The whole list is written in one create call after the loop.
        manager.create(list);
    }

    /**
     * 城市天气预报数据
     * @param context
     * @param jsonCityFc JsonCityFcInfo
     *
     */
    public static void saveJsonCityFcToBean(Context context, JsonCityFcInfo jsonCityFc) {
        if (jsonCityFc == null) {
            return;
        }
        List<JsonCityFcInfo.JsonForecastData> jsonFcDataList =
                jsonCityFc.getForecastDataList();
        if (jsonFcDataList == null || jsonFcDataList.size() == 0) {
            return;
        }
        DatabaseManager manager = DatabaseManager.getInstance(context);
        for (JsonCityFcInfo.JsonForecastData jsonForecastData : jsonFcDataList) {
            // Entries whose city code has no City row are skipped. Forecasts are only kept for
            // cities already saved by saveJsonCityListToBean.
            City c = manager.query(City.class, "city_code", jsonForecastData.getCityCode());
            if (c == null) {
                continue;
            }
            c.setUpdateTime(new Date());
            // The city row is written back so its update time records when its forecast last
            // arrived.
            manager.createOrUpdate(c);
            // The city's old forecast rows are deleted before the tide list is checked. An entry
            // with a null tide list therefore leaves that city with no forecast rows at all.
            manager.remove(CityFcInfo.class, "city_code", jsonForecastData.getCityCode());

            List<JsonCityFcInfo.JsonHlTide> jsonHlTides = jsonForecastData.getHlTides();
            if (jsonHlTides == null) {
                continue;
            }
            List<CityFcInfo> list = new ArrayList<CityFcInfo>();
            for (JsonCityFcInfo.JsonHlTide jsonHlTide : jsonHlTides) {
                CityFcInfo info = new CityFcInfo();
                // The getters pair one to one with the setters. The water-height field is filled
                // from the tide entry's wave-height getter, and each entry carries two high and
                // two low tides.
                info.setWaterHeight(jsonHlTide.getWaveHeight());
                info.setWaterTemperature(jsonHlTide.getWaterTemperature());
                info.setHighTideTime1(jsonHlTide.getHihgTime1());
                info.setHighTideValue1(jsonHlTide.getHighValue1());
                info.setLowTideTime1(jsonHlTide.getLowTime1());
                info.setLowTideValue1(jsonHlTide.getLowValue1());
                info.setHighTideTime2(jsonHlTide.getHighTime2());
                info.setHighTideValue2(jsonHlTide.getHighValue2());
                info.setLowTideTime2(jsonHlTide.getLowTime2());
                info.setLowTideValue2(jsonHlTide.getLowValue2());
                // The tide entry's hour becomes the prediction time. The post time comes from the
                // enclosing city entry, so all rows of one city share it.
                info.setPredictionTime(jsonHlTide.getHour());
                info.setCityCode(jsonForecastData.getCityCode());
                info.setPostTime(jsonForecastData.getPostTime());
                info.setUpdateTime(new Date());
                list.add(info);
            }
            // Rows are created once per city inside the outer loop, not in one batch for the whole
            // response.
            manager.create(list);
        }
    }

    /**
     * 城市简介数据
     * @param context
     * @param jsonCityInfo JsonCityInfo
     */
    public static void saveJsonCityInfoToBean(Context context, JsonCityInfo jsonCityInfo) {
        if (jsonCityInfo == null) {
            return;
        }
        JsonCityInfo.JsonCity jsonCity = jsonCityInfo.getCity();
        DatabaseManager manager = DatabaseManager.getInstance(context);
        Map<String, Object> map = new HashMap<>();
        map.put("city_code", jsonCity.getCode());
        // The lookup by city_code lets the introduction update an existing row in place, keeping
        // fields such as the bookmark mark. When no row matches, a new City is built instead.
        City cityBean = manager.query(City.class, map);
        if (cityBean == null) {
            cityBean = new City();
        }
        cityBean.setCityCode(jsonCity.getCode());
        cityBean.setCityName(jsonCity.getName());
        cityBean.setIntroduction(jsonCity.getIntroduce());
        // Every image overwrites both URLs, so after the loop the bean holds the last image's
        // values. The small image goes to imageUrl and the big image goes to thumbnailUrl.
        for (JsonCityInfo.JsonImage jsonImage : jsonCity.getImages()) {
            cityBean.setImageUrl(jsonImage.getSmallImage());
            cityBean.setThumbnailUrl(jsonImage.getBigImage());
        }
        cityBean.setUpdateTime(new Date());

        // The bean is written with manager.update, even on the branch where it was newly built
        // above.
        manager.update(cityBean);
    }

    /**
     * 海滩列表数据
     * @param context
     * @param jsonBeachList JsonBeachList
     */
    public static void saveJsonBeachListToBean(Context context, JsonBeachList jsonBeachList) {
        // Beach bookmarks live in their own "BookBeach" file and are matched against beach codes
        // the same way city bookmarks are.
        SharedPreferences bookmarkPrefs = context.getSharedPreferences("BookBeach", Context.MODE_PRIVATE);
        if (jsonBeachList == null) {
            return;
        }
        List<JsonBeachList.JsonBeach> jsonBeaches = jsonBeachList.getBeaches();
        if (jsonBeaches == null || jsonBeaches.size() == 0) {
            // As with cities, an empty beach list keeps the stored table and version unchanged.
            return;
        }
        DatabaseManager manager = DatabaseManager.getInstance(context);
        // Unlike city rows, new beach rows get no update time here. It is set later by the info
        // and forecast saves.
        manager.removeAll(Beach.class);
        saveVersion(context, BaseVersion.BEACH, jsonBeachList.getVersion() + "");
        List<Beach> list = new ArrayList<Beach>();
        for (JsonBeachList.JsonBeach jsonBeach : jsonBeaches) {
            Beach beach = new Beach();
            beach.setBeachName(jsonBeach.getName());
            beach.setBeachCode(jsonBeach.getCode());
            String bookmarkedCode = bookmarkPrefs.getString("code", "");
            // Only a beach whose code equals the bookmarked one is marked.
            if(bookmarkedCode.equals(jsonBeach.getCode())){
                beach.setMark(true);
            }
            list.add(beach);
        }
        manager.create(list);
    }

    /**
     * 海滩简介数据
     * @param context
     * @param jsonBeachInfo JsonBeachInfo
     */
    public static void saveJsonBeachInfoToBean(Context context, JsonBeachInfo jsonBeachInfo) {
        if (jsonBeachInfo == null) {
            return;
        }
        JsonBeachInfo.JsonBeach jsonBeach = jsonBeachInfo.getBeach();
        DatabaseManager manager = DatabaseManager.getInstance(context);
        Map<String, Object> map = new HashMap<>();
        map.put("beach_code", jsonBeach.getCode());
        // An existing beach is looked up by beach_code so that its mark and other fields survive
        // the introduction update.
        Beach beachBean = manager.query(Beach.class, map);
        if (beachBean == null) {
            beachBean = new Beach();
        }
        beachBean.setBeachCode(jsonBeach.getCode());
        beachBean.setBeachName(jsonBeach.getName());
        beachBean.setIntroduction(jsonBeach.getIntroduce());
        // As with cities, the last image in the list decides both stored URLs.
        for (JsonBeachInfo.JsonImage jsonImage : jsonBeach.getImages()) {
            beachBean.setImageUrl(jsonImage.getSmallImage());
            beachBean.setThumbnailUrl(jsonImage.getBigImage());
        }
        beachBean.setUpdateTime(new Date());

        manager.update(beachBean);
    }

    /**
     * 海滩天气预报数据
     * @param context
     * @param jsonBeachFc JsonBeachFcInfo
     */
    public static void saveJsonBeachFcInfoToBean(Context context, JsonBeachFcInfo jsonBeachFc) {
        if (jsonBeachFc == null) {
            return;
        }
        List<JsonBeachFcInfo.JsonBeach> jsonBeachList =
                jsonBeachFc.getBeaches();
        if (jsonBeachList == null || jsonBeachList.size() == 0) {
            return;
        }
        DatabaseManager manager = DatabaseManager.getInstance(context);
        for (JsonBeachFcInfo.JsonBeach jsonBeach : jsonBeachList) {
            // Forecast entries for beaches missing from the Beach table are skipped entirely.
            Beach b = manager.query(Beach.class, "beach_code", jsonBeach.getBeachCode());
            if (b == null) {
                continue;
            }
            b.setUpdateTime(new Date());
            manager.createOrUpdate(b);
            // The old forecast rows for this beach are removed before the null check below. A
            // beach sent with no forecast data ends up with none stored.
            manager.remove(BeachFcInfo.class, "beach_code", jsonBeach.getBeachCode());

            List<JsonBeachFcInfo.JsonFcData> jsonFcDataList = jsonBeach.getFcDatas();
            if (jsonFcDataList == null) {
                continue;
            }
            List<BeachFcInfo> list = new ArrayList<BeachFcInfo>();
            for (JsonBeachFcInfo.JsonFcData jsonFcData : jsonFcDataList) {
                BeachFcInfo info = new BeachFcInfo();
                info.setBeachCode(jsonBeach.getBeachCode());
                info.setAirTemperature(jsonFcData.getAirTemperature());
                info.setWaterTemperature(jsonFcData.getWaterTemperature());
                info.setWaveHeight(jsonFcData.getWaveHeight());
                info.setSwimmingStatus(jsonFcData.getSwimmingStatus());
                // The swimming period from the response is stored as the best swimming time, and
                // the sight distance a few lines down becomes the visual range.
                info.setBestSwimmingTime(jsonFcData.getSwimmingPeriod());
                info.setWindDirection(jsonFcData.getWindDirection());
                info.setHealthIndex(jsonFcData.getHealthIndex());
                info.setWeatherlity(jsonFcData.getWeatherAppearance());
                info.setWindPower(jsonFcData.getWindPower());
                info.setVisualRange(jsonFcData.getSighDistance());
                info.setPredictionTime(jsonFcData.getHour());
                info.setWaterQuality(jsonFcData.getWaterQuality());
                info.setSkyStatus(jsonFcData.getSkyStatus());
                info.setNote(jsonFcData.getPrompt());
                // The post time is taken from the beach entry, so every hour of one beach carries
                // the same post time.
                info.setPostTime(jsonBeach.getPostTime());
                info.setUpdateTime(new Date());
                list.add(info);
            }
            manager.create(list);
        }
    }

    /**
     * 景区列表数据
     * @param context
     * @param jsonResortList JsonResortList
     */
    public static void saveJsonResortListToBean(Context context, JsonResortList jsonResortList) {
        // Resort bookmarks are read from "BookResort" and matched on resort codes.
        SharedPreferences bookmarkPrefs = context.getSharedPreferences("BookResort", Context.MODE_PRIVATE);
        if (jsonResortList == null) {
            return;
        }
        List<JsonResortList.JsonResort> jsonResorts = jsonResortList.getResorts();
        if (jsonResorts == null || jsonResorts.size() == 0) {
            return;
        }
        DatabaseManager manager = DatabaseManager.getInstance(context);
        // The Resort table is replaced as a whole, and new rows carry no update time until an info
        // or forecast save sets one.
        manager.removeAll(Resort.class);
        // The version is stored under the resort key as a string, e.g. 3 becomes "3".
        saveVersion(context, BaseVersion.RESORT, jsonResortList.getVersion() + "");
        List<Resort> list = new ArrayList<Resort>();
        for (JsonResortList.JsonResort jsonResort : jsonResorts) {
            Resort resort = new Resort();
            resort.setResortCode(jsonResort.getCode());
            resort.setResortName(jsonResort.getName());
            String bookmarkedCode = bookmarkPrefs.getString("code", "");
            if(bookmarkedCode.equals(jsonResort.getCode())){
                resort.setMark(true);
            }
            list.add(resort);
        }
        manager.create(list);
    }

    /**
     * 景区简介数据
     * @param context
     * @param jsonResortInfo JsonResortInfo
     */
    public static void saveJsonResortInfoToBean(Context context, JsonResortInfo jsonResortInfo) {
        if (jsonResortInfo == null) {
            return;
        }
        JsonResortInfo.JsonResort jsonResort = jsonResortInfo.getResort();
        DatabaseManager manager = DatabaseManager.getInstance(context);
        Map<String, Object> map = new HashMap<>();
        map.put("resort_code", jsonResort.getCode());
        // Looking up by resort_code keeps the bookmark mark and other stored fields when the
        // introduction is refreshed.
        Resort resortBean = manager.query(Resort.class, map);
        if (resortBean == null) {
            resortBean = new Resort();
        }
        resortBean.setResortCode(jsonResort.getCode());
        resortBean.setResortName(jsonResort.getName());
        resortBean.setIntroduction(jsonResort.getIntroduce());
        // Only the last image's small and big URLs remain on the bean after the loop.
        for (JsonResortInfo.JsonImage jsonImage : jsonResort.getImages()) {
            resortBean.setImageUrl(jsonImage.getSmallImage());
            resortBean.setThumbnailUrl(jsonImage.getBigImage());
        }
        resortBean.setUpdateTime(new Date());

        manager.update(resortBean);
    }

    /**
     * 景区天气预报数据
     * @param context
     * @param jsonResortFc JsonResortFcInfo
     */
    public static void saveJsonResortFcInfoToBean(Context context, JsonResortFcInfo jsonResortFc) {
        if (jsonResortFc == null) {
            return;
        }
        List<JsonResortFcInfo.JsonForecastData> jsonForecastDataList =
                jsonResortFc.getForecastData();
        if (jsonForecastDataList == null || jsonForecastDataList.size() == 0) {
            return;
        }
        DatabaseManager manager = DatabaseManager.getInstance(context);
        // Rows are gathered across all resorts and written in one create call after the loop. Each
        // forecast entry yields one ResortFcInfo row.
        List<ResortFcInfo> list = new ArrayList<ResortFcInfo>();
        for (JsonResortFcInfo.JsonForecastData jsonForecastData : jsonForecastDataList) {
            // Resorts absent from the Resort table are skipped, so their forecast is dropped.
            Resort r = manager.query(Resort.class, "resort_code", jsonForecastData.getResortCode());
            if (r == null) {
                continue;
            }
            r.setUpdateTime(new Date());
            manager.createOrUpdate(r);
            // Old forecast rows for this resort are deleted before the new row is added. A resort
            // that appears twice in one response keeps only the rows gathered in this call.
            manager.remove(ResortFcInfo.class, "resort_code", jsonForecastData.getResortCode());

            ResortFcInfo info = new ResortFcInfo();
            // The code is copied from the stored resort row, which equals the entry's code because
            // the row was found by it.
            info.setResortCode(r.getResortCode());
            info.setWaterTemperature(jsonForecastData.getWaterTemperature());
            info.setWaveHeight(jsonForecastData.getWaveHeight());
            info.setPrecipitation(jsonForecastData.getPrecipitation());
            info.setWindPower(jsonForecastData.getWindPower());
            info.setAirTemperature(jsonForecastData.getAirTemperature());
            info.setVisibility(jsonForecastData.getVisibility());
            info.setUvIndex(jsonForecastData.getUvIndex());
            // The sunblock, underwater, marine-tourism, seaside, beach and fishing indexes are
            // stored under differently worded setters. The pairing follows the call order shown.
            info.setSunProtectionIndex(jsonForecastData.getSunblockIndex());
            info.setWaterQualityIndex(jsonForecastData.getWaterQualityIndex());
            info.setSeaStateIndex(jsonForecastData.getSeaStateIndex());
            info.setSubmarineViewIndex(jsonForecastData.getUnderwaterIndex());
            info.setMarineSightSeeingIndex(jsonForecastData.getMarineTourismIndex());
            info.setSeasideSightSeeingIndex(jsonForecastData.getSeasideIndex());
            info.setSwimmingIndex(jsonForecastData.getSwimmingIndex());
            info.setMarineLeisureIndex(jsonForecastData.getMarineLeisureIndex());
            info.setBeachLeisureIndex(jsonForecastData.getBeachIndex());
            info.setSeaFishingIndex(jsonForecastData.getFishingIndex());
            info.setPostTime(jsonForecastData.getPostTime());
            info.setWeatherlity(jsonForecastData.getWeatherAppearance());
            info.setCloudCount(jsonForecastData.getCloudCount());
            info.setUpdateTime(new Date());
            list.add(info);
        }
        manager.create(list);
    }

    /**
     * 波浪预报图片数据
     * @param context
     * @param jsonWaveFc JsonWaveFcInfo
     *
     */
    public static void saveJsonWaveFcInfoToBean(Context context, JsonWaveFcInfo jsonWaveFc) {
        if (jsonWaveFc == null) {
            return;
        }
        JsonWaveFcInfo.JsonWaveData jsonWaveData =
                jsonWaveFc.getWaveData();
        if (jsonWaveData == null) {
            return;
        }
        DatabaseManager manager = DatabaseManager.getInstance(context);
        // The wave table is cleared before the data list is checked. A response whose wave block
        // has no data entries therefore leaves no wave rows stored.
        manager.removeAll(WaveFcInfo.class);

        List<JsonWaveFcInfo.JsonData> jsonDataList = jsonWaveData.getData();
        if (jsonDataList == null || jsonDataList.size() == 0) {
            return;
        }
        List<WaveFcInfo> list = new ArrayList<WaveFcInfo>();
        // The loop walks getData() again, which is the same list already checked as jsonDataList.
        for (JsonWaveFcInfo.JsonData jsonData : jsonWaveData.getData()) {
            WaveFcInfo fcInfo = new WaveFcInfo();
            // All images share the post time of the enclosing wave block and differ only by hour
            // and URL.
            fcInfo.setPostTime(jsonWaveData.getPostTime());
            fcInfo.setPredictionTime(jsonData.getHour());
            fcInfo.setImageUrl(jsonData.getImageUrl());
            fcInfo.setUpdateTime(new Date());
            list.add(fcInfo);
        }
        manager.create(list);
    }

    /**
     * 温度预报图片数据
     * @param context
     * @param jsonTempFcInfo JsonTempFcInfo
     *
     */
    public static void saveJsonTempFcInfoToBean(Context context, JsonTempFcInfo jsonTempFcInfo) {
        if (jsonTempFcInfo == null) {
            return;
        }
        List<JsonTempFcInfo.JsonTempData> jsonTempDataList =
                jsonTempFcInfo.getFcData();
        if (jsonTempDataList == null || jsonTempDataList.size() == 0) {
            return;
        }
        // No table-wide clear happens here. Rows are replaced area by area, so areas missing from
        // the response keep their earlier images.
        DatabaseManager manager = DatabaseManager.getInstance(context);

        List<TempFcInfo> list = new ArrayList<TempFcInfo>();
        for (JsonTempFcInfo.JsonTempData jsonTempData : jsonTempDataList) {
            List<JsonTempFcInfo.JsonData> jsonDataList = jsonTempData.getFcds();
            // An area with no entries is skipped before its old rows are deleted, so its stored
            // images survive.
            if (jsonDataList == null || jsonDataList.size() == 0) {
                continue;
            }
            // The area's scope is the key, matched against the sea_area_number column, for
            // deleting that area's earlier rows.
            manager.remove(TempFcInfo.class, "sea_area_number", jsonTempData.getScope());
            for (JsonTempFcInfo.JsonData jsonData : jsonTempData.getFcds()) {
                // Entries with an hour of -1 produce no row.
                if (jsonData.getHour() == -1)
                    continue;
                TempFcInfo fcInfo = new TempFcInfo();
                fcInfo.setAreaNumber(jsonTempData.getScope());
                fcInfo.setPostTime(jsonTempData.getPostTime());
                fcInfo.setPredictionTime(jsonData.getHour());
                fcInfo.setImageUrl(jsonData.getImageUrl());
                fcInfo.setUpdateTime(new Date());
                list.add(fcInfo);
            }
        }
        // Rows for all areas are written together after both loops.
        manager.create(list);
    }

    /**
     * 潮汐列表数据
     * @param context
     * @param jsonTidalList JsonTidalList
     */
    public static void saveJsonTidalListToBean(Context context, JsonTidalList jsonTidalList) {
        // Tide-station bookmarks come from "BookTidal" and are matched on station codes.
        SharedPreferences bookmarkPrefs = context.getSharedPreferences("BookTidal", Context.MODE_PRIVATE);
        if (jsonTidalList == null) {
            return;
        }
        List<JsonTidalList.JsonTidal> jsonTidals = jsonTidalList.getTideStations();
        if (jsonTidals == null || jsonTidals.size() == 0) {
            return;
        }
        DatabaseManager manager = DatabaseManager.getInstance(context);
        // The Tidal table is replaced completely, and stations dropped by the server disappear.
        manager.removeAll(Tidal.class);
        // The station list version is stored as a string under the tidal key.
        saveVersion(context, BaseVersion.TIDAL, jsonTidalList.getVersion() + "");
        List<Tidal> list = new ArrayList<Tidal>();
        for (JsonTidalList.JsonTidal jsonTidal : jsonTidals) {
            Tidal tidal = new Tidal();
            tidal.setTidalName(jsonTidal.getName());
            tidal.setTidalCode(jsonTidal.getCode());
            String bookmarkedCode = bookmarkPrefs.getString("code", "");
            if(bookmarkedCode.equals(jsonTidal.getCode())){
                tidal.setMark(true);
            }
            list.add(tidal);
        }
        manager.create(list);
    }

    /**
     * 潮汐预报数据
     * @param context
     * @param jsonTidalFc JsonTidalFcInfo
     *
     */
    public static void saveJsonTidalFcToBean(Context context, JsonTidalFcInfo jsonTidalFc) {
        if (jsonTidalFc == null) {
            return;
        }
        List<JsonTidalFcInfo.JsonForecastData> jsonFcDataList =
                jsonTidalFc.getForecastData();
        if (jsonFcDataList == null || jsonFcDataList.size() == 0) {
            return;
        }
        DatabaseManager manager = DatabaseManager.getInstance(context);
        for (JsonTidalFcInfo.JsonForecastData jsonForecastData : jsonFcDataList) {
            // The entry's city-code getter supplies the tide-station code used for the lookup, the
            // delete and every new row.
            Tidal t = manager.query(Tidal.class, "tidal_code", jsonForecastData.getCityCode());
            if (t == null) {
                continue;
            }
            t.setUpdateTime(new Date());
            manager.createOrUpdate(t);
            // Old forecast rows are removed before the null check, so an entry without data clears
            // that station's forecast.
            manager.remove(TidalFcInfo.class, "tidal_code", jsonForecastData.getCityCode());

            List<JsonTidalFcInfo.JsonHlTide> jsonForecastList = jsonForecastData.getDatas();
            if (jsonForecastList == null) {
                continue;
            }
            List<TidalFcInfo> list = new ArrayList<TidalFcInfo>();
            for (JsonTidalFcInfo.JsonHlTide jsonFcData : jsonForecastList) {
                TidalFcInfo info = new TidalFcInfo();
                info.setTidalCode(jsonForecastData.getCityCode());
                // Each data item's tide time becomes its prediction time, and the station name is
                // copied onto every row.
                info.setPredictionTime(jsonFcData.getTideTime());
                info.setTidalName(jsonForecastData.getCityName());
                // Hours 0 through 23 map one to one onto twenty-four water-level fields, giving
                // one full day per row.
                info.setHour0WaterLevel(jsonFcData.getHour0());
                info.setHour1WaterLevel(jsonFcData.getHour1());
                info.setHour2WaterLevel(jsonFcData.getHour2());
                info.setHour3WaterLevel(jsonFcData.getHour3());
                info.setHour4WaterLevel(jsonFcData.getHour4());
                info.setHour5WaterLevel(jsonFcData.getHour5());
                info.setHour6WaterLevel(jsonFcData.getHour6());
                info.setHour7WaterLevel(jsonFcData.getHour7());
                info.setHour8WaterLevel(jsonFcData.getHour8());
                info.setHour9WaterLevel(jsonFcData.getHour9());
                info.setHour10WaterLevel(jsonFcData.getHour10());
                info.setHour11WaterLevel(jsonFcData.getHour11());
                info.setHour12WaterLevel(jsonFcData.getHour12());
                info.setHour13WaterLevel(jsonFcData.getHour13());
                info.setHour14WaterLevel(jsonFcData.getHour14());
                info.setHour15WaterLevel(jsonFcData.getHour15());
                info.setHour16WaterLevel(jsonFcData.getHour16());
                info.setHour17WaterLevel(jsonFcData.getHour17());
                info.setHour18WaterLevel(jsonFcData.getHour18());
                info.setHour19WaterLevel(jsonFcData.getHour19());
                info.setHour20WaterLevel(jsonFcData.getHour20());
                info.setHour21WaterLevel(jsonFcData.getHour21());
                info.setHour22WaterLevel(jsonFcData.getHour22());
                info.setHour23WaterLevel(jsonFcData.getHour23());
                // Two high and two low tides, each with a time and a value, follow the hourly
                // levels.
                info.setHighTideTime1(jsonFcData.getHihgTime1());
                info.setHighTideValue1(jsonFcData.getHighValue1());
                info.setLowTideTime1(jsonFcData.getLowTime1());
                info.setLowTideValue1(jsonFcData.getLowValue1());
                info.setHighTideTime2(jsonFcData.getHihgTime2());
                info.setHighTideValue2(jsonFcData.getHighValue2());
                info.setLowTideTime2(jsonFcData.getLowTime2());
                info.setLowTideValue2(jsonFcData.getLowValue2());
                info.setUpdateTime(new Date());
                list.add(info);
            }
            // One batch is created per station.
            manager.create(list);
        }
    }

    /**
     * 海域列表数据
     * @param context
     * @param jsonSeaIceList JsonSeaIceList
     */
    public static void saveJsonSeaListToBean(Context context, JsonSeaIceList jsonSeaIceList) {
        if (jsonSeaIceList == null) {
            return;
        }
        List<JsonSeaIceList.JsonSea> jsonSeas = jsonSeaIceList.getSeaAreas();
        if (jsonSeas == null || jsonSeas.size() == 0) {
            return;
        }
        DatabaseManager manager = DatabaseManager.getInstance(context);
        // Sea areas get no bookmark handling, unlike cities or beaches. The table is simply
        // cleared and refilled.
        manager.removeAll(SeaArea.class);
        saveVersion(context, BaseVersion.SEAAREA, jsonSeaIceList.getVersion() + "");
        List<SeaArea> list = new ArrayList<SeaArea>();
        for (JsonSeaIceList.JsonSea jsonSea : jsonSeas) {
            SeaArea seaArea = new SeaArea();
            seaArea.setSeaAreaName(jsonSea.getName());
            seaArea.setSeaAreaNumber(jsonSea.getCode());
            // The GPS string is stored exactly as received.
            seaArea.setAreaGps(jsonSea.getGpsStr());
            list.add(seaArea);
        }
        manager.create(list);
    }

    /**
     * 海域预报数据
     * @param context
     * @param jsonNearSeaFcInfo JsonNearSeaFcInfo
     */
    public static void saveJsonNearSeaFcInfoToBean(Context context, JsonNearSeaFcInfo jsonNearSeaFcInfo) {
        if (jsonNearSeaFcInfo == null) {
            return;
        }
        List<JsonNearSeaFcInfo.JsonFcData> jsonFcDataList =
                jsonNearSeaFcInfo.getFcDatas();
        if (jsonFcDataList == null || jsonFcDataList.size() == 0) {
            return;
        }
        DatabaseManager manager = DatabaseManager.getInstance(context);
        // The table is cleared only after the list proved non-empty, so every area's forecast is
        // replaced together in one call.
        manager.removeAll(SeaAreaFcInfo.class);
        List<SeaAreaFcInfo> list = new ArrayList<SeaAreaFcInfo>();
        for (JsonNearSeaFcInfo.JsonFcData jsonFcData : jsonFcDataList) {
            SeaAreaFcInfo info = new SeaAreaFcInfo();
            // Each entry carries its own area code and hour, so one row is stored per area per
            // hour.
            info.setSeaAreaNumber(jsonFcData.getCode());
            info.setPostTime(jsonFcData.getPostTime());
            info.setPredictionTime(jsonFcData.getHour());
            info.setAverageFlowDirection(jsonFcData.getAverageFlowDirection());
            info.setMaxFlowDirection(jsonFcData.getMaxFlowDirection());
            info.setAverageFlowSpeed(jsonFcData.getAverageFlowSpeed());
            info.setMaxFlowSpeed(jsonFcData.getMaxFlowSpeed());
            info.setSeaSurfaceTemperature(jsonFcData.getSeaTemperature());
            info.setSurgeHeight(jsonFcData.getSurgeHeight());
            info.setWaveHeight(jsonFcData.getWaveHeight());
            info.setUpdateTime(new Date());
            list.add(info);
        }
        manager.create(list);
    }

    /**
     * 海冰预报数据
     * @param context
     * @param jsonSeaIceFc JsonSeaIceFcInfo
     */
    public static void saveJsonSeaIceFcInfoToBean(Context context, JsonSeaIceFcInfo jsonSeaIceFc,
                                                  int oceanType) {
        if (jsonSeaIceFc == null) {
            return;
        }
        JsonSeaIceFcInfo.JsonFcData jsonFcData =
                jsonSeaIceFc.getFcData();
        if (jsonFcData == null) {
            return;
        }
        DatabaseManager manager = DatabaseManager.getInstance(context);
        // Only rows with this oceanType are removed. Calling with type 1 and then type 2 leaves
        // one row for each type, while calling with type 1 twice keeps just the second.
        manager.remove(OceanFcInfo.class, "ocean_type", oceanType);

        OceanFcInfo oceanFcInfo = new OceanFcInfo();
        oceanFcInfo.setOceanType(oceanType);
        oceanFcInfo.setNumber(jsonFcData.getNumber());
        oceanFcInfo.setTime(jsonFcData.getTime());
        oceanFcInfo.setAddress(jsonFcData.getAddress());
        oceanFcInfo.setContent(jsonFcData.getContent());
        oceanFcInfo.setFax(jsonFcData.getFax());
        oceanFcInfo.setTelephone(jsonFcData.getTel());
        oceanFcInfo.setOrganization(jsonFcData.getOrganization());
        oceanFcInfo.setTitle1(jsonFcData.getTitle1());
        // The images value from the response is passed straight to setImageurl.
        oceanFcInfo.setImageurl(jsonFcData.getImages());
        oceanFcInfo.setUpdateTime(new Date());
        manager.create(oceanFcInfo);
    }

    /**
     * 灾害信息数据
     * @param context
     * @param jsonWarnInfo JsonWarnInfo
     */
    public static void saveJsonWarnInfoToBean(Context context, JsonWarnInfo jsonWarnInfo,
                                              int disasterType) {
        if (jsonWarnInfo == null) {
            return;
        }
        JsonWarnInfo.JsonWarnData jsonWarnData =
                jsonWarnInfo.getWarnData();
        if (jsonWarnData == null) {
            return;
        }
        DatabaseManager manager = DatabaseManager.getInstance(context);
        // Rows of other disaster types stay untouched, so at most one warning row per type remains
        // after each call.
        manager.remove(OceanWarnInfo.class, "disaster_type", disasterType);

        OceanWarnInfo oceanWarnInfo = new OceanWarnInfo();
        oceanWarnInfo.setDisasterType(disasterType);
        oceanWarnInfo.setNumber(jsonWarnData.getNumber());
        oceanWarnInfo.setOrganization(jsonWarnData.getOrganization());
        oceanWarnInfo.setTitle1(jsonWarnData.getTitle1());
        oceanWarnInfo.setTime(jsonWarnData.getTime());
        oceanWarnInfo.setContent(jsonWarnData.getContent());
        // The warning level is copied as received, with no mapping here.
        oceanWarnInfo.setWarnLevel(jsonWarnData.getWarnLevel());
        oceanWarnInfo.setTel(jsonWarnData.getTel());
        oceanWarnInfo.setImageUrl(jsonWarnData.getImages());
        oceanWarnInfo.setUpdateTime(new Date());
        manager.create(oceanWarnInfo);
    }

    /**
     * 台风列表数据
     * @param context
     * @param jsonTyphoonsList JsonTyphoonList
     */
    public static void saveJsonTyphoonListToBean(Context context, JsonTyphoonList jsonTyphoonsList) {
        if (jsonTyphoonsList == null) {
            return;
        }
        List<JsonTyphoonList.JsonTyphoon> jsonTyphoonList =
                jsonTyphoonsList.getForecastPosts();
        if (jsonTyphoonList == null || jsonTyphoonList.size() == 0) {
            return;
        }
        DatabaseManager manager = DatabaseManager.getInstance(context);
        manager.removeAll(Typhoon.class);
        // The version is passed without appending "", so getVersion already yields a String here.
        saveVersion(context, BaseVersion.TYPHOON, jsonTyphoonsList.getVersion());

        List<Typhoon> list = new ArrayList<Typhoon>();
        for (JsonTyphoonList.JsonTyphoon jsonTyphoon : jsonTyphoonList) {
            // Only entries whose name equals the fixed literal become rows. If none match, the
            // cleared table stays empty but the new version is still saved.
            if (jsonTyphoon.getName().equals("国家海洋预报台")) {
                Typhoon typhoon = new Typhoon();
                typhoon.setPortCode(jsonTyphoon.getCode());
                typhoon.setPortName(jsonTyphoon.getName());
                list.add(typhoon);
            }
        }
        // The filtered list is written in one create call, even when it is empty.
        manager.create(list);
    }

    /**
     * 台风信息数据集
     * @param context
     * @param jsonTyphoonInfoList JsonTyphoonFcInfo
     */
    public static void saveJsonTyphoonInfoListToBean(Context context, JsonTyphoonFcInfo
            jsonTyphoonInfoList) {
        if (jsonTyphoonInfoList == null) {
            return;
        }
        List<JsonTyphoonFcInfo.JsonTyphoonInfo> typhoonInfoList =
                jsonTyphoonInfoList.getTyphoonInfos();
        // A null typhoon list still clears all forecast and track rows. TyphoonInfo rows are left
        // in place.
        DatabaseManager manager = DatabaseManager.getInstance(context);
        if (typhoonInfoList == null) {
            manager.removeAll(TyphoonFcInfo.class);
        } else {
            // Both branches clear the table, so every call starts from no forecast or track rows.
            manager.removeAll(TyphoonFcInfo.class);
            for (JsonTyphoonFcInfo.JsonTyphoonInfo jsonTyphoonInfo : typhoonInfoList) {
                // 处理台风
                TyphoonInfo typhoonInfo
                        = manager.query(TyphoonInfo.class, "typhoon_code", jsonTyphoonInfo.getTyphoonId());
                if (typhoonInfo == null) {
                    typhoonInfo = new TyphoonInfo();
                }
                typhoonInfo.setTyphoonName(jsonTyphoonInfo.getName());
                typhoonInfo.setTyphoonCode(jsonTyphoonInfo.getTyphoonId());
                typhoonInfo.setPostTime(jsonTyphoonInfo.getPostTime());
                typhoonInfo.setUpdateTime(new Date());
                // createOrUpdate covers both the newly built row and the found one.
                manager.createOrUpdate(typhoonInfo);

                // 预报路径
                List<JsonTyphoonFcInfo.JsonPortInfo> jsonPortInfoList = jsonTyphoonInfo.getPortInfo();
                if (jsonPortInfoList != null) {
                    for (JsonTyphoonFcInfo.JsonPortInfo jsonPortInfo : jsonPortInfoList) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("port_code", jsonPortInfo.getPortCode());
                        params.put("typhoon_code", jsonTyphoonInfo.getTyphoonId());
                        // Rows are removed for this port and typhoon pair. After the table-wide
                        // clear, this only matters when the same pair appears more than once in
                        // this response.
                        manager.remove(TyphoonFcInfo.class, params);

                        String portName = jsonPortInfo.getPortName();
                        String portCode = jsonPortInfo.getPortCode();
                        List<JsonTyphoonFcInfo.JsonFcData> jsonFcDataList = jsonPortInfo.getFcData();
                        // A port without forecast data gets no rows, and the loop moves on to the
                        // next port.
                        if (jsonFcDataList == null) {
                            continue;
                        }
                        List<TyphoonFcInfo> list = new ArrayList<>();
                        for (JsonTyphoonFcInfo.JsonFcData jsonFcData : jsonFcDataList) {
                            TyphoonFcInfo info = new TyphoonFcInfo();
                            info.setPortCode(portCode);
                            info.setPortName(portName);
                            info.setPredictionTime(jsonFcData.getHour());
                            info.setLon(jsonFcData.getLon());
                            info.setLat(jsonFcData.getLat());
                            info.setCenterPressure(jsonFcData.getCenterPressure());
                            info.setWindSpeed(jsonFcData.getWindSpeed());
                            info.setRadius8(jsonFcData.getRadius8());
                            info.setRadius10(jsonFcData.getRadius10());
                            // Forecast points take the typhoon's post time, while track points
                            // below take each point's own time.
                            info.setPostTime(jsonTyphoonInfo.getPostTime());
                            info.setUpdateTime(new Date());
                            info.setTyphoonCode(jsonTyphoonInfo.getTyphoonId());
                            // The history flag is false on predicted points and true on observed
                            // track points. Both kinds share the table and the typhoon code.
                            info.setHistory(false);
                            list.add(info);
                        }
                        manager.create(list);
                    }
                }

                // 实况路径
                List<JsonTyphoonFcInfo.JsonHistoryData> jsonHistoryDataList = jsonTyphoonInfo.getHistoryData();
                if (jsonHistoryDataList != null) {
                    List<TyphoonFcInfo> list = new ArrayList<>();
                    for (JsonTyphoonFcInfo.JsonHistoryData jsonHistoryData : jsonHistoryDataList) {
                        TyphoonFcInfo info = new TyphoonFcInfo();
                        info.setPostTime(jsonHistoryData.getTime());
                        // Track longitude and latitude come from the pionte and piontn getters.
                        // Track rows carry no port code or port name.
                        info.setLon(jsonHistoryData.getPionte());
                        info.setLat(jsonHistoryData.getPiontn());
                        info.setCenterPressure(jsonHistoryData.getCenterPressure());
                        info.setWindSpeed(jsonHistoryData.getWindSpeed());
                        info.setRadius8(jsonHistoryData.getRadius8());
                        info.setRadius10(jsonHistoryData.getRadius10());
                        info.setUpdateTime(new Date());
                        info.setTyphoonCode(jsonTyphoonInfo.getTyphoonId());
                        info.setHistory(true);
                        list.add(info);
                    }
                    // The track list is ordered by CommonUitls.sortList before creation, so rows
                    // are inserted in the order it leaves them.
                    CommonUitls.sortList(list);
                    manager.create(list);
                }
            }
        }
    }

    /**
     * 风场图片数据
     * @param context
     * @param jsonWindfarmInfo JsonWindfarmInfo
     */
    public static void saveJsonWindfarmInfoToBean(Context context, JsonWindfarmInfo jsonWindfarmInfo) {
        if (jsonWindfarmInfo == null) {
            return;
        }
        JsonWindfarmInfo.JsonWindFarm jsonWindFarm =
                jsonWindfarmInfo.getWindFarm();
        if (jsonWindFarm == null) {
            return;
        }
        List<JsonWindfarmInfo.JsonData> jsonDataList = jsonWindFarm.getData();
        // The data list is checked before removeAll, so an empty response keeps the earlier wind
        // images, unlike the wave save.
        if(jsonDataList==null||jsonDataList.size()==0){
            return;
        }
        DatabaseManager manager = DatabaseManager.getInstance(context);
        manager.removeAll(WindfarmInfo.class);
        List<WindfarmInfo> list=new ArrayList<>();
        for (JsonWindfarmInfo.JsonData jsonData : jsonDataList) {
            WindfarmInfo info = new WindfarmInfo();
            // All images share the wind block's post time and differ only by hour and URL.
            info.setPostTime(jsonWindFarm.getPostTime());
            info.setPredictionTime(jsonData.getHour());
            info.setImageUrl(jsonData.getImageUrl());
            info.setUpdateTime(new Date());
            list.add(info);
        }
        manager.create(list);
    }

    /**
     * 航线列表数据
     * @param context
     * @param jsonRoutesList JsonRoutesList
     */
    public static void saveJsonRouteListToBean(Context context, JsonRoutesList jsonRoutesList) {
        // Route bookmarks come from "BookRoute" and are matched on route codes.
        SharedPreferences bookmarkPrefs = context.getSharedPreferences("BookRoute", Context.MODE_PRIVATE);
        if (jsonRoutesList == null) {
            return;
        }
        List<JsonRoutesList.JsonRoute> jsonRouteList= jsonRoutesList.getRoutes();
        if (jsonRouteList == null || jsonRouteList.size() == 0) {
            return;
        }
        DatabaseManager manager = DatabaseManager.getInstance(context);
        // The Route table is replaced as a whole, and routes missing from the new list lose their
        // bookmark mark with them.
        manager.removeAll(Route.class);
        // The route list version is stored as a string under the route key.
        saveVersion(context, BaseVersion.ROUTE, jsonRoutesList.getVersion() + "");
        List<Route> list = new ArrayList<Route>();

        for (JsonRoutesList.JsonRoute jsonRoute : jsonRouteList) {
            Route route = new Route();
            route.setRouteCode(jsonRoute.getCode());
            route.setRouteName(jsonRoute.getName());
            String bookmarkedCode = bookmarkPrefs.getString("code", "");
            if(bookmarkedCode.equals(jsonRoute.getCode())){
                route.setMark(true);
            }
            list.add(route);
        }
        manager.create(list);
    }


    /**
     * 航线预报数据
     * @param context
     * @param jsonRouteFcInfo JsonRouteFcInfo
     */
    public static void saveJsonRouteFcInfoToBean(Context context, JsonRouteFcInfo jsonRouteFcInfo) {
        if (jsonRouteFcInfo == null) {
            return;
        }
        List<JsonRouteFcInfo.JsonRoute> jsonRouteList = jsonRouteFcInfo.getRoutes();
        // Only null stops the method; an empty list passes and the loop simply does nothing.
        if (jsonRouteList == null) {
            return;
        }
        DatabaseManager manager = DatabaseManager.getInstance(context);

        for (JsonRouteFcInfo.JsonRoute jsonRoute : jsonRouteList) {
            Map<String, Object> params = new HashMap<>();
            params.put("route_code", jsonRoute.getRouteCode());
            // The forecast rows are removed first, and the same params map, keyed on route_code,
            // is then reused to find the Route row.
            manager.remove(RouteFcInfo.class, params);
            Route routeInfo
                    = manager.query(Route.class, params);
            if (routeInfo == null) {
                // Unlike the other forecast saves, a missing route is created here instead of
                // being skipped. Forecasts can therefore arrive before the route list.
                routeInfo = new Route();
            }
            routeInfo.setRouteCode(jsonRoute.getRouteCode());
            routeInfo.setRouteName(jsonRoute.getRouteName());
            // The route name is refreshed from the forecast. On an existing row, fields not set
            // here, such as the mark, stay as they were.
            manager.createOrUpdate(routeInfo);


            List<JsonRouteFcInfo.JsonFcData> jsonFcDataList = jsonRoute.getFcDatas();
            // A route sent without forecast data keeps its Route row but no forecast rows, because
            // those were already removed.
            if (jsonFcDataList == null) {
                continue;
            }
            List<RouteFcInfo> routeFcDataList = new ArrayList<>();
            for (JsonRouteFcInfo.JsonFcData jsonFcData : jsonFcDataList) {
                RouteFcInfo routeFcData = new RouteFcInfo();
                routeFcData.setWaveHeight(jsonFcData.getWaveHeight());
                routeFcData.setPredictionTime(jsonFcData.getHour());
                routeFcData.setNote(jsonFcData.getPrompt());
                routeFcData.setWeatherAppearance(jsonFcData.getWeatherAppearance());
                routeFcData.setTotalCloudAmount(jsonFcData.getCloudCount());
                routeFcData.setRouteCode(jsonRoute.getRouteCode());
                routeFcData.setVisualRange(jsonFcData.getSighDistance());
                routeFcData.setVisibility(jsonFcData.getVisibility());
                routeFcData.setWaveLevel(jsonFcData.getWaveLevel());
                routeFcData.setWindPower(jsonFcData.getWindPower());
                routeFcData.setSeaState(jsonFcData.getSeaState());
                routeFcData.setPostTime(jsonRoute.getPostTime());
                // The route-level image URL and post time are copied onto every hourly row.
                routeFcData.setImageUrl(jsonRoute.getImage());
                routeFcData.setUpdateTime(new Date());
                routeFcDataList.add(routeFcData);
            }
            manager.create(routeFcDataList);
        }
    }

    /**
     * 渔港预警数据集
     * @param context
     * @param jsonFishPortWarnInfo JsonFishPortWarnInfo
     */
    public static void saveJsonFishPortWarnInfoToBean(Context context, JsonFishPortWarnInfo
            jsonFishPortWarnInfo) {
        if (jsonFishPortWarnInfo == null) {
            return;
        }

        List<JsonFishPortWarnInfo.JsonPort> jsonPortList = jsonFishPortWarnInfo.getFishPorts();
        // A null port list returns before any removal, so the stored port forecasts stay.
        if (jsonPortList == null) {
            return;
        }

        DatabaseManager manager = DatabaseManager.getInstance(context);
        // Wave and wind rows are collected across all ports and written in two batches after the
        // loop.
        List<FishPortWaveFcInfo> fishPortWaveFcInfos = new ArrayList<>();
        List<FishPortWindFcInfo> fishPortWindFcInfos = new ArrayList<>();

        for (JsonFishPortWarnInfo.JsonPort jsonPort : jsonPortList) {
            // A port's earlier rows give way to the ones in this response.
            manager.remove(FishPortWaveFcInfo.class, "fishery_number", jsonPort.getPortCode());
            manager.remove(FishPortWindFcInfo.class, "fishery_number", jsonPort.getPortCode());
            // Wave and wind lists are optional independently, so a port can receive rows of one
            // kind only.
            List<JsonFishPortWarnInfo.JsonWaveFcData> waveFcDataList = jsonPort.getWaveFcData();
            if (waveFcDataList != null) {
                for (JsonFishPortWarnInfo.JsonWaveFcData jsonWaveFcData : waveFcDataList) {
                    FishPortWaveFcInfo waveFcInfo = new FishPortWaveFcInfo();
                    // The port code is stored in the fishery_number column, the same column the
                    // fishing-site forecasts use.
                    waveFcInfo.setFisheryNumber(jsonPort.getPortCode());
                    waveFcInfo.setPostTime(jsonPort.getPostTime());
                    waveFcInfo.setPredictionTime(jsonWaveFcData.getHour());
                    waveFcInfo.setWaveHeightDesc(jsonWaveFcData.getWaveHeightDesc());
                    waveFcInfo.setWaveHeightLow(jsonWaveFcData.getWaveHeightLow());
                    waveFcInfo.setTrend(jsonWaveFcData.getTrend());
                    waveFcInfo.setUpdateTime(new Date());

                    fishPortWaveFcInfos.add(waveFcInfo);
                }
            }

            List<JsonFishPortWarnInfo.JsonWindFcData> windFcDataList = jsonPort.getWindFcData();
            if (windFcDataList != null) {
                for (JsonFishPortWarnInfo.JsonWindFcData jsonWindFcData : windFcDataList) {
                    FishPortWindFcInfo windFcInfo = new FishPortWindFcInfo();
                    windFcInfo.setFisheryNumber(jsonPort.getPortCode());
                    windFcInfo.setPostTime(jsonPort.getPostTime());
                    windFcInfo.setPredictionTime(jsonWindFcData.getHour());
                    // The wind-power description and lower bound are stored in the wind-level
                    // fields.
                    windFcInfo.setWindLevelDesc(jsonWindFcData.getWindPowerDesc());
                    windFcInfo.setWindLevelLow(jsonWindFcData.getWindPowerLow());
                    windFcInfo.setWindDirection(jsonWindFcData.getWindDirection());
                    windFcInfo.setTrend(jsonWindFcData.getTrend());
                    windFcInfo.setUpdateTime(new Date());

                    fishPortWindFcInfos.add(windFcInfo);
                }
            }
        }

        // Wave rows are created before wind rows.
        manager.create(fishPortWaveFcInfos);
        manager.create(fishPortWindFcInfos);
    }

    /**
     * 渔场列表数据
     * @param context
     * @param jsonFishSiteList JsonFishSiteList
     */
    public static void saveJsonFishSiteListToBean(Context context, JsonFishSiteList jsonFishSiteList) {
        if (jsonFishSiteList == null) {
            return;
        }
        List<JsonFishSiteList.JsonSite> jsonFishSites = jsonFishSiteList.getFishSites();
        if (jsonFishSites == null || jsonFishSites.size() == 0) {
            return;
        }
        DatabaseManager manager = DatabaseManager.getInstance(context);
        // The Fishery table is cleared and refilled. Fishing sites have no bookmark handling here.
        manager.removeAll(Fishery.class);
        // The fishing-site list version is stored as a string under its key.
        saveVersion(context, BaseVersion.FISHSITE, jsonFishSiteList.getVersion() + "");
        List<Fishery> list = new ArrayList<Fishery>();
        for (JsonFishSiteList.JsonSite jsonSite : jsonFishSites) {
            Fishery fishery = new Fishery();
            fishery.setFisheryName(jsonSite.getName());
            fishery.setFisheryNumber(jsonSite.getCode());
            fishery.setAreaGps(jsonSite.getGpsStr());
            // Besides name, code and GPS string, each site keeps its sn value as received.
            fishery.setSn(jsonSite.getSn());
            list.add(fishery);
        }
        manager.create(list);
    }

    /**
     * 渔场预警数据集
     * @param context
     * @param jsonFishSiteWarnInfo JsonFishSiteWarnInfo
     */
    public static void saveJsonFishSiteWarnInfoToBean(Context context, JsonFishSiteWarnInfo
            jsonFishSiteWarnInfo) {
        if (jsonFishSiteWarnInfo == null) {
            return;
        }

        List<JsonFishSiteWarnInfo.JsonSite> jsonSiteList = jsonFishSiteWarnInfo.getFishSites();
        if (jsonSiteList == null) {
            return;
        }
        DatabaseManager manager = DatabaseManager.getInstance(context);
        List<FisheryWaveFcInfo> fisheryWaveFcInfos = new ArrayList<>();
        // The sites are walked twice, once for wave data and once for wind data. Each pass looks
        // up the Fishery row and refreshes its update time, so a found site is written back twice.
        for(JsonFishSiteWarnInfo.JsonSite jsonSite:jsonSiteList) {
            // Sites missing from the Fishery table are skipped in both passes, so their forecasts
            // are never stored.
            Fishery f = manager.query(Fishery.class, "fishery_number", jsonSite.getSiteCode());
            if (f == null) {
                continue;
            }
            f.setUpdateTime(new Date());
            manager.createOrUpdate(f);
            // The site's old wave rows are deleted even when it sends no wave data, which leaves
            // it with none.
            manager.remove(FisheryWaveFcInfo.class, "fishery_number", jsonSite.getSiteCode());
            List<JsonFishSiteWarnInfo.JsonWaveFcData> waveFcDataList = jsonSite.getWaveFcData();
            if (waveFcDataList != null) {
                for (JsonFishSiteWarnInfo.JsonWaveFcData jsonWaveFcData : waveFcDataList) {
                    FisheryWaveFcInfo waveFcInfo = new FisheryWaveFcInfo();
                    waveFcInfo.setFisheryNumber(jsonSite.getSiteCode());
                    waveFcInfo.setPostTime(jsonSite.getPostTime());
                    waveFcInfo.setPredictionTime(jsonWaveFcData.getHour());
                    waveFcInfo.setWaveHeightDesc(jsonWaveFcData.getWaveHeightDesc());
                    waveFcInfo.setWaveHeightLow(jsonWaveFcData.getWaveHeightLow());
                    waveFcInfo.setTrend(jsonWaveFcData.getTrend());
                    waveFcInfo.setUpdateTime(new Date());
                    fisheryWaveFcInfos.add(waveFcInfo);
                }
            }
        }

        List<FisheryWindFcInfo> fisheryWindFcInfos = new ArrayList<>();
        for(JsonFishSiteWarnInfo.JsonSite jsonSite:jsonSiteList){
            Fishery f = manager.query(Fishery.class, "fishery_number", jsonSite.getSiteCode());
            if (f == null) {
                continue;
            }
            f.setUpdateTime(new Date());
            manager.createOrUpdate(f);
            // Wind rows are replaced per site in the same way the wave rows were in the first
            // pass.
            manager.remove(FisheryWindFcInfo.class, "fishery_number", jsonSite.getSiteCode());
            List<JsonFishSiteWarnInfo.JsonWindFcData> windFcDataList = jsonSite.getWindFcData();

            if (windFcDataList != null) {
                for (JsonFishSiteWarnInfo.JsonWindFcData jsonWindFcData : windFcDataList) {
                    FisheryWindFcInfo windFcInfo = new FisheryWindFcInfo();
                    windFcInfo.setFisheryNumber(jsonSite.getSiteCode());
                    windFcInfo.setPostTime(jsonSite.getPostTime());
                    windFcInfo.setPredictionTime(jsonWindFcData.getHour());
                    windFcInfo.setWindLevelDesc(jsonWindFcData.getWindPowerDesc());
                    windFcInfo.setWindLevelLow(jsonWindFcData.getWindPowerLow());
                    windFcInfo.setWindDirection(jsonWindFcData.getWindDirection());
                    windFcInfo.setTrend(jsonWindFcData.getTrend());
                    windFcInfo.setUpdateTime(new Date());

                    fisheryWindFcInfos.add(windFcInfo);
                }
            }
        }
        // Both lists are written only after both passes have finished.
        manager.create(fisheryWaveFcInfos);
        manager.create(fisheryWindFcInfos);
    }

    /**
     * Stores the full client app description as the single VersionInfo row.
     */
    public static void saveJsonVersionFcInfoToBean(Context context, JsonVersionFcInfo jsonVersionInfo){
        if(jsonVersionInfo==null){
            return;
        }
        JsonVersionFcInfo.JsonClientAppInfo  jsonVersionData=jsonVersionInfo.getClientAppInfos();
        if(jsonVersionData==null){
            return;
        }
        DatabaseManager manager= DatabaseManager.getInstance(context);
        // Clearing first keeps at most one VersionInfo row. Whichever of the two version saves
        // runs last decides its contents.
        manager.removeAll(VersionInfo.class);
        VersionInfo info=new VersionInfo();
        info.setAppAuthor(jsonVersionData.getAppAuthor());
        info.setUrl(jsonVersionData.getUrl());
        info.setAppName(jsonVersionData.getAppName());
        info.setAppIcon(jsonVersionData.getAppIcon());
        info.setAppSize(jsonVersionData.getAppSize());
        info.setUpdateInfo(jsonVersionData.getUpdateInfo());
        info.setUpdateTime(new Date());
        info.setAppVersionCode(jsonVersionData.getAppVersionCode());
        info.setAppVersionName(jsonVersionData.getAppVersionName());
        // The force-update value is copied as received.
        info.setForceUpdate(jsonVersionData.getForceUpdate());
        info.setMinSdk(jsonVersionData.getMinSdk());
        manager.create(info);
    }

    /**
     * Stores the latest-version response as the single VersionInfo row, using fewer fields than
     * saveJsonVersionFcInfoToBean.
     */
    public static void saveJsonLastVersionInfoToBean(Context context, JsonLastVersionInfo
             jsonLastVersionInfo){
        if(jsonLastVersionInfo==null){
            return;
        }
        JsonLastVersionInfo.JsonAppVersion jsonVersionData=jsonLastVersionInfo.getLatestAppVersion();
        if(jsonVersionData==null){
            return;
        }
        DatabaseManager manager= DatabaseManager.getInstance(context);
        // Any row written by the other version save is removed here, so fields this method does
        // not set end up unset on the new row.
        manager.removeAll(VersionInfo.class);
        VersionInfo info=new VersionInfo();
        info.setUrl(jsonVersionData.getUrl());
        info.setUpdateTime(new Date());
        info.setAppVersionCode(jsonVersionData.getAppVersionCode());
        info.setAppVersionName(jsonVersionData.getAppVersionName());
        // Appending to "" stores the upgrade value's string form in the force-update field, the
        // same text String.valueOf would give.
        info.setForceUpdate("" + jsonVersionData.getUpGrade());
        info.setUpdateInfo(jsonVersionData.getDescription());
        manager.create(info);

    }

    /**
     * Receives the number of scenes newly stored by saveJsonRealTimeSceneInfoToBean.
     */
    public interface RealTimeSceneInfoChangeListener {
        void onRealTimeSceneInfoChanged(int total_count);
    }

    /**
     * Adds scenes whose URL is not yet stored and reports how many were added through the optional
     * callback.
     */
    public static void saveJsonRealTimeSceneInfoToBean(Context ctx, JsonRealTimeSceneInfo
            jsonRealTimeSceneInfo, RealTimeSceneInfoChangeListener callback){
        if (jsonRealTimeSceneInfo == null) {
            return;
        }
        List<JsonRealTimeSceneInfo.RealTimeSceneInfo> sceneInfoList = jsonRealTimeSceneInfo.getImaginList();
        // A null or empty scene list returns before the callback, so the listener is not called at
        // all in that case.
        if (sceneInfoList == null || sceneInfoList.isEmpty()) {
            return;
        }
        DatabaseManager dm = DatabaseManager.getInstance(ctx);
        // The -1 start stays -1 when no new URL is found. With 3 entries of which 2 are new, the
        // count goes -1, 0, 1, 2 and the callback receives 2.
        int count = -1;
        for (JsonRealTimeSceneInfo.RealTimeSceneInfo jsonSceneInfo : sceneInfoList) {
            Map<String, Object> params = new HashMap<>();
            params.put("url", jsonSceneInfo.getUrl());
            // The URL is the key for each scene. Scenes already stored are left untouched, even
            // when their other fields have changed on the server.
            RealTimeSceneInfo storedInfo = dm.query(RealTimeSceneInfo.class, params);
            if (storedInfo == null) {
                RealTimeSceneInfo newInfo = new RealTimeSceneInfo();
                newInfo.setUrl(jsonSceneInfo.getUrl());
                newInfo.setCreateTime(jsonSceneInfo.getCreateTime());
                // The server's update time is kept as the user update time, and its imaginId
                // becomes the API request id.
                newInfo.setUserUpdateTime(jsonSceneInfo.getUpdateTime());
                newInfo.setApiRequestId(jsonSceneInfo.getImaginId());
                newInfo.setType(jsonSceneInfo.getType());
                newInfo.setCityName(jsonSceneInfo.getCityName());
                int i = dm.create(newInfo);
                // The value create returns is only logged and does not affect the count.
                Log.d("saveJsonRealTimeSceneInfoToBean", "check i: " + i);
                if (count < 0) {
                    count = 0;
                }
                count++;
            }
        }
        if (callback != null) {
            // The listener is called on whatever thread ran this method, once per call that got
            // past the early returns.
            callback.onRealTimeSceneInfoChanged(count);
        }

    }

    public static void saveDownloadServerUrlInfoToBean(Context ctx, JsonServerUrlInformation
            jsonServerUrlInformation) {
        if (jsonServerUrlInformation == null) {
            return;
        }
        List<JsonServerUrlInformation.Urls> urlsList = jsonServerUrlInformation.getUrldate();
        // Only the first element of the URL list is read, and any further elements are ignored. A
        // null or empty list changes nothing.
        if (urlsList != null && !urlsList.isEmpty()) {
            JsonServerUrlInformation.Urls urls = urlsList.get(0);
            // 保存所有的url
            String deleteResources = urls.getDeleteResources();
            // Each URL is logged before it is saved, including null or empty ones.
            Log.d("server information", "check deleteResources url: " + deleteResources);
            String downloadGuest = urls.getDownloadGuest();
            Log.d("server information", "check downloadGuest url: " + downloadGuest);
            String getGuestUrl = urls.getGetGuestUrl();
            Log.d("server information", "check getGuestUrl url: " + getGuestUrl);
            String upload = urls.getUpload();
            Log.d("server information", "check upload url: " + upload);
            String pushServer = urls.getPushService();
            Log.d("server information", "check push server url: " + pushServer);
            String iosHelp = urls.getIosHelp();
            Log.d("server information", "check ios help pager url: " + iosHelp);
            String androidHelp = urls.getAndroidHelp();
            Log.d("server information", "check android help pager url: " + androidHelp);

            DatabaseManager dm = DatabaseManager.getInstance(ctx);
            Map<String, Object> params = new HashMap<>();
            // The lookup is pinned to the row with _id 1, so every call reads and updates that
            // single settings row.
            params.put("_id", 1);
            ServerUrlInformation serverUrlInformation = dm.query(ServerUrlInformation.class, params);
            if (serverUrlInformation == null) {
                serverUrlInformation = new ServerUrlInformation();
            }
            // Null or empty URLs in the response do not overwrite stored ones. If upload arrives
            // empty, the previously saved upload URL stays.
            if(!TextUtils.isEmpty(deleteResources))
                serverUrlInformation.setDeleteResources(deleteResources);
            if(!TextUtils.isEmpty(downloadGuest))
                serverUrlInformation.setDownloadGuest(downloadGuest);
            if(!TextUtils.isEmpty(getGuestUrl))
                serverUrlInformation.setGetGuestUrl(getGuestUrl);
            if(!TextUtils.isEmpty(upload))
                serverUrlInformation.setUpload(upload);
            if(!TextUtils.isEmpty(pushServer))
                serverUrlInformation.setPushServer(pushServer);
            if(!TextUtils.isEmpty(iosHelp))
                serverUrlInformation.setIosHelp(iosHelp);
            if(!TextUtils.isEmpty(androidHelp))
                serverUrlInformation.setAndroidHelp(androidHelp);

            // createOrUpdate covers both the first save, when no row exists yet, and later
            // refreshes of the same row.
            dm.createOrUpdate(serverUrlInformation);
        }
    }
}

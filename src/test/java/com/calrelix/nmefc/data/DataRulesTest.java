/*
 * Covers the storage rules the screens depend on, driven through JsonToBean saves and read back
 * through the controllers, DatabaseManager and stored preferences. Each case builds its JSON
 * inline with single quotes, parses it with Gson through json, saves it, and then asserts what
 * survives. Bookmarks are expected to outlive a list replacement because they are matched again
 * from a stored code. Forecasts are replaced per city, warning type, sea-area scope or port rather
 * than appended. The last case checks the chart scaler's fit on its own, with no storage involved.
 */
package com.calrelix.nmefc.data;

import android.content.Context;
import android.graphics.Bitmap;

import com.calrelix.nmefc.activity.BaseVersion;
import com.calrelix.nmefc.api.ApiToJson;
import com.calrelix.nmefc.api.JsonToBean;
import com.calrelix.nmefc.bean.City;
import com.calrelix.nmefc.bean.CityFcInfo;
import com.calrelix.nmefc.bean.FishPortWaveFcInfo;
import com.calrelix.nmefc.bean.FishPortWindFcInfo;
import com.calrelix.nmefc.bean.OceanWarnInfo;
import com.calrelix.nmefc.bean.Resort;
import com.calrelix.nmefc.bean.Route;
import com.calrelix.nmefc.bean.TempFcInfo;
import com.calrelix.nmefc.bean.TyphoonFcInfo;
import com.calrelix.nmefc.controller.CityAndTravelController;
import com.calrelix.nmefc.controller.DisasterController;
import com.calrelix.nmefc.controller.RouteController;
import com.calrelix.nmefc.database.DatabaseManager;
import com.calrelix.nmefc.json.JsonCityFcInfo;
import com.calrelix.nmefc.json.JsonCityList;
import com.calrelix.nmefc.json.JsonFishPortWarnInfo;
import com.calrelix.nmefc.json.JsonResortList;
import com.calrelix.nmefc.json.JsonRoutesList;
import com.calrelix.nmefc.json.JsonTempFcInfo;
import com.calrelix.nmefc.json.JsonWarnInfo;
import com.calrelix.nmefc.util.CommonUitls;
import com.calrelix.nmefc.util.KeepScanZoomProcessor;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The storage rules the screens rest on: bookmarks across a list refresh, name and time sorting,
 * the per-code, per-type and per-scope replacement of stored forecasts, and the charts' fit.
 */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

    /**
     * Robolectric's application context, which every save and query below uses, so each test's
     * rows and preferences share one database and preference store.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    private static <T> T json(String text, Class<T> type) {
        // Turns single quotes into double quotes so the inline JSON needs no escaping. As a
        // result, no value written this way can contain an apostrophe.
        return new Gson().fromJson(text.replace('\'', '"'), type);
    }

    private static List<String> cityCodes(List<City> cities) {
        // Collects codes in list order, so the equality checks below also check the order of the
        // bookmarked rows.
        List<String> codes = new ArrayList<>();
        for (City c : cities) {
            codes.add(c.getCityCode());
        }
        return codes;
    }

    @Test
    public void bookmarksSurviveListRefresh() {
        // Two cities with no bookmarks yet, so the marked list must start empty.
        JsonToBean.saveJsonCityListToBean(ctx, json("{'result':0,'version':'1','cities':["
                + "{'name':'上海','code':'310100'},{'name':'青岛','code':'370200'}]}", JsonCityList.class));
        assertTrue(CityAndTravelController.getCityListMark(ctx).isEmpty());

        // Bookmarks Qingdao by its code alone, and the controller resolves it to the stored row.
        CommonUitls.BookCity(ctx, "370200");
        assertEquals(Arrays.asList("370200"), cityCodes(CityAndTravelController.getCityListMark(ctx)));

        // A new list replaces every row; the bookmark comes back from the stored code.
        JsonToBean.saveJsonCityListToBean(ctx, json("{'result':0,'version':'2','cities':["
                + "{'name':'上海','code':'310100'},{'name':'青岛','code':'370200'},"
                + "{'name':'大连','code':'210200'}]}", JsonCityList.class));
        // The version 2 list adds Dalian, giving 3 rows, while the Qingdao bookmark is still
        // reported.
        assertEquals(3, CityAndTravelController.getCityList(ctx).size());
        assertEquals(Arrays.asList("370200"), cityCodes(CityAndTravelController.getCityListMark(ctx)));
        // The list's version string is recorded under BaseVersion.CITY by the same save.
        assertEquals("2", ApiToJson.getVersion(ctx, BaseVersion.CITY));

        // An empty list keeps the stored cities and their version.
        JsonToBean.saveJsonCityListToBean(ctx, json("{'result':0,'version':'3','cities':[]}", JsonCityList.class));
        // Saving an empty cities array changes neither the 3 rows nor the version, which stays "2"
        // rather than "3".
        assertEquals(3, CityAndTravelController.getCityList(ctx).size());
        assertEquals("2", ApiToJson.getVersion(ctx, BaseVersion.CITY));

        String resorts = "{'result':0,'version':'1','resorts':[{'name':'三亚湾','code':'R1'},{'name':'北戴河','code':'R2'}]}";
        // Resorts follow the city rule: saving the identical list again after bookmarking R2 must
        // still leave exactly R2 marked.
        JsonToBean.saveJsonResortListToBean(ctx, json(resorts, JsonResortList.class));
        CommonUitls.BookResort(ctx, "R2");
        JsonToBean.saveJsonResortListToBean(ctx, json(resorts, JsonResortList.class));
        List<Resort> marked = CityAndTravelController.getResortListMark(ctx);
        assertEquals(1, marked.size());
        assertEquals("R2", marked.get(0).getResortCode());

        // The route bookmark is written straight into the BookRoute preferences before any route
        // list exists. The save that follows must pick it up from that stored code.
        ctx.getSharedPreferences("BookRoute", Context.MODE_PRIVATE).edit().putString("code", "L2").commit();
        JsonToBean.saveJsonRouteListToBean(ctx, json("{'result':0,'version':'1','routes':["
                + "{'name':'大连-烟台','code':'L1'},{'name':'海口-海安','code':'L2'}]}", JsonRoutesList.class));
        List<Route> routes = RouteController.getRouteListMark(ctx);
        assertEquals(1, routes.size());
        assertEquals("L2", routes.get(0).getRouteCode());
    }

    @Test
    public void sortsNamesByPinyinAndTrackPointsNewestFirst() {
        List<City> cities = new ArrayList<>();
        for (String name : new String[]{"上海", "北京", "广州"}) {
            City c = new City();
            c.setCityName(name);
            cities.add(c);
        }
        // Pinyin order is b (Beijing), g (Guangzhou), s (Shanghai), so the input order Shanghai,
        // Beijing, Guangzhou comes back rearranged.
        List<City> sorted = CommonUitls.onSortCity(cities);
        assertEquals("北京", sorted.get(0).getCityName());
        assertEquals("广州", sorted.get(1).getCityName());
        assertEquals("上海", sorted.get(2).getCityName());
        // The input list keeps Shanghai first, so onSortCity returns a sorted list without
        // reordering its argument.
        assertEquals("上海", cities.get(0).getCityName());

        TyphoonFcInfo old = new TyphoonFcInfo();
        old.setPostTime(new Date(1000));
        TyphoonFcInfo recent = new TyphoonFcInfo();
        recent.setPostTime(new Date(5000));
        TyphoonFcInfo undated = new TyphoonFcInfo();
        List<TyphoonFcInfo> points = new ArrayList<>(Arrays.asList(old, recent, undated));
        // sortList returns null and reorders the list in place. A point with no post time goes
        // first, then the others newest first, so 5000 ms comes before 1000 ms.
        assertNull(CommonUitls.sortList(points));
        assertSame(undated, points.get(0));
        assertSame(recent, points.get(1));
        assertSame(old, points.get(2));
    }

    @Test
    public void forecastsAreReplacedPerCityTypeAndScope() {
        JsonToBean.saveJsonCityListToBean(ctx, json("{'result':0,'version':'1','cities':["
                + "{'name':'上海','code':'310100'},{'name':'青岛','code':'370200'}]}", JsonCityList.class));
        // One tide entry template; the %d fills in the prediction hour so several hours can be
        // sent for one city.
        String tide = "{'hour':%d,'waveHeight':'1.2','waterTemperature':'18','hihgTime1':'2016-01-05T02:00:00Z',"
                + "'highValue1':3.5,'lowTime1':'2016-01-05T08:00:00Z','lowValue1':0.5,'highTime2':'2016-01-05T14:00:00Z',"
                + "'highValue2':3.2,'lowTime2':'2016-01-05T20:00:00Z','lowValue2':0.4}";
        // City 310100 gets hours 72, 24 and 48 in that order. Code 999999 is not in the saved city
        // list.
        JsonToBean.saveJsonCityFcToBean(ctx, json("{'result':0,'forecastData':["
                + "{'cityCode':'310100','postTime':'2016-01-05T00:00:00Z','hlTides':["
                + String.format(tide, 72) + "," + String.format(tide, 24) + "," + String.format(tide, 48) + "]},"
                + "{'cityCode':'999999','postTime':'2016-01-05T00:00:00Z','hlTides':[" + String.format(tide, 24) + "]}]}",
                JsonCityFcInfo.class));
        List<CityFcInfo> fc = CityAndTravelController.getCityFcInfoList(ctx, "310100");
        assertEquals(3, fc.size());
        // Rows come back ordered by prediction hour, 24 then 48 then 72, whatever order the JSON
        // sent them in.
        assertEquals(24, fc.get(0).getPredictionTime());
        assertEquals(72, fc.get(2).getPredictionTime());
        assertEquals(3.2f, fc.get(0).getHighTideValue2(), 0.001f);
        // 1451952000000 ms is 2016-01-05T00:00:00Z, and adding 14 × 3600000 ms gives the 14:00
        // highTime2, parsed as UTC.
        assertEquals(new Date(1451952000000L + 14 * 3600000L), fc.get(0).getHighTideTime2());
        assertTrue(CityAndTravelController.getCityFcInfoList(ctx, "370200").isEmpty());
        // Only 3 rows in the whole table, so the tide for 999999, a city missing from the list,
        // was not stored.
        assertEquals(3, JsonToBean.count(ctx, CityFcInfo.class));

        String warn = "{'result':0,'warnData':{'title1':'%s','time':'2016-01-05T00:00:00Z','warnLevel':'蓝色'}}";
        // Types 1, 2 and then 1 again. The second type 1 save replaces title A with C, and type 2
        // keeps B.
        JsonToBean.saveJsonWarnInfoToBean(ctx, json(String.format(warn, "A"), JsonWarnInfo.class), 1);
        JsonToBean.saveJsonWarnInfoToBean(ctx, json(String.format(warn, "B"), JsonWarnInfo.class), 2);
        JsonToBean.saveJsonWarnInfoToBean(ctx, json(String.format(warn, "C"), JsonWarnInfo.class), 1);
        assertEquals("C", DisasterController.getWarnInfo(ctx, 1).getTitle1());
        assertEquals("B", DisasterController.getWarnInfo(ctx, 2).getTitle1());
        // TYPE_WAVE was never saved here, and it matches neither type 1 nor type 2, so it has no
        // row.
        assertNull(DisasterController.getWarnInfo(ctx, OceanWarnInfo.DisasterType.TYPE_WAVE));

        String scope = "{'scope':'%s','postTime':'2016-01-05T00:00:00Z','fcds':%s}";
        // The hour -1 entry is not a forecast, so these 3 charts store as 2 rows per scope.
        String charts = "[{'hour':-1,'imageUrl':'x'},{'hour':24,'imageUrl':'a'},{'hour':48,'imageUrl':'b'}]";
        JsonToBean.saveJsonTempFcInfoToBean(ctx, json("{'result':0,'fcData':[" + String.format(scope, "A201", charts)
                + "," + String.format(scope, "A202", charts) + "]}", JsonTempFcInfo.class));
        // A scope sent without charts keeps its stored ones, and does not stop the scopes before it.
        JsonToBean.saveJsonTempFcInfoToBean(ctx, json("{'result':0,'fcData':[" + String.format(scope, "A201", charts)
                + "," + String.format(scope, "A202", "[]") + "]}", JsonTempFcInfo.class));
        DatabaseManager dm = DatabaseManager.getInstance(ctx);
        // After both saves, A201 has 2 rows rather than 4, so its charts were replaced. A202 keeps
        // its earlier 2 even though the second save sent none.
        assertEquals(2, dm.queryList(TempFcInfo.class, "sea_area_number", "A201", null, true).size());
        assertEquals(2, dm.queryList(TempFcInfo.class, "sea_area_number", "A202", null, true).size());

        // A fishing port refreshed again keeps one set of wave and wind rows.
        String port = "{'result':0,'fishPorts':[{'portCode':'P01','waveFcData':[{'hour':24},{'hour':48}],"
                + "'windFcData':[{'hour':24}]}]}";
        // The same port saved twice must keep 2 wave rows and 1 wind row, not double them.
        JsonToBean.saveJsonFishPortWarnInfoToBean(ctx, json(port, JsonFishPortWarnInfo.class));
        JsonToBean.saveJsonFishPortWarnInfoToBean(ctx, json(port, JsonFishPortWarnInfo.class));
        assertEquals(2, dm.queryList(FishPortWaveFcInfo.class, "fishery_number", "P01", null, true).size());
        assertEquals(1, dm.queryList(FishPortWindFcInfo.class, "fishery_number", "P01", null, true).size());
    }

    @Test
    public void chartImagesFitThePortraitWindow() {
        // a square chart in a 1080x1920 window takes the window's width, not its height
        Bitmap square = new KeepScanZoomProcessor(1080, 1920)
                .process(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888));
        // The scale is the smaller of 1080/1000 and 1920/1000, which is 1.08, so the 1000x1000
        // chart becomes 1080x1080.
        assertEquals(1080, square.getWidth());
        assertEquals(1080, square.getHeight());
    }
}

/*
 * Checks the path from the forecast server to the database: jobs fetch city, resort and route
 * lists, forecasts and introductions, and the controllers read the stored rows back. Tests either
 * queue jobs with the doUpdate methods and poll with TestUtil.waitFor, or run a single job with
 * Flow.run and assert as soon as it returns. The server can be put into an outage or a failing
 * result code, and the failure test switches both off again in a finally block. The push tests
 * also read back what the server recorded for this device.
 */
package com.calrelix.nmefc.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.TestUtil;
import com.calrelix.nmefc.api.ApiToJson;
import com.calrelix.nmefc.bean.City;
import com.calrelix.nmefc.bean.CityFcInfo;
import com.calrelix.nmefc.bean.ResortFcInfo;
import com.calrelix.nmefc.bean.RouteFcInfo;
import com.calrelix.nmefc.controller.CityAndTravelController;
import com.calrelix.nmefc.controller.RouteController;
import com.calrelix.nmefc.jobs.CityFcJob;
import com.calrelix.nmefc.jobs.CityInfoJob;
import com.calrelix.nmefc.jobs.CityListJob;
import com.calrelix.nmefc.jobs.ResortFcJob;
import com.calrelix.nmefc.jobs.ResortInfoJob;
import com.calrelix.nmefc.jobs.ResortListJob;
import com.calrelix.nmefc.jobs.RouteFcJob;
import com.calrelix.nmefc.jobs.RouteListJob;
import com.calrelix.nmefc.jobs.UploadLocationJob;
import com.calrelix.nmefc.json.JsonForecastswitch;
import com.calrelix.nmefc.util.CommonUitls;
import com.calrelix.nmefc.util.LocationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;
import java.util.Map;

import standin.ForecastServer;
import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** City, resort and route data as the jobs fetch it from the stand-in server and the controllers read it back. */
@RunWith(RobolectricTestRunner.class)
public class CityTravelDataFlowTest {
    /**
     * The running app's context, which the jobs and controllers below share with the rest of the
     * app.
     */
    private final Context ctx = MyApp.getInstance();
    /**
     * The same server whose port TestMyApp writes into the app's server settings, so its recorded
     * state reflects what the jobs sent.
     */
    private final ForecastServer server = StandIns.forecast();

    @Test
    public void cityListForecastAndIntroductionComeThroughTheQueuedJobs() throws Exception {
        // Queued jobs run off the main thread, so each result is polled for rather than asserted
        // at once.
        CityListJob.doUpdate(ctx);
        TestUtil.waitFor("city list", () -> CityAndTravelController.getCityList(ctx).size() == 4);

        CityFcJob.doUpdate(ctx, "350200", false);
        TestUtil.waitFor("forecast", () -> CityAndTravelController.getCityFcInfoList(ctx, "350200").size() == 3);
        List<CityFcInfo> fc = CityAndTravelController.getCityFcInfoList(ctx, "350200");
        // Rows come back in prediction-time order, 24 first and 72 last.
        assertEquals(24, fc.get(0).getPredictionTime());
        assertEquals(72, fc.get(2).getPredictionTime());
        assertEquals("1.1", fc.get(0).getWaterHeight());
        assertEquals(560f, fc.get(0).getHighTideValue1(), 0.01);
        assertTrue(fc.get(0).getLowTideTime2().after(fc.get(0).getHighTideTime1()));
        // Only 350200 was fetched, so no other city gets rows as a side effect.
        assertTrue(CityAndTravelController.getCityFcInfoList(ctx, "370200").isEmpty());

        CityInfoJob.doUpdate(ctx, "350200", false);
        TestUtil.waitFor("introduction",
                () -> CityAndTravelController.getCityInfo(ctx, "350200").getIntroduction() != null);
        City xiamen = CityAndTravelController.getCityInfo(ctx, "350200");
        assertTrue(xiamen.getIntroduction().startsWith("厦门"));
        // The stored thumbnail URL is the server's base URL joined to the path it serves, so it
        // follows whatever port the server listens on.
        assertEquals(server.baseUrl() + "/img/city_350200.png", xiamen.getThumbnailUrl());
    }

    @Test
    public void refreshWithoutCodeLoadsTheListThenEveryCitysForecast() throws Exception {
        // With a null code and force set, the job loads the city list first and then each of the
        // four cities' forecasts, three rows apiece, all before Flow.run returns.
        Flow.run(new CityFcJob(ctx, null, true));
        assertEquals(4, CityAndTravelController.getCityList(ctx).size());
        for (City city : CityAndTravelController.getCityList(ctx)) {
            assertEquals(3, CityAndTravelController.getCityFcInfoList(ctx, city.getCityCode()).size());
        }
    }

    @Test
    public void unforcedFetchSkipsFreshRowsAndForcedOneReplacesThem() throws Exception {
        Flow.run(new CityListJob(ctx));
        Flow.run(new CityFcJob(ctx, "370200", false));
        Date first = CityAndTravelController.getCityFcInfoList(ctx, "370200").get(0).getUpdateTime();
        // The pause makes a rewritten row's update time later than first, so after() can tell a
        // rewrite from a row that was kept.
        Thread.sleep(5);
        Flow.run(new CityFcJob(ctx, "370200", false));
        // An unforced fetch of fresh rows leaves the stored update time unchanged.
        assertEquals(first, CityAndTravelController.getCityFcInfoList(ctx, "370200").get(0).getUpdateTime());
        Flow.run(new CityFcJob(ctx, "370200", true));
        assertTrue(CityAndTravelController.getCityFcInfoList(ctx, "370200").get(0).getUpdateTime().after(first));
    }

    @Test
    public void serverDownOrFailedResultLeavesTheStoredRows() throws Exception {
        Flow.run(new RouteListJob(ctx));
        Flow.run(new RouteFcJob(ctx, "L402", true));
        Date stored = RouteController.getRouteFcInfoList(ctx, "L402").get(0).getUpdateTime();
        // Neither the outage runs nor the run with result code 3 may touch the list or forecast
        // rows written earlier. The finally block resets the server so its state does not carry
        // into other tests.
        try {
            server.setOutage(true);
            Flow.run(new RouteFcJob(ctx, "L402", true));
            Flow.run(new RouteListJob(ctx));
            server.setOutage(false);
            // Result code 3 makes the server answer with a failed result instead of being
            // unreachable.
            server.setResultCode(3);
            Flow.run(new RouteFcJob(ctx, "L402", true));
        } finally {
            server.setOutage(false);
            server.setResultCode(0);
        }
        assertEquals(3, RouteController.getRouteList(ctx).size());
        List<RouteFcInfo> fc = RouteController.getRouteFcInfoList(ctx, "L402");
        assertEquals(3, fc.size());
        assertEquals(stored, fc.get(0).getUpdateTime());
    }

    @Test
    public void resortAndRouteJobsFillTheirTables() throws Exception {
        // R302's forecast and introduction are queued one after the other, and a single wait
        // covers both.
        ResortListJob.doUpdate(ctx);
        TestUtil.waitFor("resorts", () -> CityAndTravelController.getResortList(ctx).size() == 3);
        ResortFcJob.doUpdate(ctx, "R302", false);
        ResortInfoJob.doUpdate(ctx, "R302", false);
        TestUtil.waitFor("resort forecast and introduction",
                () -> CityAndTravelController.getResortFcInfoList(ctx, "R302").size() == 1
                        && CityAndTravelController.getResortInfo(ctx, "R302").getIntroduction() != null);
        ResortFcInfo resort = CityAndTravelController.getResortFcInfoList(ctx, "R302").get(0);
        assertEquals("29.5", resort.getWaterTemperature());
        assertTrue(CityAndTravelController.getResortInfo(ctx, "R302").getIntroduction().startsWith("蜈支洲岛"));

        RouteListJob.doUpdate(ctx);
        TestUtil.waitFor("routes", () -> RouteController.getRouteList(ctx).size() == 3);
        RouteFcJob.doUpdate(ctx, "L403", false);
        TestUtil.waitFor("route forecast", () -> RouteController.getRouteFcInfoList(ctx, "L403").size() == 3);
        assertEquals("海口—北海", RouteController.getRouteInfo(ctx, "L403").getRouteName());
        // L401 was never fetched, so it has no forecast rows.
        assertTrue(RouteController.getRouteFcInfoList(ctx, "L401").isEmpty());
    }

    @Test
    public void pushSettingsGoToTheServerAndComeBackAsMarksAndSwitches() throws Exception {
        // The device id keys everything the server recorded for this device.
        String device = ApiToJson.getDeviceId(ctx);
        Flow.run(new CityListJob(ctx));
        City dalian = CityAndTravelController.getCityInfo(ctx, "210200");
        // Marking 210200 locally and calling addCity sends the marks to the server, which records
        // "1" for the marked code and "0" for 370200, which is not marked.
        dalian.setMark(true);
        CityAndTravelController.saveCity(ctx, dalian);
        CommonUitls.addCity(ctx);
        TestUtil.waitFor("set_push", () -> "1".equals(server.pushSettings(device).get("210200")));
        assertEquals("0", server.pushSettings(device).get("370200"));

        // The local mark is cleared before getJsonForecastInfo(ctx, 1) pulls the marks, so seeing
        // it set again proves it came from the server.
        dalian.setMark(false);
        CityAndTravelController.saveCity(ctx, dalian);
        ApiToJson.getJsonForecastInfo(ctx, 1);
        TestUtil.waitFor("marks from the server", () -> CityAndTravelController.getCityInfo(ctx, "210200").isMark());
        assertFalse(CityAndTravelController.getCityInfo(ctx, "370200").isMark());

        // Types and statuses pair by position: type 0 with status 1 and type 3 with status 0.
        JsonForecastswitch switches = new JsonForecastswitch();
        switches.setType("0,3");
        switches.setStatus("1,0");
        ApiToJson.getJsonForecastInfo(switches, ctx);
        TestUtil.waitFor("switches stored", () -> server.pushSettings(device).containsKey("3"));
        ApiToJson.getJsonForecastInfo(ctx, 2);
        // getJsonForecastInfo(ctx, 2) stores the switches in the pushSwitch preferences. The test
        // expects city on and typhoon off, matching the statuses sent.
        TestUtil.waitFor("switches from the server",
                () -> ctx.getSharedPreferences("pushSwitch", Context.MODE_PRIVATE).contains("typhoon"));
        assertTrue(ctx.getSharedPreferences("pushSwitch", Context.MODE_PRIVATE).getBoolean("city", false));
        assertFalse(ctx.getSharedPreferences("pushSwitch", Context.MODE_PRIVATE).getBoolean("typhoon", true));
    }

    @Test
    public void locationUploadRegistersTheDevice() throws Exception {
        final Message[] got = new Message[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message is copied because the looper recycles the original once
                // handleMessage returns.
                got[0] = Message.obtain(msg);
            }
        };
        // The upload answers through the handler, so the wait polls for the copied message.
        UploadLocationJob.doUpload(ctx, "120.38", "36.07", handler);
        TestUtil.waitFor("register answer", () -> got[0] != null);
        assertEquals(LocationUtils.MSG_UPLOAD_OK, got[0].what);
        assertTrue(got[0].getData().getBoolean("request"));
        // The server keeps the coordinates as the exact strings that were sent.
        Map<String, String> reg = server.registration(ApiToJson.getDeviceId(ctx));
        assertEquals("120.38", reg.get("eastLongitude"));
        assertEquals("36.07", reg.get("northernLatitude"));
    }
}

/*
 * Drives each marine data kind end to end: ApiToJson fetches the JSON off the main thread through
 * Flow.call, JsonToBean stores it on the test thread, and the rows are read back through
 * DatabaseManager or the controllers. The counts and values asserted depend on the server answers
 * these requests receive, for example 3 beaches or 8 track points for typhoon 1604. Requests that
 * name codes, such as "B201,B203" or "101,103", also show that codes left out of the request get
 * no rows. The last case runs the warning and sea-ice jobs asynchronously and waits until their
 * rows appear.
 */
package com.calrelix.nmefc.data;

import android.content.Context;

import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.TestUtil;
import com.calrelix.nmefc.api.ApiToJson;
import com.calrelix.nmefc.api.JsonToBean;
import com.calrelix.nmefc.bean.BeachFcInfo;
import com.calrelix.nmefc.bean.FisheryWaveFcInfo;
import com.calrelix.nmefc.bean.FisheryWindFcInfo;
import com.calrelix.nmefc.bean.OceanFcInfo;
import com.calrelix.nmefc.bean.OceanWarnInfo;
import com.calrelix.nmefc.bean.SeaArea;
import com.calrelix.nmefc.bean.SeaAreaFcInfo;
import com.calrelix.nmefc.bean.TempFcInfo;
import com.calrelix.nmefc.bean.Tidal;
import com.calrelix.nmefc.bean.TidalFcInfo;
import com.calrelix.nmefc.bean.Typhoon;
import com.calrelix.nmefc.bean.TyphoonFcInfo;
import com.calrelix.nmefc.bean.TyphoonInfo;
import com.calrelix.nmefc.bean.WaveFcInfo;
import com.calrelix.nmefc.bean.WindfarmInfo;
import com.calrelix.nmefc.controller.CityAndTravelController;
import com.calrelix.nmefc.controller.DisasterController;
import com.calrelix.nmefc.controller.MatineenvController;
import com.calrelix.nmefc.database.DatabaseManager;
import com.calrelix.nmefc.jobs.SeaIceFcJob;
import com.calrelix.nmefc.jobs.WarnFcJob;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Marine data fetched with ApiToJson and stored with JsonToBean as the
 * screens do, plus the warning and sea-ice jobs; each read back from the database.
 */
@RunWith(RobolectricTestRunner.class)
public class MarineDataFlowTest {
    /**
     * The app instance stands in for the context, and the database manager comes from the same
     * context that the controllers read.
     */
    private final Context ctx = MyApp.getInstance();
    private final DatabaseManager db = DatabaseManager.getInstance(ctx);

    @Test
    public void beachListIntroductionAndForecast() throws Exception {
        // Flow.call blocks the test until the background fetch is done and hands its parsed result
        // to the save.
        JsonToBean.saveJsonBeachListToBean(ctx, Flow.call(() -> ApiToJson.getJsonBeachList(ctx, "")));
        assertEquals(3, CityAndTravelController.getBeachList(ctx).size());
        JsonToBean.saveJsonBeachInfoToBean(ctx, Flow.call(() -> ApiToJson.getJsonBeachInfo(ctx, "B202", "")));
        assertTrue(CityAndTravelController.getBeachInfo(ctx, "B202").getIntroduction().startsWith("海滩"));
        JsonToBean.saveJsonBeachFcInfoToBean(ctx,
                Flow.call(() -> ApiToJson.getJsonBeachFcInfo(ctx, "B201,B203", "")));
        List<BeachFcInfo> fc = CityAndTravelController.getBeachFcInfoList(ctx, "B203");
        assertEquals(3, fc.size());
        assertEquals("不适宜", fc.get(0).getSwimmingStatus());
        assertTrue(CityAndTravelController.getBeachFcInfoList(ctx, "B202").isEmpty());
    }

    @Test
    public void tideStationsAndTheirHourlyLevels() throws Exception {
        JsonToBean.saveJsonTidalListToBean(ctx, Flow.call(() -> ApiToJson.getJsonTidalList(ctx, "", "")));
        assertEquals(3, db.queryForAll(Tidal.class).size());
        // Two stations are requested with 3 hourly rows each, which gives the total of 6 checked
        // below.
        JsonToBean.saveJsonTidalFcToBean(ctx, Flow.call(() -> ApiToJson.getJsonTidalFcInfo(ctx, "T501,T503")));
        List<TidalFcInfo> sanya = db.queryList(TidalFcInfo.class, "tidal_code", "T503", null, true);
        assertEquals(3, sanya.size());
        assertEquals("三亚", sanya.get(0).getTidalName());
        assertEquals(170f, sanya.get(0).getHour8WaterLevel(), 0.01);
        assertEquals("08:10", sanya.get(0).getHighTideTime1());
        assertEquals(6, db.count(TidalFcInfo.class));
    }

    @Test
    public void seaAreasAndNearSeaForecasts() throws Exception {
        JsonToBean.saveJsonSeaListToBean(ctx, Flow.call(() -> ApiToJson.getJsonSeaList(ctx, "")));
        assertEquals("黄海北部", db.query(SeaArea.class, "sea_area_number", "2").getSeaAreaName());
        JsonToBean.saveJsonNearSeaFcInfoToBean(ctx, Flow.call(() -> ApiToJson.getJsonNearSeaFcInfo(ctx, "")));
        // All near-sea forecast rows, across every area, add up to 9.
        assertEquals(9, db.count(SeaAreaFcInfo.class));
    }

    @Test
    public void waveTemperatureAndWindFieldCharts() throws Exception {
        JsonToBean.saveJsonWaveFcInfoToBean(ctx, Flow.call(() -> ApiToJson.getJsonWaveFcInfo(ctx)));
        assertEquals(3, db.count(WaveFcInfo.class));

        JsonToBean.saveJsonTempFcInfoToBean(ctx, Flow.call(() -> ApiToJson.getJsonTempFcInfo(ctx, "A202")));
        List<TempFcInfo> temp = db.queryForAll(TempFcInfo.class);
        // Three charts arrive for A202, and dropping the hour -1 entry leaves 2.
        assertEquals(2, temp.size());   // the hour -1 entry is not a forecast
        assertEquals("A202", temp.get(0).getAreaNumber());

        JsonToBean.saveJsonWindfarmInfoToBean(ctx, Flow.call(() -> ApiToJson.getJsonWindfarmInfo(ctx, "1")));
        List<WindfarmInfo> wind = db.queryForAll(WindfarmInfo.class);
        assertEquals(2, wind.size());
        assertTrue(wind.get(0).getImageUrl().endsWith("/img/windfarm_1_24.png"));
    }

    @Test
    public void typhoonPostsAndTracks() throws Exception {
        JsonToBean.saveJsonTyphoonListToBean(ctx, Flow.call(() -> ApiToJson.getJsonTyphoonList(ctx, "", "")));
        List<Typhoon> posts = db.queryForAll(Typhoon.class);
        // The list save keeps a single post, and its code then selects which track to fetch.
        assertEquals(1, posts.size());   // only the national forecast post is kept
        String code = posts.get(0).getPortCode();
        JsonToBean.saveJsonTyphoonInfoListToBean(ctx,
                Flow.call(() -> ApiToJson.getJsonTyphoonInfoList(ctx, code)));
        assertEquals("妮妲", db.query(TyphoonInfo.class, "typhoon_code", "1604").getTyphoonName());
        List<TyphoonFcInfo> points = db.queryList(TyphoonFcInfo.class, "typhoon_code", "1604", null, true);
        int forecast = 0;
        TyphoonFcInfo newestObserved = null;
        for (TyphoonFcInfo p : points) {
            if (p.isHistory()) {
                // Keeps the first observed point met in the query order. With observed points
                // stored newest first, that is the newest one.
                newestObserved = newestObserved == null ? p : newestObserved;
            } else {
                forecast++;
                // Every forecast point carries the code of the post it came from.
                assertEquals(code, p.getPortCode());
            }
        }
        assertEquals(3, forecast);
        // 8 points in all, 3 forecast and 5 observed.
        assertEquals(8, points.size());
        assertEquals("117.6", newestObserved.getLon());   // observed points stored newest first
    }

    @Test
    public void fishingSitesAndTheirWaveAndWindForecasts() throws Exception {
        JsonToBean.saveJsonFishSiteListToBean(ctx, Flow.call(() -> ApiToJson.getJsonFishSiteList(ctx, "", "")));
        JsonToBean.saveJsonFishSiteWarnInfoToBean(ctx,
                Flow.call(() -> ApiToJson.getJsonFishSiteWarnInfo(ctx, "101,103")));
        List<FisheryWaveFcInfo> wave = db.queryList(FisheryWaveFcInfo.class, "fishery_number", "103", null, true);
        assertEquals(3, wave.size());
        assertEquals("1.5", wave.get(0).getWaveHeightLow());
        assertEquals(6, db.count(FisheryWindFcInfo.class));
        assertNull(db.query(FisheryWaveFcInfo.class, "fishery_number", "102"));
    }

    @Test
    public void warningAndSeaIceJobsStoreOneRowPerType() throws Exception {
        // The doUpdate calls return before the data is stored, so the test polls below until all
        // three rows can be read.
        WarnFcJob.doUpdate(ctx, OceanWarnInfo.DisasterType.TYPE_WAVE, false);
        WarnFcJob.doUpdate(ctx, 2, false);
        SeaIceFcJob.doUpdate(ctx, OceanFcInfo.OceanType.TYPE_ICE, false);
        TestUtil.waitFor("warnings and bulletin",
                () -> DisasterController.getWarnInfo(ctx, 2) != null
                        && DisasterController.getWarnInfo(ctx, OceanWarnInfo.DisasterType.TYPE_WAVE) != null
                        && MatineenvController.getSeaIceFcInfo(ctx, OceanFcInfo.OceanType.TYPE_ICE) != null);
        OceanWarnInfo wave = DisasterController.getWarnInfo(ctx, OceanWarnInfo.DisasterType.TYPE_WAVE);
        assertEquals("橙色", wave.getWarnLevel());
        assertTrue(wave.getImageUrl().endsWith("/img/warn_orange.png"));
        assertEquals("蓝色", DisasterController.getWarnInfo(ctx, 2).getWarnLevel());
        // The two warning types hold different titles, so neither save overwrote the other.
        assertFalse(wave.getTitle1().equals(DisasterController.getWarnInfo(ctx, 2).getTitle1()));
        OceanFcInfo ice = MatineenvController.getSeaIceFcInfo(ctx, OceanFcInfo.OceanType.TYPE_ICE);
        assertEquals("第12期", ice.getNumber());
        assertTrue(ice.getContent().contains("辽东湾"));
        // One row each for the two warning types. The sea-ice bulletin is read separately and is
        // not part of this count.
        assertEquals(2, db.count(OceanWarnInfo.class));
    }
}

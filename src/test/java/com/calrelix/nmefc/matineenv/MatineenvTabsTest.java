/*
 * Robolectric tests that host MatineenvSwitchFragment in a bare ActionBarActivity, open it on one
 * named tab, and check what that tab builds from the forecast server's data. Every test goes
 * through open, which stores the host in mActivity. openChart reads the next started activity from
 * that same host, so it must follow open within the same test. Data arrives asynchronously, so
 * each test polls with TestUtil.waitFor until the expected child views exist before it taps or
 * asserts. The last test cuts both the network and the server, then restores them and drives the
 * reload panel.
 */
package com.calrelix.nmefc.matineenv;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calrelix.nmefc.R;
import com.calrelix.nmefc.TestUtil;
import com.calrelix.nmefc.activity.ImageViewActivity;
import com.calrelix.nmefc.activity.matineenv.MatineenvSwitchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The marine-environment section as the app opens it on one of its tabs, against the stand-in
 * forecast server (stubs/data charts.json, tides.json, seaice.json, seas.json).
 */
@RunWith(RobolectricTestRunner.class)
public class MatineenvTabsTest {

    /**
     * Set by open and read by openChart; each test overwrites it, so it always holds the current
     * test's host activity.
     */
    private ActionBarActivity mActivity;

    private ActionBarActivity open(String tab) {
        // setup takes the host through create, start and resume, so the fragment added below gets
        // its views at once.
        mActivity = Robolectric.buildActivity(ActionBarActivity.class).setup().get();
        Bundle args = new Bundle();
        // The tab to show is passed as the "tab" argument, using the TAG_ constants of
        // MatineenvSwitchFragment.
        args.putString("tab", tab);
        MatineenvSwitchFragment section = new MatineenvSwitchFragment();
        section.setArguments(args);
        // commitNow attaches the fragment synchronously, so findViewById on the content works as
        // soon as open returns.
        mActivity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, section).commitNow();
        return mActivity;
    }

    private static String text(View parent, int id) {
        // A wrong id type fails the test here with a ClassCastException, and an absent id with a
        // NullPointerException.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the chart and returns the image viewer's url. */
    private String openChart(View chart) {
        chart.performClick();
        // getNextStartedActivity also consumes the intent, so two chart taps in one test each see
        // their own start.
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), intent.getComponent().getClassName());
        // Although the key is plural, the tests read the extra as a single string and compare only
        // its suffix with a chart path.
        return intent.getStringExtra("urls");
    }

    @Test
    public void waveTabOffersOneChartPerForecastHour() throws Exception {
        View root = open(MatineenvSwitchFragment.TAG_WAVE).findViewById(android.R.id.content);
        final LinearLayout hours = (LinearLayout) root.findViewById(R.id.hour_layout);
        // Three hour buttons mean the chart list has loaded and been turned into views; asserting
        // earlier would see an empty layout.
        TestUtil.waitFor("the wave charts", () -> hours.getChildCount() == 3);
        assertEquals("72小时", ((TextView) hours.getChildAt(2)).getText().toString());
        assertTrue(text(root, R.id.post_time_tv).startsWith("2016年07月05日"));
        // Before any hour is tapped the first hour's chart is shown, so its url ends with the
        // 24-hour image; tapping the third button switches to the 72-hour one.
        assertTrue(openChart(root.findViewById(R.id.chart_image)).endsWith("/img/wave_24.png"));
        hours.getChildAt(2).performClick();
        assertTrue(openChart(root.findViewById(R.id.chart_image)).endsWith("/img/wave_72.png"));
    }

    @Test
    public void tempTabHasAPagePerScopeWithItsCharts() throws Exception {
        final ViewPager pager = (ViewPager) open(MatineenvSwitchFragment.TAG_TEMP).findViewById(R.id.pager);
        // The page count and titles are asserted before any wait, so the scopes exist as soon as
        // the tab opens, unlike the charts below.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("渤海", pager.getAdapter().getPageTitle(0).toString());
        // Waiting for three children means all three scope pages are attached, so getChildAt(0) is
        // the first scope's page.
        TestUtil.waitFor("the pages", () -> pager.getChildCount() == 3);
        final LinearLayout hours = (LinearLayout) pager.getChildAt(0).findViewById(R.id.hour_layout);
        // The hour -1 entry is not a chart.
        TestUtil.waitFor("the A201 charts", () -> hours.getChildCount() == 2);
        // With the hour -1 entry left out, the second button is the 48-hour chart of scope A201.
        hours.getChildAt(1).performClick();
        assertTrue(openChart(pager.getChildAt(0).findViewById(R.id.chart_image)).endsWith("/img/temp_A201_48.png"));
    }

    @Test
    public void tidalTabShowsEachStationsLevelsPerDay() throws Exception {
        final ViewPager pager = (ViewPager) open(MatineenvSwitchFragment.TAG_TIDAL).findViewById(R.id.pager);
        // Here the station count is only known after the tide data loads, so the adapter count and
        // the attached pages are polled together.
        TestUtil.waitFor("the stations", () -> pager.getAdapter().getCount() == 3 && pager.getChildCount() > 0);
        View page = pager.getChildAt(0);
        final LinearLayout days = (LinearLayout) page.findViewById(R.id.hour_layout);
        TestUtil.waitFor("the tides", () -> days.getChildCount() == 3);
        // Day buttons carry the date as their text; index 1 is the second of three days.
        assertEquals("2016-07-06", ((TextView) days.getChildAt(1)).getText().toString());
        // Each station's 00 o'clock level on its first two days, in cm.
        Map<String, String[]> firstLevels = new HashMap<String, String[]>();
        firstLevels.put("青岛", new String[]{"259", "176"});
        firstLevels.put("厦门", new String[]{"147", "101"});
        firstLevels.put("三亚", new String[]{"73", "100"});
        // Which station comes first depends on the data, so the expected levels are looked up by
        // the first page's title instead of being fixed.
        String[] expected = firstLevels.get(pager.getAdapter().getPageTitle(0).toString());
        String levels = text(page, R.id.hour_levels_tv);
        // One day's listing starts at the 00 entry and also holds a 23 entry; the whole text is
        // the assertion message, so a failure shows what was rendered.
        assertTrue(levels, levels.startsWith("00时　" + expected[0] + " cm") && levels.contains("\n23时　"));
        days.getChildAt(1).performClick();
        // Tapping the second day rewrites the same text view with that day's levels.
        assertTrue(text(page, R.id.hour_levels_tv).startsWith("00时　" + expected[1] + " cm"));
    }

    @Test
    public void seaIceBulletinShowsItsTextAndChart() throws Exception {
        View root = open(MatineenvSwitchFragment.TAG_SEA_ICE).findViewById(android.R.id.content);
        // The bulletin title appearing is the sign that the bulletin has been loaded and bound to
        // the views.
        TestUtil.waitFor("the bulletin", () -> "海冰预报".equals(text(root, R.id.title1_tv)));
        assertEquals("第12期", text(root, R.id.number_tv));
        assertEquals("010-62105000", text(root, R.id.warn_phone));
        // The outline goes into a WebView as HTML data; Robolectric's shadow keeps the last
        // loadDataWithBaseURL call, so its data can be searched.
        assertTrue(shadowOf((android.webkit.WebView) root.findViewById(R.id.outline_wb))
                .getLastLoadDataWithBaseURL().data.contains("辽东湾"));
        final ImageView chart = (ImageView) root.findViewById(R.id.warn_image);
        // The chart is tapped only once its image has been set on the view.
        TestUtil.waitFor("the chart image", () -> chart.getDrawable() != null);
        assertTrue(openChart(chart).endsWith("/img/seaice_1.png"));
    }

    @Test
    public void nearSeaTabShowsTheChosenAreaAndHour() throws Exception {
        View root = open(MatineenvSwitchFragment.TAG_NEAR_SEA).findViewById(android.R.id.content);
        final Spinner areas = (Spinner) root.findViewById(R.id.sea_area_spinner);
        TestUtil.waitFor("the sea areas", () -> areas.getAdapter() != null && areas.getAdapter().getCount() == 3);
        // The spinner order comes from the data, so the wanted area's index is searched for; the
        // loop has no upper bound and relies on the name being among the three items.
        int north = 0;
        while (!"黄海北部".equals(areas.getAdapter().getItem(north))) {
            north++;
        }
        areas.setSelection(north);
        // The wave height text changing to this value shows the selection was applied and that
        // area's forecast loaded.
        TestUtil.waitFor("the area's forecast", () -> "浪高：1.2 米".equals(text(root, R.id.wave_height_tv)));
        ((LinearLayout) root.findViewById(R.id.hour_layout)).getChildAt(2).performClick();
        // The values change right after the hour tap with no wait, so switching hours needs no
        // further request.
        assertEquals("浪高：1.4 米", text(root, R.id.wave_height_tv));
        assertEquals("海表温度：25.4°C", text(root, R.id.sea_temperature_tv));
    }

    @Test
    public void withTheServerUnreachableTheReloadPanelShowsAndReloads() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved so it can be put back before the reload.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network and the forecast server in outage, the first load cannot succeed.
        shadowOf(cm).setActiveNetworkInfo(null);
        StandIns.forecast().setOutage(true);
        View root;
        // The outage is lifted in finally so a failure inside open cannot leave the shared server
        // down for later tests.
        try {
            root = open(MatineenvSwitchFragment.TAG_WAVE).findViewById(android.R.id.content);
        } finally {
            StandIns.forecast().setOutage(false);
        }
        final View reload = root.findViewById(R.id.reload_linear);
        // The reload panel is already visible when open returns, without polling.
        assertEquals(View.VISIBLE, reload.getVisibility());
        // The network is restored before the tap; otherwise the reload would meet the same
        // failure.
        shadowOf(cm).setActiveNetworkInfo(online);
        reload.performClick();
        // The panel hides once the reload succeeds, and the wave tab then holds its three hour
        // buttons.
        TestUtil.waitFor("the charts after reload", () -> reload.getVisibility() == View.GONE);
        assertEquals(3, ((LinearLayout) root.findViewById(R.id.hour_layout)).getChildCount());
    }
}

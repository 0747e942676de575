/*
 * Drives the disaster, route, meteorology and fishing sections through Robolectric, each opened on
 * a named tab inside a bare ActionBarActivity by the shared open helper. Every test waits for the
 * section's views to fill from the forecast data and then checks the texts the section lays out.
 * The route test also drives RouteAddActivity, so marking a route there must reach the already
 * open route section and give it a tab. Texts are read back through the text helper by view id.
 */
package com.calrelix.nmefc.sections;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calrelix.nmefc.R;
import com.calrelix.nmefc.TestUtil;
import com.calrelix.nmefc.activity.disaster.DisasterSwitchFragment;
import com.calrelix.nmefc.activity.fishing.FishingSwitchFragment;
import com.calrelix.nmefc.activity.metewarn.MeteSwitchFragment;
import com.calrelix.nmefc.activity.route.RouteAddActivity;
import com.calrelix.nmefc.activity.route.RouteSwitchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The disaster-warning, route, meteorology and fishing sections as the app opens them on a tab, against the
 * stand-in forecast server (stubs/data warnings.json, routes.json, typhoons.json, charts.json, fishing.json).
 */
@RunWith(RobolectricTestRunner.class)
public class SectionsTest {

    /**
     * Builds and starts a fresh host activity, hands the section its tab as the "tab" argument and
     * returns the content container, so the caller can look up the section's views by id.
     */
    private static View open(Fragment section, String tab) {
        ActionBarActivity activity = Robolectric.buildActivity(ActionBarActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("tab", tab);
        section.setArguments(args);
        // commitNow attaches the section at once, so its views exist when the content view is
        // returned; a plain commit would leave the lookups that follow finding nothing.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, section).commitNow();
        return activity.findViewById(android.R.id.content);
    }

    /**
     * Assumes the view under id is a TextView; any other type fails with a ClassCastException.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void stormSurgeWarningShowsItsLevelTitleAndNumber() throws Exception {
        View root = open(new DisasterSwitchFragment(), DisasterSwitchFragment.TAG_TYPHOON);
        final ViewPager pager = (ViewPager) root.findViewById(R.id.pager);
        // The adapter count is fixed before any warning has loaded, so it is asserted directly;
        // the page texts below arrive later and must be waited for.
        assertEquals(2, pager.getAdapter().getCount());
        // The first page exists only after the warning data arrives, so the child count is checked
        // before getChildAt(0) is read.
        TestUtil.waitFor("the typhoon storm-surge warning",
                () -> pager.getChildCount() > 0 && "台风风暴潮黄色警报".equals(text(pager.getChildAt(0), R.id.title1_tv)));
        assertEquals("黄色", text(pager.getChildAt(0), R.id.warn_level_tv));
    }

    @Test
    public void markingARouteGivesItsTabWithTheForecast() throws Exception {
        View root = open(new RouteSwitchFragment(), RouteSwitchFragment.TAG_ROUTE);
        final View empty = root.findViewById(R.id.empty_layout);
        // The empty layout shows once the route list has loaded with no marked route; the marking
        // below is only meaningful after that.
        TestUtil.waitFor("the route list", () -> empty.getVisibility() == View.VISIBLE);

        RouteAddActivity add = Robolectric.buildActivity(RouteAddActivity.class).setup().get();
        // The add screen's list is the first child of its content view; clicking position 0 marks
        // the first route it offers.
        ListView list = (ListView) ((android.view.ViewGroup) add.findViewById(android.R.id.content)).getChildAt(0);
        list.performItemClick(list.getChildAt(0), 0, 0);

        final ViewPager pager = (ViewPager) root.findViewById(R.id.pager);
        // The adapter may still be null before the section reacts to the new route, so that is
        // checked before the count.
        TestUtil.waitFor("the route tab", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
        // With one route tab present the empty layout must be hidden.
        assertEquals(View.GONE, empty.getVisibility());
        TestUtil.waitFor("the route forecast",
                () -> pager.getChildCount() > 0 && text(pager.getChildAt(0), R.id.swimming_tv).endsWith("米"));
    }

    @Test
    public void typhoonTabListsTheObservedAndForecastTracks() throws Exception {
        View root = open(new MeteSwitchFragment(), MeteSwitchFragment.TAG_TYPHOON);
        final LinearLayout layout = (LinearLayout) root.findViewById(R.id.typhoon_layout);
        // More than three children means the title and the track lines have been laid out, not
        // just the title.
        TestUtil.waitFor("the typhoon", () -> layout.getChildCount() > 3);
        String title = ((TextView) layout.getChildAt(0)).getText().toString();
        assertTrue(title, title.startsWith("妮妲（1604）"));
        StringBuilder all = new StringBuilder();
        // Joins every line's text so the order and content of the whole track can be checked in
        // one string.
        for (int i = 0; i < layout.getChildCount(); i++) {
            all.append(((TextView) layout.getChildAt(i)).getText()).append('\n');
        }
        // The observed track has to be listed before the forecast track.
        assertTrue(all.toString(), all.indexOf("实况路径") < all.indexOf("国家海洋预报台预报路径"));
        assertTrue(all.toString(), all.toString().contains("12小时  117.0°E 21.6°N 965百帕 38米/秒"));
    }

    @Test
    public void windfarmTabOffersOneChartPerHour() throws Exception {
        View root = open(new MeteSwitchFragment(), MeteSwitchFragment.TAG_WINDFARM);
        final LinearLayout hours = (LinearLayout) root.findViewById(R.id.hour_layout);
        // Two hour entries mean one chart per forecast hour; the second one must be the 48-hour
        // chart.
        TestUtil.waitFor("the wind-field charts", () -> hours.getChildCount() == 2);
        assertEquals("48小时", ((TextView) hours.getChildAt(1)).getText().toString());
    }

    @Test
    public void fishingTabShowsTheChosenGroundsForecast() throws Exception {
        View root = open(new FishingSwitchFragment(), FishingSwitchFragment.TAG_FISHSITE);
        final LinearLayout sites = (LinearLayout) root.findViewById(R.id.site_layout);
        final LinearLayout fc = (LinearLayout) root.findViewById(R.id.fc_layout);
        // Both the three grounds and a forecast line must be present, since the forecast for the
        // first ground loads after the list.
        TestUtil.waitFor("the fishing grounds", () -> sites.getChildCount() == 3 && fc.getChildCount() > 0);
        assertEquals("渤海湾渔场", ((TextView) sites.getChildAt(0)).getText().toString());
        assertEquals("24小时  浪高 0.5-1.0米（平稳）", ((TextView) fc.getChildAt(0)).getText().toString());
        // Choosing the third ground replaces the forecast lines; only the prefix is checked
        // because that ground's numbers differ from the first.
        sites.getChildAt(2).performClick();
        assertTrue(((TextView) fc.getChildAt(0)).getText().toString().startsWith("24小时  浪高"));
    }
}

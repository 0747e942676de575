/*
 * Drives the city, beach and resort screens under Robolectric. Each test hosts a fragment in a
 * fresh ActionBarActivity, waits with TestUtil.waitFor while jobs fill the database from the
 * forecast server, then checks the views, the stored rows and the intents the screens start. The
 * helpers share the host field: show sets it, and mark and the introduction checks read the next
 * started activity from it, so they must follow the show call that hosted the tab they touch.
 * Pages are found through the ViewPager's fragment tags and read through their TextViews and the
 * labels on their LineGraph.
 */
package com.calrelix.nmefc.citytravel;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.R;
import com.calrelix.nmefc.activity.BaseSpinnerFragment;
import com.calrelix.nmefc.activity.citytravel.BeachAddActivity;
import com.calrelix.nmefc.activity.citytravel.BeachFcTabFragment;
import com.calrelix.nmefc.activity.citytravel.CityAddActivity;
import com.calrelix.nmefc.activity.citytravel.CityFcFragment;
import com.calrelix.nmefc.activity.citytravel.CityFcTabFragment;
import com.calrelix.nmefc.activity.citytravel.CityIntroduceActivity;
import com.calrelix.nmefc.activity.citytravel.CityTravelSwitchFragment;
import com.calrelix.nmefc.activity.citytravel.ResortAddActivity;
import com.calrelix.nmefc.activity.citytravel.ResortFcTabFragment;
import com.calrelix.nmefc.activity.citytravel.ResortIntroduceActivity;
import com.calrelix.nmefc.bean.City;
import com.calrelix.nmefc.bean.CityFcInfo;
import com.calrelix.nmefc.bean.Resort;
import com.calrelix.nmefc.controller.CityAndTravelController;
import com.calrelix.nmefc.database.DatabaseManager;
import com.calrelix.nmefc.events.EventResortAddJob;
import com.calrelix.nmefc.jobs.CityFcJob;
import com.calrelix.nmefc.jobs.CityListJob;
import com.calrelix.nmefc.jobs.ResortListJob;
import com.calrelix.nmefc.util.CommonUitls;
import com.echo.holographlibrary.Line;
import com.echo.holographlibrary.LineGraph;
import com.echo.holographlibrary.LinePoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import de.greenrobot.event.EventBus;

import static com.calrelix.nmefc.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CityTravelTest {

    /**
     * Activity made by the most recent show call. Each call replaces it, so a started intent is
     * always looked for on the activity that hosts the fragment just shown.
     */
    private ActionBarActivity host;

    /**
     * Hosts the fragment under android.R.id.content in a new ActionBarActivity. The arguments go
     * on before the add because a fragment's arguments cannot be set once it is active. commitNow
     * runs the transaction before returning, so the caller can use getView at once.
     */
    private Fragment show(Fragment fragment, Bundle args) {
        host = Robolectric.buildActivity(ActionBarActivity.class).setup().get();
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Taps the tab host's add button and ticks the named items in the add screen it opens. */
    private void mark(Fragment tab, Class<?> addActivity, String... names) {
        // The click has to start the add screen from the host, which is why the host's next
        // started intent is checked for the expected class before the screen is built from it.
        tab.getView().findViewById(R.id.btn_add).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(addActivity.getName(), intent.getComponent().getClassName());
        ActionBarActivity add = Robolectric.buildActivity(
                addActivity.asSubclass(ActionBarActivity.class), intent).setup().get();
        // The list is taken as the first child of the content frame, so this relies on the add
        // screen's layout having the ListView as its root.
        ListView list = (ListView) ((ViewGroup) add.findViewById(android.R.id.content)).getChildAt(0);
        for (String name : names) {
            int pos = -1;
            // Scans every row without stopping, so if a name occurs twice the last position wins;
            // a name that is not in the list leaves pos at -1.
            for (int i = 0; i < list.getCount(); i++) {
                if (name.equals(list.getItemAtPosition(i))) pos = i;
            }
            // One click per name ticks that row, with the position also passed as the row id.
            list.performItemClick(null, pos, pos);
        }
    }

    /**
     * String.valueOf turns a null text into "null" instead of throwing, so a missing text just
     * fails the comparison.
     */
    private static String text(View page, int id) {
        return String.valueOf(((TextView) page.findViewById(id)).getText());
    }

    /** The view of the tab host's page at index, as the ViewPager's adapter tags it. */
    private static View page(Fragment tab, int index) {
        // FragmentPagerAdapter tags each page it adds as android:switcher:<pager id>:<index>, so
        // index 1 looks for the tag ending in ":1". Null means the page has not been created yet,
        // and the waits below treat that as not ready.
        Fragment f = tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index);
        return f == null ? null : f.getView();
    }

    /** True when a TextView under v shows text containing s. */
    private static boolean shows(View v, String s) {
        // Depth-first search: a TextView matches when its text contains s, a ViewGroup matches
        // when any child does, and any other view never matches.
        if (v instanceof TextView && String.valueOf(((TextView) v).getText()).contains(s)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), s)) return true;
            }
        }
        return false;
    }

    private static List<String> labels(LineGraph graph) {
        List<String> out = new ArrayList<String>();
        // Walks every point of every line and skips points with no Y text, so the list holds the
        // labels the graph draws, in line order.
        for (Line line : graph.getLines()) {
            for (LinePoint p : line.getPoints()) {
                if (p.getYTextProp() != null) out.add(p.getYTextProp().getText());
            }
        }
        return out;
    }

    @Test
    public void markingTwoCitiesGivesTwoTabsWithForecastTideAndIntroduction() throws Exception {
        // No arguments, so the tab shows whichever cities are marked; in a new test none are,
        // which is why it starts with no pages.
        final CityFcTabFragment tab = (CityFcTabFragment) show(new CityFcTabFragment(), null);
        final View root = tab.getView();
        // Once the list is stored with nothing marked, the empty panel offers the add screen.
        waitFor("city list", () -> root.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        // By the time the empty panel shows, the city list job has stored all four cities.
        assertEquals(4, CityAndTravelController.getCityList(MyApp.getInstance()).size());
        assertEquals(0, tab.mTabsAdapter.getCount());

        // Ticking two cities in the add screen rebuilds the tab's adapter with two pages, and the
        // checks below need no wait for that.
        mark(tab, CityAddActivity.class, "青岛", "大连");
        assertEquals(2, tab.mTabsAdapter.getCount());
        assertEquals(View.GONE, root.findViewById(R.id.empty_layout).getVisibility());
        // The pages come out as 大连 then 青岛, the reverse of the order they were ticked in, so page
        // 1 holds 青岛.
        assertEquals(Arrays.asList("大连", "青岛"), Arrays.asList(
                String.valueOf(tab.mTabsAdapter.getPageTitle(0)), String.valueOf(tab.mTabsAdapter.getPageTitle(1))));

        // Both pages must exist and each must show its own water temperature, which shows that
        // every page loaded its own city's forecast.
        waitFor("both forecasts", () -> page(tab, 0) != null && page(tab, 1) != null
                && text(page(tab, 0), R.id.water_temperature_tv).equals("20.1°C")
                && text(page(tab, 1), R.id.water_temperature_tv).equals("22.5°C"));
        View qingdao = page(tab, 1);
        assertEquals("0.8米", text(qingdao, R.id.water_height_tv));
        // The first day's curve carries these four tide labels, each formatted as a value with one
        // decimal and a cm suffix.
        assertTrue(labels((LineGraph) qingdao.findViewById(R.id.graph)).containsAll(
                Arrays.asList("420.0 cm", "147.0 cm", "400.0 cm", "126.0 cm")));
        // The 72h button shows the post date plus three days and that day's forecast.
        qingdao.findViewById(R.id.right_btn).performClick();
        // The expected button text is the post time of the first stored 370200 row plus three
        // calendar days, formatted MM/dd. A post time on 06/28 would therefore give 07/01.
        Calendar day3 = Calendar.getInstance();
        day3.setTime(CityAndTravelController.getCityFcInfoList(MyApp.getInstance(), "370200").get(0).getPostTime());
        day3.add(Calendar.DATE, 3);
        assertEquals(new SimpleDateFormat("MM/dd").format(day3.getTime()), text(qingdao, R.id.right_btn));
        // After the 72h switch the temperature and the curve change to that day's forecast.
        assertEquals("23.1°C", text(qingdao, R.id.water_temperature_tv));
        assertTrue(labels((LineGraph) qingdao.findViewById(R.id.graph)).contains("440.0 cm"));

        // The introduction link passes the city code in the city_code extra. The introduction
        // activity built from that intent fills its text later, hence the wait.
        qingdao.findViewById(R.id.city_info_tv).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals("370200", intent.getStringExtra("city_code"));
        final CityIntroduceActivity intro = Robolectric.buildActivity(CityIntroduceActivity.class, intent)
                .setup().get();
        waitFor("city introduction", () -> shows(intro.findViewById(android.R.id.content), "东、南濒临黄海"));
    }

    @Test
    public void offlineCityTabOffersReloadThatFetchesEveryCity() throws Exception {
        // The network is removed before the fragment is created, so the tab starts offline and
        // shows the reload panel straight away.
        ConnectivityManager cm = (ConnectivityManager) MyApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network info can be restored after the offline check.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        final View root = show(new CityFcTabFragment(), null).getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.reload_linear).getVisibility());

        // The network comes back and CONNECTIVITY_ACTION is broadcast before the click, so
        // anything listening for connectivity changes sees it online again.
        shadowOf(cm).setActiveNetworkInfo(online);
        MyApp.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        root.findViewById(R.id.reload_linear).performClick();
        // The wait ends only when each of the four city codes has three forecast rows and the
        // reload panel is gone. A reload that fetched only some cities keeps the wait going until
        // it times out.
        waitFor("every city's forecast", () -> {
            for (String code : new String[]{"370200", "210200", "350200", "460200"}) {
                if (CityAndTravelController.getCityFcInfoList(MyApp.getInstance(), code).size() != 3) return false;
            }
            return root.findViewById(R.id.reload_linear).getVisibility() == View.GONE;
        });
    }

    @Test
    public void cityOpenedFromPushIsForceRefreshed() throws Exception {
        // Builds the stored state directly before the section is shown: the list, the mark on
        // 350200 and its three fresh forecast rows.
        CityListJob.doUpdate(MyApp.getInstance());
        waitFor("city list", () -> CityAndTravelController.getCityInfo(MyApp.getInstance(), "350200") != null);
        CommonUitls.BookCity(MyApp.getInstance(), "350200");
        CityFcJob.doUpdate(MyApp.getInstance(), "350200", false);
        waitFor("stored forecast", () -> CityAndTravelController.getCityFcInfoList(MyApp.getInstance(), "350200").size() == 3);
        // The check below relies on a refetch storing rows with new ids, so a change in the first
        // row's id shows that the page fetched again.
        final int storedId = CityAndTravelController.getCityFcInfoList(MyApp.getInstance(), "350200").get(0).getId();

        // The section gets the push's tab and code as HomeActivity passes them; the stored
        // forecast is fresh, so only the force flag makes the page fetch it again.
        Bundle args = new Bundle();
        args.putString("tab", CityTravelSwitchFragment.TYPE_CITY);
        args.putString("code", "350200");
        show(new CityTravelSwitchFragment(), args);
        waitFor("forced refetch", () -> {
            List<CityFcInfo> list = CityAndTravelController.getCityFcInfoList(MyApp.getInstance(), "350200");
            return list.size() == 3 && list.get(0).getId() != storedId;
        });
    }

    @Test
    public void tideCurveLabelsMissingValuesAndSkipsEmptyDays() throws Exception {
        // The city and two forecast rows are written straight to the database, so the fragment
        // reads only these rows and no job or server is involved.
        City city = new City();
        city.setCityCode("990001");
        city.setCityName("测试");
        DatabaseManager manager = DatabaseManager.getInstance(MyApp.getInstance());
        manager.create(city);
        Date post = new Date(1467676800000L);
        // Only the 24h row gets tide times and values, one and two hours after the post time. The
        // 48h row has none and is the empty day checked at the end.
        for (int hour : new int[]{24, 48}) {
            CityFcInfo info = new CityFcInfo();
            info.setCityCode("990001");
            info.setPredictionTime(hour);
            info.setPostTime(post);
            info.setUpdateTime(new Date());
            if (hour == 24) {
                info.setHighTideTime1(new Date(post.getTime() + 3600000L));
                info.setHighTideValue1(9999);
                info.setLowTideTime1(new Date(post.getTime() + 7200000L));
                info.setLowTideValue1(120);
            }
            manager.create(info);
        }
        Bundle args = new Bundle();
        args.putString("city_code", "990001");
        // CityFcFragment takes the city code from its city_code argument.
        View v = show(new CityFcFragment(), args).getView();
        LineGraph graph = (LineGraph) v.findViewById(R.id.graph);
        // The curve of the 24h row is labelled both with 无 and with its 120 cm low tide.
        assertTrue(labels(graph).contains("无"));
        assertTrue(labels(graph).contains("120.0 cm"));
        // A day without tide values clears the curve instead of failing.
        v.findViewById(R.id.date_tv).performClick();
        assertTrue(graph.getLines().isEmpty());
    }

    @Test
    public void beachTabShowsTheMarkedBeachsForecast() throws Exception {
        // The wait needs all three beaches stored and the empty panel shown, which means none is
        // marked yet.
        final BeachFcTabFragment tab = (BeachFcTabFragment) show(new BeachFcTabFragment(), null);
        waitFor("beach list", () -> CityAndTravelController.getBeachList(MyApp.getInstance()).size() == 3
                && tab.getView().findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        mark(tab, BeachAddActivity.class, "亚龙湾海滩");
        waitFor("beach forecast", () -> page(tab, 0) != null
                && text(page(tab, 0), R.id.water_temperature_tv).equals("29.2°C"));
        // The swimming status is checked for the first day only.
        assertEquals("较适宜", text(page(tab, 0), R.id.swimming_status_tv));
        // The date button turns the page to another day's forecast, which has a different water
        // temperature.
        page(tab, 0).findViewById(R.id.date_tv).performClick();
        assertEquals("29.4°C", text(page(tab, 0), R.id.water_temperature_tv));
    }

    @Test
    public void resortTabShowsForecastBehindProLoginAndIntroduction() throws Exception {
        // As for beaches: the wait needs all three resorts stored and none marked before the add
        // screen is opened.
        final ResortFcTabFragment tab = (ResortFcTabFragment) show(new ResortFcTabFragment(), null);
        waitFor("resort list", () -> CityAndTravelController.getResortList(MyApp.getInstance()).size() == 3
                && tab.getView().findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        mark(tab, ResortAddActivity.class, "崂山");
        waitFor("resort forecast", () -> page(tab, 0) != null
                && text(page(tab, 0), R.id.water_temperature_tv).equals("24.0°C"));
        View page = page(tab, 0);
        // The wind and the two indexes are shown as levels with the 级 suffix.
        assertEquals("3级", text(page, R.id.wind_tv));
        assertEquals("4级", text(page, R.id.sun_protection_index_tv));
        assertEquals("2级", text(page, R.id.sea_fishing_index_tv));
        // Pro build without a login: the weather grid stays hidden behind the form.
        assertEquals(View.GONE, page.findViewById(R.id.weather_gridLayout).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.verification_layout).getVisibility());

        page.findViewById(R.id.resort_info_tv).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The 崂山 page passes its resort code, R301, in the resort_code extra.
        assertEquals("R301", intent.getStringExtra("resort_code"));
        final ResortIntroduceActivity intro = Robolectric.buildActivity(ResortIntroduceActivity.class, intent)
                .setup().get();
        waitFor("resort introduction", () -> shows(intro.findViewById(android.R.id.content), "海岸线第一高峰"));
    }

    @Test
    public void recreatedSectionKeepsOneChildPerTabAndShowsTheTabShownBefore() throws Exception {
        // The controller is kept, not just the activity, because recreate needs it to rebuild the
        // activity from saved state.
        ActivityController<ActionBarActivity> controller = Robolectric.buildActivity(ActionBarActivity.class).setup();
        CityTravelSwitchFragment section = new CityTravelSwitchFragment();
        // The tag "section" lets the restored instance be found again after recreation.
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, section, "section").commitNow();
        section.setCurrentTabByTag(CityTravelSwitchFragment.TYPE_BEACH);
        // Idling the main looper makes sure any work posted by the tab switch has run before the
        // activity is recreated.
        shadowOf(Looper.getMainLooper()).idle();

        // A rotation: the activity and the section come back from saved state.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        BaseSpinnerFragment restored = (BaseSpinnerFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("section");
        int city = 0, beach = 0, shown = 0;
        // The support library's fragment list can hold null slots, hence the null check.
        for (Fragment child : restored.getChildFragmentManager().getFragments()) {
            if (child == null) continue;
            if (CityTravelSwitchFragment.TYPE_CITY.equals(child.getTag())) city++;
            if (CityTravelSwitchFragment.TYPE_BEACH.equals(child.getTag())) beach++;
            if (!child.isHidden()) shown++;
        }
        // Exactly one child for each tag and exactly one shown child mean the restore did not add
        // second copies beside the restored children.
        assertEquals(1, city);
        assertEquals(1, beach);
        assertEquals(1, shown);
        assertEquals(CityTravelSwitchFragment.TYPE_BEACH, restored.getCurrentTabTag());
        // Waits until the job manager has no jobs left, so nothing the tabs queued is still
        // running when the test returns.
        waitFor("the tabs' jobs", () -> MyApp.getInstance().getJobManager().count() == 0);
    }

    @Test
    public void requestedResortGivesWayToARefreshedPageAndAnAddedResort() throws Exception {
        // The resort list is stored and two resorts are marked before the tab is shown, so the tab
        // opens with two pages.
        ResortListJob.doUpdate(MyApp.getInstance());
        waitFor("resort list", () -> CityAndTravelController.getResortList(MyApp.getInstance()).size() == 3);
        CommonUitls.BookResort(MyApp.getInstance(), "R301");
        CommonUitls.BookResort(MyApp.getInstance(), "R303");
        Bundle args = new Bundle();
        args.putString("code", "R303");
        // The code argument asks the tab to open on R303.
        ResortFcTabFragment tab = (ResortFcTabFragment) show(new ResortFcTabFragment(), args);
        ViewPager pager = (ViewPager) tab.getView().findViewById(R.id.pager);
        // Page order is not assumed. The requested page is the one titled 普陀山: index 0 if it comes
        // first, otherwise 1.
        int requested = "普陀山".equals(String.valueOf(pager.getAdapter().getPageTitle(0))) ? 0 : 1;
        assertEquals(requested, pager.getCurrentItem());

        // The user turns to the other resort and refreshes it; the next rebuild stays there.
        pager.setCurrentItem(1 - requested);
        // A refresh followed by a rebuild of the tabs must keep the page the user turned to, not
        // jump back to the requested one.
        tab.onRefresh();
        tab.buildTab();
        assertEquals(1 - requested, pager.getCurrentItem());

        // Asked for the resort again, then turned away and a resort added: the rebuild stays too.
        tab.onSetCity("R303");
        // onSetCity moves the pager back to the requested page at once.
        assertEquals(requested, pager.getCurrentItem());
        pager.setCurrentItem(1 - requested);
        // The assertion comes straight after the post, so the rebuild for the added resort has to
        // happen during the post on this thread and still keep the page the user chose.
        EventBus.getDefault().post(new EventResortAddJob(1));
        assertEquals(1 - requested, pager.getCurrentItem());
    }

    @Test
    public void resortIntroductionWithImagesButNoThumbnailsShowsItsText() throws Exception {
        // A resort with an image URL but no thumbnail URL, written straight to the database.
        Resort resort = new Resort();
        resort.setResortCode("R399");
        resort.setResortName("测试");
        resort.setImageUrl("http://127.0.0.1/a.jpg");
        resort.setIntroduction("只有大图的度假区");
        resort.setUpdateTime(new Date());
        DatabaseManager.getInstance(MyApp.getInstance()).create(resort);

        // The intent carries the resort_code and resort_name extras that the introduction activity
        // reads.
        Intent intent = new Intent(MyApp.getInstance(), ResortIntroduceActivity.class)
                .putExtra("resort_code", "R399").putExtra("resort_name", "测试");
        final ResortIntroduceActivity intro = Robolectric.buildActivity(ResortIntroduceActivity.class, intent)
                .setup().get();
        waitFor("resort introduction", () -> shows(intro.findViewById(android.R.id.content), "只有大图的度假区"));
    }
}

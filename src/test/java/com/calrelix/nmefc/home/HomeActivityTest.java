/*
 * Drives HomeActivity through Robolectric the way the splash screen and push notices do, and
 * checks the screen it builds and how it responds. The open helper passes index, tab and name
 * extras and flushes the main looper, then pager, section and help reach into the resulting views.
 * Pushes and failures are delivered as messages to the static HomeActivity.handler, with the
 * looper idled so each one is handled before the assertions. Menu actions are checked through the
 * intents they start, and the warning refresh is observed by subscribing to EventBus. The last
 * case opens ImageViewActivity on two image URLs and waits for the first image to load.
 */
package com.calrelix.nmefc.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.R;
import com.calrelix.nmefc.activity.BaseSpinnerFragment;
import com.calrelix.nmefc.activity.HomeActivity;
import com.calrelix.nmefc.activity.ImageViewActivity;
import com.calrelix.nmefc.activity.adapter.TabsAdapter;
import com.calrelix.nmefc.activity.citytravel.CityTravelSwitchFragment;
import com.calrelix.nmefc.activity.disaster.DisasterSwitchFragment;
import com.calrelix.nmefc.activity.matineenv.MatineenvSwitchFragment;
import com.calrelix.nmefc.activity.metewarn.MeteSwitchFragment;
import com.calrelix.nmefc.activity.realtimescene.RealTimeSceneActivity;
import com.calrelix.nmefc.activity.setup.Setinterface;
import com.calrelix.nmefc.bean.OceanWarnInfo;
import com.calrelix.nmefc.events.EventWarnFcJob;
import com.calrelix.support.helppager.HelpPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;
import standin.StandIns;

import static com.calrelix.nmefc.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every case opens a fresh HomeActivity; a case that needs the help overlay gone, or shows that it
 * stays gone, opens a second one.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** Opens the home screen as the splash screen does, with the extras a push notice gives it. */
    private static HomeActivity open(String index, String tab, String name) {
        // The index extra selects the section page, index_tab the tab inside it, and index_name
        // the item code passed to that tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("index", index).putExtra("index_tab", tab).putExtra("index_name", name);
        // setup runs the activity through create, start and resume. The idle that follows lets any
        // work posted during startup finish before the test looks at the views.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static ViewPager pager(HomeActivity home) {
        return (ViewPager) home.findViewById(R.id.pager);
    }

    private static BaseSpinnerFragment section(HomeActivity home, int index) {
        // Reaches the section fragment through the adapter's tab record, because the ViewPager
        // itself exposes no fragments.
        return (BaseSpinnerFragment) ((TabsAdapter) pager(home).getAdapter()).getTabByIndex(index).fragment;
    }

    private static HelpPager help(HomeActivity home) {
        ViewGroup content = (ViewGroup) home.findViewById(android.R.id.content);
        // When shown, the help overlay is the last child added to the content view. Anything else
        // in that position means no help is showing.
        View last = content.getChildAt(content.getChildCount() - 1);
        return last instanceof HelpPager ? (HelpPager) last : null;
    }

    private static void push(int what, String key, String code) {
        // The message targets the static handler, so the home screen being tested must already be
        // open for the push to reach it.
        Message msg = Message.obtain(HomeActivity.handler, what);
        Bundle data = new Bundle();
        data.putString(key, code);
        msg.setData(data);
        msg.sendToTarget();
        // Without this idle the message would still be queued when the assertions run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensOnTheFirstOfSixSections() {
        HomeActivity home = open(null, null, null);
        TabsAdapter sections = (TabsAdapter) pager(home).getAdapter();
        assertEquals(6, sections.getCount());
        // Six pages in the adapter and six tab views in the strip's first child.
        assertEquals(6, ((ViewGroup) ((ViewGroup) home.findViewById(R.id.tabs)).getChildAt(0)).getChildCount());
        // The pro build: meteorology on page 2, city and travel where its pushes point.
        assertEquals(MeteSwitchFragment.class.getSimpleName(), sections.getTag(2));
        assertEquals(CityTravelSwitchFragment.class.getSimpleName(),
                sections.getTag(Integer.parseInt(MyApp.getCityTravelIndex())));

        assertEquals(0, pager(home).getCurrentItem());
        BaseSpinnerFragment first = section(home, 0);
        assertTrue(first instanceof MatineenvSwitchFragment);
        // With no tab extra, the first section opens on its wave tab.
        assertEquals(MatineenvSwitchFragment.TAG_WAVE, first.getCurrentTabTag());
        assertNotNull(home.getSupportActionBar().getCustomView().findViewById(R.id.spinner1));

        // The refresh item is where the screens' refresh spinner shows.
        assertEquals(R.id.action_refresh, MyApp.mOptionsMenu.getItemId());
        // Turning the spinner on gives the refresh item an action view, and the failure test later
        // expects it to be removed.
        MyApp.setRefreshActionButtonState(true);
        assertNotNull(MenuItemCompat.getActionView(MyApp.mOptionsMenu));
    }

    @Test
    public void aPushOpensItsSectionTabAndItem() {
        HomeActivity home = open("3", CityTravelSwitchFragment.TYPE_RESORT, "R301");
        // Index "3" opens page 3, and the resort tab receives R301 as its "code" argument.
        assertEquals(3, pager(home).getCurrentItem());
        BaseSpinnerFragment cityTravel = section(home, 3);
        assertEquals(CityTravelSwitchFragment.TYPE_RESORT, cityTravel.getCurrentTabTag());
        assertEquals("R301", cityTravel.mLastTab.fragment.getArguments().getString("code"));

        // With the home screen in front, a city push opens the city tab at that city.
        push(10001, "citycode", "370200");
        // The push switches the open city and travel section from the resort tab to the city tab,
        // and the tab's argument becomes the pushed city code.
        assertEquals(CityTravelSwitchFragment.TYPE_CITY, cityTravel.getCurrentTabTag());
        assertEquals("370200", cityTravel.mLastTab.fragment.getArguments().getString("code"));

        // A typhoon push opens meteorology's typhoon tab.
        push(10004, "tyhpooncode", "1604");
        // The typhoon push moves the pager from page 3 to page 2 as well as choosing the tab.
        assertEquals(2, pager(home).getCurrentItem());
        assertEquals(MeteSwitchFragment.TAG_TYPHOON, section(home, 2).getCurrentTabTag());
    }

    @Test
    public void failedRequestsAndLoginsAreToldAndStopTheSpinner() {
        HomeActivity home = open(null, null, null);
        MyApp.setRefreshActionButtonState(true);
        HomeActivity.handler.sendEmptyMessage(10010);
        shadowOf(Looper.getMainLooper()).idle();
        // Message 10010 shows the network error and clears the refresh item's action view, which
        // stops the spinner.
        assertEquals(home.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertNull(MenuItemCompat.getActionView(MyApp.mOptionsMenu));

        HomeActivity.handler.sendEmptyMessage(10012);
        shadowOf(Looper.getMainLooper()).idle();
        // Message 10012 shows the login error instead.
        assertEquals(home.getString(R.string.login_error), ShadowToast.getTextOfLatestToast());
    }

    /**
     * EventBus finds a subscriber's onEvent methods, so this class and the method must be public.
     */
    public static class WarnEvents {
        /**
         * Job events can be posted from a background thread while the test reads the list, hence
         * the copy-on-write list.
         */
        final List<Integer> statuses = new CopyOnWriteArrayList<>();

        public void onEvent(EventWarnFcJob event) {
            // Only the wave warning's events are recorded. Any other type's event cannot satisfy
            // the waits below.
            if (event.disasterType == OceanWarnInfo.DisasterType.TYPE_WAVE) {
                statuses.add(event.status);
            }
        }
    }

    @Test
    public void menuItemsActOnTheCurrentSection() throws Exception {
        WarnEvents events = new WarnEvents();
        EventBus.getDefault().register(events);
        try {
            HomeActivity home = open("1", DisasterSwitchFragment.TAG_WAVE, null);
            // Opening the disaster section on its wave tab starts the wave warning load, and the
            // test waits for an event with status 1.
            waitFor("the wave warning to load", () -> events.statuses.contains(1));

            // Clearing first means the next wait can only pass on an event produced by the refresh
            // click.
            events.statuses.clear();
            shadowOf(home).clickMenuItem(R.id.action_refresh);
            waitFor("the refreshed wave warning", () -> events.statuses.contains(1));

            shadowOf(home).clickMenuItem(R.id.action_share);
            // Sharing starts a chooser whose wrapped send intent carries the on_share text.
            Intent chooser = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(home.getString(R.string.on_share), send.getStringExtra(Intent.EXTRA_TEXT));

            // The section's icon opens the scene photos for this section and tab.
            shadowOf(home).clickMenuItem(android.R.id.home);
            Intent scenes = shadowOf(home).getNextStartedActivity();
            assertEquals(RealTimeSceneActivity.class.getName(), scenes.getComponent().getClassName());
            // The extras name the current section's fragment class and its open tab.
            assertEquals("DisasterSwitchFragment", scenes.getStringExtra(RealTimeSceneActivity.EXTRA_CURRENT_TABLE));
            assertEquals(DisasterSwitchFragment.TAG_WAVE, scenes.getStringExtra(RealTimeSceneActivity.EXTRA_CURRENT_BODY));

            shadowOf(home).clickMenuItem(R.id.action_setup);
            assertEquals(Setinterface.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Unregistering in finally keeps this subscriber from receiving events in later tests,
            // even when an assertion fails.
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void helpShowsUntilItsNextButtonIsTapped() {
        HomeActivity home = open(null, null, null);
        HelpPager help = help(home);
        assertNotNull(help);
        // A tap away from the next button must leave the overlay attached.
        tap(help, 0.1f, 0.1f);
        assertNotNull(help.getParent());
        // The next button of every section's help: (165,490)-(315,528) of 480x800.
        tap(help, 240 / 480f, 509 / 800f);
        // A second of looper time lets any delayed removal run before the overlay is checked for
        // detachment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(help.getParent());

        // A later opening of the home screen shows no help at all.
        assertNull(help(open(null, null, null)));
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Only ACTION_UP is sent, at fractions scaled by the view's current size, so the view must
        // already be laid out.
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x * view.getWidth(), y * view.getHeight(), 0);
        view.dispatchTouchEvent(up);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anImageOpensFullScreen() throws Exception {
        // Both image URLs are built from the forecast service's base URL.
        String base = StandIns.forecast().baseUrl() + "/img/";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewActivity.class)
                .putExtra("urls", base + "city_370200.png," + base + "city_370200_2.png")
                .putExtra("image_name", "青岛");
        ImageViewActivity activity = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
        assertEquals("青岛", activity.getSupportActionBar().getTitle().toString());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        final ImageView image = (ImageView) pager.findViewById(R.id.image);
        // The image loads asynchronously, so the test polls until a drawable is set. Once it is,
        // the progress view must be gone.
        waitFor("the image", () -> image.getDrawable() != null);
        assertEquals(View.GONE, pager.findViewById(R.id.progress).getVisibility());
    }
}

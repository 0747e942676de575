/*
 * Checks what MyApp does when it starts and what the splash screen does after. At start the
 * update-check service must be started and an alarm must repeat the same check. The splash must
 * pass its launch extras on to HomeActivity and finish. Server config must land in database row 1,
 * and a finished fetch that leaves that row missing must schedule another fetch.
 */
package com.calrelix.nmefc.start;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.activity.HomeActivity;
import com.calrelix.nmefc.activity.StartLoadActivity;
import com.calrelix.nmefc.bean.ServerUrlInformation;
import com.calrelix.nmefc.database.DatabaseManager;
import com.calrelix.nmefc.events.EventGetServerConfig;
import com.calrelix.nmefc.service.CheckUpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;
import standin.StandIns;

import static com.calrelix.nmefc.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MyApp's start (update check and its alarm, server config with retry) and the splash. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appStartsAndSplashOpensHomeWithTheExtras() throws Exception {
        // Robolectric has already created the application for this test, so its start work has run
        // and its started services and alarms can be read.
        MyApp app = MyApp.getInstance();
        boolean checkStarted = false;
        for (Intent i : shadowOf(app).getAllStartedServices()) {
            // Both action and component must match; a service started for another reason does not
            // count.
            checkStarted |= CheckUpdateService.ACTION_CHECK_UPDATE.equals(i.getAction())
                    && CheckUpdateService.class.getName().equals(i.getComponent().getClassName());
        }
        assertTrue("update check started", checkStarted);
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        // The repeat interval is 20 minutes: 20 * 60 * 1000 = 1,200,000 milliseconds.
        assertEquals(20 * 60 * 1000, alarm.interval);
        // The alarm's pending intent must carry the same check action, so each firing repeats the
        // update check.
        assertEquals(CheckUpdateService.ACTION_CHECK_UPDATE, shadowOf(alarm.operation).getSavedIntent().getAction());

        // The extras a push notification gives the splash; each must reach HomeActivity unchanged.
        Intent fromPush = new Intent(app, StartLoadActivity.class)
                .putExtra("index", "3").putExtra("index_tab", "resort_fc").putExtra("index_name", "R001");
        final StartLoadActivity splash = Robolectric.buildActivity(StartLoadActivity.class, fromPush).setup().get();
        final Intent[] next = new Intent[1];
        // The lambda cannot assign a local, so the started intent is kept in a one-slot array for
        // the asserts below.
        waitFor("the splash to open home", () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("3", next[0].getStringExtra("index"));
        assertEquals("resort_fc", next[0].getStringExtra("index_tab"));
        assertEquals("R001", next[0].getStringExtra("index_name"));
        // The splash finishes itself so Back does not return to it.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void configFetchFillsRowOneAndIsRetriedWhileMissing() throws Exception {
        final DatabaseManager db = DatabaseManager.getInstance(MyApp.getInstance());
        final Map<String, Object> rowOne = new HashMap<>();
        // The config row is looked up by primary key, and only row 1 is checked.
        rowOne.put("_id", 1);
        waitFor("server config row 1", () -> db.query(ServerUrlInformation.class, rowOne) != null);
        ServerUrlInformation info = db.query(ServerUrlInformation.class, rowOne);
        // The push address is built from the push server's port, so the config the app stores must
        // name that same port.
        assertEquals("ws://127.0.0.1:" + StandIns.push().port() + "/websocket", info.getPushServer());
        assertEquals(StandIns.forecast().uploadUrl(), info.getUpload());

        // without the row, a finished fetch schedules another one 3 minutes later
        db.removeAll(ServerUrlInformation.class);
        // Posting the finished-fetch event by hand, now that row 1 is gone, must trigger the
        // retry.
        EventBus.getDefault().post(new EventGetServerConfig(1));
        // Advancing the main looper by 3 minutes runs the delayed retry without waiting in real
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        waitFor("the retried fetch", () -> db.query(ServerUrlInformation.class, rowOne) != null);
    }
}

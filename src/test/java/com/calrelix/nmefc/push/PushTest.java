/*
 * Robolectric tests for the push library as MyApp starts it: they take the PushService start
 * intent MyApp issued, run the service by hand and wait until the push server from StandIns
 * reports the device registered. The device id from IPush.getDeviceUuid ties both sides together:
 * pushes are addressed to it, and receipts are checked against the message ids the server returns.
 * Whether a push becomes a notification or a message to HomeActivity follows the task and process
 * lists faked by inBackground, so that call comes before connect. tearDown drains the push job
 * queue before destroying the service, then closes the push database.
 */
package com.calrelix.nmefc.push;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calrelix.lib.push.Configuration;
import com.calrelix.lib.push.IPush;
import com.calrelix.lib.push.MyJobManager;
import com.calrelix.lib.push.PushService;
import com.calrelix.lib.push.bean.PushInfo;
import com.calrelix.lib.push.database.PushMessageController;
import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.R;
import com.calrelix.nmefc.TestUtil;
import com.calrelix.nmefc.activity.HomeActivity;
import com.calrelix.nmefc.activity.StartLoadActivity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.PushServer;
import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The push library against the stand-in push server: start and registration, pushes that become
 * notices, the device check, the queue and the server's responses.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PushServer server = StandIns.push();
    /**
     * Null in tests that never call connect, which tearDown uses to skip its cleanup.
     */
    private ServiceController<PushService> service;
    /**
     * Filled by connect; it is both the address pushes are sent to and the key of the registration
     * checks.
     */
    private String device;

    /** Runs PushService on the intent MyApp's IPush.init started it with; waits for registration. */
    private void connect() throws Exception {
        Intent start = null;
        // If several PushService starts were recorded, the last one wins; its action must be the
        // connect action.
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (intent.getComponent() != null
                    && PushService.class.getName().equals(intent.getComponent().getClassName())) {
                start = intent;
            }
        }
        assertNotNull("MyApp starts PushService", start);
        assertEquals(PushService.ACTION_CONNECT_PUSH, start.getAction());
        // startCommand with flags 0 and start id 1 delivers the start intent to the freshly
        // created service as the system would.
        service = Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);
        device = IPush.getDeviceUuid(app);
        // Registration happens over the socket in the background, so the server side is polled.
        TestUtil.waitFor("registration", () -> server.isRegistered(device));
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            // The job queue is drained before the service is destroyed so that no push job carries
            // on into the next test; waiting for unregistration then confirms the socket closed.
            TestUtil.waitFor("push jobs done", () -> MyJobManager.getInstance(app).getJobManager().count() == 0);
            service.destroy();
            TestUtil.waitFor("socket closed", () -> !server.isRegistered(device));
            // a frame handled while closing may have reopened the push db
            PushMessageController.closeDb(app);
        }
    }

    /** The push_message the app receives: subject and the forecast's fields as a quoted, escaped string. */
    private static String payload(String subject, String fields) {
        Map<String, String> message = new HashMap<>();
        message.put("subject", subject);
        // The fields are encoded again as a JSON string, so content arrives as one quoted string
        // with escaped quotes, not as a nested object.
        message.put("content", new Gson().toJson(fields));
        return new Gson().toJson(message);
    }

    private static long todayAt(int hour, int minute) {
        // Uses the default time zone and today's date; seconds and milliseconds keep their current
        // values, so todayAt(9, 5) renders as 09:05 in a notice.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c.getTimeInMillis();
    }

    /**
     * The app in the background as current platforms show it: the task list (only the app's own
     * tasks) still has its home screen on top, while its process is no longer in front.
     */
    private void inBackground() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, HomeActivity.class);
        shadowOf(am).setTasks(Collections.singletonList(task));
        ActivityManager.RunningAppProcessInfo process =
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
        // IMPORTANCE_CACHED marks the process as not in front even though the task list still
        // shows HomeActivity on top.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(process));
    }

    private ShadowNotificationManager notices() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static void assertOpens(Notification n, String index, String tab, String name) {
        // getSavedIntent gives the intent the PendingIntent was built from, so the notice's tap
        // target is checked without firing it.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(StartLoadActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(index, open.getStringExtra("index"));
        assertEquals(tab, open.getStringExtra("index_tab"));
        assertEquals(name, open.getStringExtra("index_name"));
    }

    private String noticeText(int notifyId, int viewId) {
        Notification n = notices().getNotification(notifyId);
        // contentView is a RemoteViews; apply inflates it into real views so single text fields
        // can be read.
        return ((TextView) n.contentView.apply(app, new FrameLayout(app)).findViewById(viewId)).getText().toString();
    }

    @Test
    public void appStartsPushWithStableDeviceIdAndRegisters() throws Exception {
        String id = IPush.getDeviceUuid(app);
        // A second call yields the same id, and the value is kept in the push_configuration
        // preferences under device_uuid.
        assertEquals(id, IPush.getDeviceUuid(app));
        // kept for the next start of the process
        assertEquals(id, app.getSharedPreferences("push_configuration", Context.MODE_PRIVATE).getString("device_uuid", null));

        connect();
        assertEquals(id, device);

        // Clearing the recorded starts first means the next started service can only come from the
        // boot broadcast.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is delivered on the main looper, which must be idled before the started
        // service is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent again = shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), again.getComponent().getClassName());
        assertEquals(PushService.ACTION_CONNECT_PUSH, again.getAction());
    }

    @Test
    public void pushesBecomeNoticesThatOpenTheForecast() throws Exception {
        inBackground();
        connect();
        String noon = String.valueOf(todayAt(12, 30));
        // Each push returns the server's id for that message, used below to check the device's
        // receipt; the city code travels in the subject after noti_city.
        long city = server.push(device, payload("noti_city101010", ""));
        long beach = server.push(device, payload("noti_beach", "\"beachCode\":\"B01\",\"beachName\":\"金沙滩\","
                + "\"postTime\":\"" + noon + "\",\"fcData\":[{\"waterTemperature\":\"24\",\"swimmingStatus\":\"适宜\",\"prompt\":\"注意防晒\"}]"));
        long resort = server.push(device, payload("noti_resort", "\"resortCode\":\"R07\",\"resortName\":\"蜈支洲岛\","
                + "\"postTime\":\"" + todayAt(9, 5) + "\",\"waterTemperature\":\"27\",\"weatherAppearance\":\"晴\",\"airTemperature\":\"31\""));
        long typhoon = server.push(device, payload("noti_typhoon", "\"name\":\"Mawar\",\"postTime\":\"" + noon + "\""));

        ShadowNotificationManager notices = notices();
        // Notices and receipts arrive separately, so one condition polls for both.
        TestUtil.waitFor("four notices and receipts", () -> notices.size() == 4
                && server.hasReceipt(city) && server.hasReceipt(beach) && server.hasReceipt(resort) && server.hasReceipt(typhoon));

        String cityTravel = MyApp.getCityTravelIndex();
        // Each kind has its own notification id (100 city, 200 beach, 300 resort, 400 typhoon), so
        // the four notices do not replace one another.
        assertOpens(notices.getNotification(100), cityTravel, "city_fc", "101010");
        assertOpens(notices.getNotification(200), cityTravel, "beach_fc", "B01");
        assertOpens(notices.getNotification(300), cityTravel, "resort_fc", "R07");
        // The typhoon notice opens index "2" rather than the city travel index.
        assertOpens(notices.getNotification(400), "2", "typhoon_fc", "Mawar");

        assertEquals("金沙滩", noticeText(200, R.id.beach_name));
        assertEquals("24\u00b0C", noticeText(200, R.id.water));
        // 12:00-12:59 is afternoon, before noon is morning
        assertEquals(app.getString(R.string.afternoon) + "12:30", noticeText(200, R.id.beach_time));
        // 09:05 falls before noon and so carries the morning label.
        assertEquals(app.getString(R.string.morning) + "09:05", noticeText(300, R.id.resort_time));
        assertEquals("31\u00b0C", noticeText(300, R.id.airTemperature));
        assertEquals("Mawar", noticeText(400, R.id.typhoon_name));
    }

    @Test
    public void pushForAnotherDeviceIsIgnored() throws Exception {
        inBackground();
        connect();
        // A push addressed to another id gives neither a notice nor a receipt, while the one for
        // this device still does both.
        long other = server.push("another-device", payload("noti_beach", "\"beachCode\":\"B01\",\"beachName\":\"x\""));
        long own = server.push(device, payload("noti_city101010", ""));

        ShadowNotificationManager notices = notices();
        // The own push is awaited first so the absence checks below are not made too early.
        TestUtil.waitFor("own notice and receipt", () -> notices.getNotification(100) != null && server.hasReceipt(own));
        assertNull(notices.getNotification(200));
        assertFalse(server.hasReceipt(other));
    }

    @Test
    public void pushWhileTheAppIsInFrontGoesToTheHomeScreen() throws Exception {
        // Robolectric's own process is in front; the home screen takes the push instead of a notice
        List<Message> taken = new ArrayList<>();
        // HomeActivity.handler is a static hook, reset in finally so later tests do not deliver to
        // this handler.
        HomeActivity.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) copies the message, since the looper recycles the original
                // once handleMessage returns.
                taken.add(Message.obtain(msg));
            }
        };
        try {
            connect();
            long city = server.push(device, payload("noti_city101010", ""));
            TestUtil.waitFor("home screen told", () -> !taken.isEmpty() && server.hasReceipt(city));
            // The home screen gets the message code and the city code from the subject, and no
            // notice is posted.
            assertEquals(10001, taken.get(0).what);
            assertEquals("101010", taken.get(0).getData().getString("citycode"));
            assertEquals(0, notices().size());
        } finally {
            HomeActivity.handler = null;
        }
    }

    @Test
    public void malformedPushesAreDroppedAndLaterOnesStillShown() throws Exception {
        inBackground();
        connect();
        // Truncated JSON, then a payload with cut content fields, then a valid city push: the
        // first two must still be acknowledged and must not block the third.
        long cut = server.push(device, "{\"subject\":\"noti_beach\",\"content\":");
        long badContent = server.push(device, payload("noti_beach", "\"beachCode\":\"B01\",\"beachName\""));
        long city = server.push(device, payload("noti_city101010", ""));

        ShadowNotificationManager notices = notices();
        TestUtil.waitFor("city notice and receipts", () -> notices.getNotification(100) != null
                && server.hasReceipt(cut) && server.hasReceipt(badContent) && server.hasReceipt(city));
        // Only the city notice exists, so neither malformed push produced one.
        assertEquals(1, notices.size());
    }

    @Test
    public void queuedMessageIsSentAfterRegisteringAndDroppedWhenAcknowledged() throws Exception {
        // a message still queued from an earlier run of the process
        PushInfo left = new PushInfo();
        left.setMsgId(42);
        left.setCommand("send");
        left.setType(0);
        left.setMessage("queued");
        left.setDeviceId(IPush.getDeviceUuid(app));
        // Saved before connect, this row with id 42 sits in the push database as a message left
        // from an earlier run, addressed to this device.
        PushMessageController.save(app, left);

        connect();
        // After registration the queued message is sent and reaches the server.
        TestUtil.waitFor("queued message at the server", () -> server.received(device).contains("queued"));
        // The server's acknowledgement deletes row 42 from the push database.
        TestUtil.waitFor("acknowledged row removed", () -> PushMessageController.getPushInfo(app, 42) == null);
        // Exactly one message arrived, so the queued row was sent only once.
        assertEquals(1, server.received(device).size());
    }

    @Test
    public void expiredTokenDropsTheStoredPushUrl() throws Exception {
        connect();
        // After connect the stored push url is the test server's websocket on its port.
        String standIn = "ws://127.0.0.1:" + server.port() + "/websocket";
        assertEquals(standIn, Configuration.getPushServerUrl(app));
        Configuration.setPushServerUrl(app, "ws://127.0.0.1:1/websocket");
        // The raw preference differs from the plain url while the getter returns the plain url, so
        // the value is transformed on write and read back on get.
        assertNotEquals("stored encrypted", "ws://127.0.0.1:1/websocket",
                app.getSharedPreferences("push_configuration", Context.MODE_PRIVATE).getString("push_server_url", null));
        assertEquals("ws://127.0.0.1:1/websocket", Configuration.getPushServerUrl(app));

        Configuration.setPushToken(app, "token-1");
        // After response 2 for this device, the url set above is dropped in favour of the test
        // server's, the token is cleared and an ACTION_PUSH_URL_NULL broadcast is sent.
        server.respond(device, 2);
        TestUtil.waitFor("url dropped", () -> standIn.equals(Configuration.getPushServerUrl(app)));
        assertEquals("the expired token goes too", "", Configuration.getPushToken(app));
        boolean told = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // The |= keeps told true once any broadcast matches, so the order of broadcasts does
            // not matter.
            told |= "com.calrelix.lib.push.ACTION_PUSH_URL_NULL".equals(sent.getAction());
        }
        assertTrue(told);
    }
}

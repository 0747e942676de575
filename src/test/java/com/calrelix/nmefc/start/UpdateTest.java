/*
 * Runs CheckUpdateService against versions set on the forecast server and checks what it leaves
 * behind. A newer optional version gives a notification under NOTICE_ID that opens the upgrade
 * screen with the version and download extras. The installed version gives no notification. A
 * forced version sets Configuration's forced flag and shows a dialog on the top screen, whose
 * button opens the upgrade screen. MyApp's private initUpgradeStatus, rerun through reflection,
 * must keep that flag and lift it only after a later optional version is checked. The server's
 * version is reset after each test, so tests do not see each other's versions.
 */
package com.calrelix.nmefc.start;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.activity.setup.Setinterface;
import com.calrelix.nmefc.activity.setup.UpgradeVersionActivity;
import com.calrelix.nmefc.controller.VersionController;
import com.calrelix.nmefc.service.CheckUpdateService;
import com.calrelix.nmefc.util.Configuration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.time.Duration;

import de.greenrobot.event.EventBus;
import standin.StandIns;

import static com.calrelix.nmefc.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check (CheckUpdateService): the notice, the forced flag and the forced dialog. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * The notification id the update notice is read back under.
     */
    private static final int NOTICE_ID = 19999;

    @After
    public void resetServer() {
        StandIns.forecast().resetLatestVersion();
    }

    /** Runs the check as the alarm does and waits until the service has handled its result. */
    private static void check() throws Exception {
        // The intent carries the alarm's action, so the service takes the same path as a scheduled
        // check.
        Intent intent = new Intent(CheckUpdateService.ACTION_CHECK_UPDATE);
        final CheckUpdateService service =
                Robolectric.buildService(CheckUpdateService.class, intent).create().startCommand(0, 1).get();
        // The service unregisters from EventBus once it has handled the check's result, so that
        // marks the end of the check.
        waitFor("the update check", () -> !EventBus.getDefault().isRegistered(service));
    }

    /**
     * Returns null when nothing has been posted under NOTICE_ID, which the no-notice test relies
     * on.
     */
    private static Notification notice() {
        NotificationManager nm = (NotificationManager) MyApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(NOTICE_ID);
    }

    @Test
    public void newerVersionGivesTheNotice() throws Exception {
        // Version code 135, name "5.97", forced flag 0 (optional) and its description.
        StandIns.forecast().setLatestVersion(135, "5.97", 0, "新版本说明");
        check();
        Intent open = shadowOf(notice().contentIntent).getSavedIntent();
        assertEquals(UpgradeVersionActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("135", open.getStringExtra(CheckUpdateService.EXTRA_VERSION_CODE));
        assertEquals(StandIns.forecast().baseUrl() + "/download/package.apk",
                open.getStringExtra(CheckUpdateService.EXTRA_DOWNLOAD_URL));
        // An optional version must leave the forced flag unset.
        assertFalse(Configuration.isForcedUpgrade());
    }

    @Test
    public void installedVersionGivesNoNotice() throws Exception {
        check();
        // With no version set, the server reports the installed versionCode, and the check stores
        // it as the first entry of VersionController's list.
        assertEquals("" + MyApp.getInstance().getPackageManager().getPackageInfo("com.calrelix.nmefc", 0).versionCode,
                VersionController.getVersionFcInfoList(MyApp.getInstance()).get(0).getAppVersionCode());
        assertNull(notice());
    }

    @Test
    public void forcedVersionGivesTheDialogOnTheTopScreenAndSurvivesARestart() throws Exception {
        // An open screen is needed because the forced dialog is shown on whatever screen is on
        // top.
        Setinterface top = Robolectric.buildActivity(Setinterface.class).setup().get();
        StandIns.forecast().setLatestVersion(136, "6.0", 1, "此版本必须升级");
        check();
        assertTrue(Configuration.isForcedUpgrade());
        // The dialog appears after a delay, so the main looper is advanced 3 seconds before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("此版本必须升级", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the button's click handler run and start the upgrade screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UpgradeVersionActivity.class.getName(),
                shadowOf(top).getNextStartedActivity().getComponent().getClassName());

        // MyApp's start keeps the flag while the forced version is newer than the installed one
        Method initUpgradeStatus = MyApp.class.getDeclaredMethod("initUpgradeStatus");
        initUpgradeStatus.setAccessible(true);
        initUpgradeStatus.invoke(MyApp.getInstance());
        assertTrue(Configuration.isForcedUpgrade());
        // a later optional version lifts it, also across a restart
        StandIns.forecast().setLatestVersion(137, "6.1", 0, "");
        // An optional 137 is newer than the forced 136, so this check together with the restart
        // step must clear the flag.
        check();
        initUpgradeStatus.invoke(MyApp.getInstance());
        assertFalse(Configuration.isForcedUpgrade());
    }
}

/*
 * Drives UpgradeVersionActivity against the forecast server's package download. When a newer
 * version is offered the screen shows the update text, and a click on linear_text downloads the
 * package and starts the installer with the written file. When opened from the update notice with
 * its extras while the server is out, a failed download shows "下载失败" and restores the offer,
 * hiding the progress bar again. The server's version and outage state are reset after each test.
 */
package com.calrelix.nmefc.start;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.R;
import com.calrelix.nmefc.activity.setup.UpgradeVersionActivity;
import com.calrelix.nmefc.controller.VersionController;
import com.calrelix.nmefc.service.CheckUpdateService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.StandIns;

import static com.calrelix.nmefc.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The upgrade screen: check, download with progress, hand the package to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeScreenTest {

    @After
    public void resetServer() {
        StandIns.forecast().resetLatestVersion();
        StandIns.forecast().setOutage(false);
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        // Version 135 is newer than the installed one, so the screen offers the update.
        StandIns.forecast().setLatestVersion(135, "5.97", 0, "");
        final UpgradeVersionActivity screen = Robolectric.buildActivity(UpgradeVersionActivity.class).setup().get();
        final TextView state = (TextView) screen.findViewById(R.id.mvalue);
        final String offer = screen.getString(R.string.new_version_update);
        // The offer text appears only after the screen's own version check answers, so it is
        // waited for.
        waitFor("the update offer", () -> offer.contentEquals(state.getText()));

        screen.findViewById(R.id.linear_text).performClick();
        final Intent[] install = new Intent[1];
        // The installer is started only after the download completes, so its intent is waited for.
        waitFor("the installer", () -> (install[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        // The package MIME type makes the system hand the file to the package installer.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(Uri.parse(install[0].getDataString()).getPath());
        // The file's length must equal the server's package bytes, so the whole package was
        // written.
        assertEquals(StandIns.forecast().packageBytes().length, apk.length());
        assertEquals(screen.getString(R.string.updated_interface), state.getText().toString());
    }

    @Test
    public void failedDownloadFromTheNoticeOffersItAgain() throws Exception {
        // With the outage set the download cannot succeed, so the failure path is taken.
        StandIns.forecast().setOutage(true);
        Intent notice = new Intent(MyApp.getInstance(), UpgradeVersionActivity.class)
                .putExtra(CheckUpdateService.EXTRA_DOWNLOAD_URL, "http://127.0.0.1:1/nmefc.apk")
                .putExtra(CheckUpdateService.EXTRA_VERSION_NAME, "5.97")
                .putExtra(CheckUpdateService.EXTRA_VERSION_CODE, "135")
                .putExtra(CheckUpdateService.EXTRA_FORCED_UPGRADE, "0")
                .putExtra(CheckUpdateService.EXTRA_VERSION_INFO_DESCRIPTION, "修复若干问题");
        UpgradeVersionActivity screen = Robolectric.buildActivity(UpgradeVersionActivity.class, notice).setup().get();
        // The description from the notice's extras must be stored as the first version entry, with
        // no check against the server.
        assertEquals("修复若干问题", VersionController.getVersionFcInfoList(screen).get(0).getUpdateInfo());
        TextView state = (TextView) screen.findViewById(R.id.mvalue);
        assertEquals(screen.getString(R.string.new_version_update), state.getText().toString());

        screen.findViewById(R.id.linear_text).performClick();
        // The progress bar shows as soon as the download starts.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linear_myprogress).getVisibility());
        waitFor("the failure notice", () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // After a failure the screen returns to the update offer, so the user can start the
        // download again.
        assertEquals(screen.getString(R.string.new_version_update), state.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.linear_myprogress).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linear_text).getVisibility());
    }
}

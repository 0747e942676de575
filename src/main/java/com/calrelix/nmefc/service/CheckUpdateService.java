/*
 * Checks for a newer app version in the background and, when one exists, posts a status-bar
 * notification that opens the upgrade screen, and records whether that upgrade is forced. An
 * intent carrying ACTION_CHECK_UPDATE makes onHandleIntent start the GetLastVersionInfo job. The
 * service registers itself on the default EventBus in onCreate, so the job's
 * EventGetLastVersionJob reaches onEventMainThread. That handler reads the stored version list and
 * compares the first entry's code with the installed versionCode. When the event has status 1, the
 * handler unregisters from the bus on every path. For a forced upgrade it also writes the flag and
 * code to Configuration and hands the entry to ForcedUpgradeMonitor.
 */
package com.calrelix.nmefc.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.R;
import com.calrelix.nmefc.VersionFactory;
import com.calrelix.nmefc.activity.setup.UpgradeVersionActivity;
import com.calrelix.nmefc.bean.VersionInfo;
import com.calrelix.nmefc.controller.VersionController;
import com.calrelix.nmefc.events.EventGetLastVersionJob;
import com.calrelix.nmefc.jobs.GetLastVersionInfo;
import com.calrelix.nmefc.util.Configuration;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CheckUpdateService extends IntentService {

    // Log tag
    private static final String TAG = "CheckUpdateService";

    /**
     * Fixed notification id: notify() with the same id replaces any earlier upgrade notification
     * instead of adding a second one.
     */
    private static final int NOTIFICATION_ID = 19999;

    /**
     * Only intents with exactly this action start a check; onHandleIntent ignores every other
     * action.
     */
    public static final String ACTION_CHECK_UPDATE = "com.calrelix.nmefc.ACTION_CHECK_UPDATE";
    /**
     * Extra keys placed on the UpgradeVersionActivity intent; notifyUpdate also reads
     * EXTRA_VERSION_NAME back to fill the notification text.
     */
    public static final String EXTRA_VERSION_NAME = "extra_version_name";
    public static final String EXTRA_VERSION_CODE = "extra_version_code";
    public static final String EXTRA_DOWNLOAD_URL = "extra_download_url";
    public static final String EXTRA_VERSION_INFO_DESCRIPTION = "extra_version_info_description";
    public static final String EXTRA_FORCED_UPGRADE = "extra_forced_upgrade";

    /**
     * Only status 1 is processed; any other status returns at once and leaves the bus registration
     * untouched.
     */
    public void onEventMainThread(EventGetLastVersionJob event) {
        if (event.status == 1) { // succeed
            Context context = MyApp.getInstance();
            // read version info list
            List<VersionInfo> versionInfoList = VersionController.getVersionFcInfoList(context);

            // A missing or empty list ends the check with no notification.
            if (versionInfoList == null || versionInfoList.isEmpty()) {
                // there is no content in the db yet
                EventBus.getDefault().unregister(this);
                return ;
            }

            // get the lastest version information
            VersionInfo newVersionInfo = versionInfoList.get(0);
            // Only this first entry is compared; later entries in the list are never looked at.
            Log.d(TAG, "check the new version information: " + newVersionInfo);

            // check the information integration
            String newVersionCode = newVersionInfo.getAppVersionCode();
            String downloadUrl = newVersionInfo.getUrl();
            String forcedUpgrade = newVersionInfo.getForceUpdate();
            String updateInfo = newVersionInfo.getUpdateInfo();
            // Without a version code there is nothing to compare, and without a URL there is
            // nothing to download, so the check stops here.
            if (TextUtils.isEmpty(newVersionCode) || TextUtils.isEmpty(downloadUrl)) {
                EventBus.getDefault().unregister(this);
                return ;
            }

            // The -1 defaults only matter if parsing or the package lookup throws, and in that
            // case the comparison is skipped.
            int latestVersionCode = -1;
            int currentVersionCode = -1;
            try {
                // The code is parsed as a long and then cast to int, so "25" gives 25. A
                // non-numeric code throws NumberFormatException, which is caught below, and no
                // notification is posted.
                latestVersionCode = (int) Long.parseLong(newVersionCode);
                currentVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                // Only a strictly greater code prompts the user: latest 25 against installed 24
                // notifies, while 24 against 24 does not.
                if (latestVersionCode > currentVersionCode) {
                    // notify state bar to prompt the user to upgrade the latest version
                    Log.d(TAG, "after check need notify user to upgrade!");

                    Intent toActivity = new Intent(context, UpgradeVersionActivity.class);

                    toActivity.putExtra(EXTRA_DOWNLOAD_URL, downloadUrl);
                    toActivity.putExtra(EXTRA_VERSION_NAME, newVersionInfo.getAppVersionName());
                    toActivity.putExtra(EXTRA_VERSION_CODE, newVersionCode);
                    // The intent is built on the application context rather than an activity, so
                    // it is marked to start in a new task.
                    toActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // 根据VersionInfo中字段forceUpdate存储的值，判决一个升级版本是否为强制
                    toActivity.putExtra(EXTRA_FORCED_UPGRADE, forcedUpgrade);
                    toActivity.putExtra(EXTRA_VERSION_INFO_DESCRIPTION, updateInfo); // 将升级时，版本更新的信息，也显示在界面上

                    // The notification is posted for every newer version, whether forced or not.
                    notifyUpdate(toActivity);

                    // Only the exact string "1" counts as forced; null, "0" or any other value is
                    // treated as an ordinary upgrade.
                    boolean isForcedUpgrade = TextUtils.equals(forcedUpgrade, "1");

                    Configuration.setForcedUpgrade(isForcedUpgrade);
                    // Both settings are written for every newer version: true and the new code for
                    // a forced upgrade, false and -1 for an optional one.
                    Configuration.setNewVersionCode(isForcedUpgrade ? latestVersionCode : -1);

                    // Only forced upgrades reach ForcedUpgradeMonitor, which schedules the
                    // blocking dialog over the current screen.
                    if (isForcedUpgrade) {
                        ForcedUpgradeMonitor.getInstance().notifyForcedUpgrade(newVersionInfo); // 根据VersionInfo中字段forceUpdate存储的值，判决一个升级版本是否为强制 判断是否需要强制升级
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // This line also runs after a caught parse or package-lookup failure, so one processed
            // result always ends the subscription.
            EventBus.getDefault().unregister(this);
        }
    }

    public CheckUpdateService() {
        // The name is given to the IntentService worker thread.
        super("CheckUpdateService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate~");
        // onCreate runs before any intent is handled, so the job's result event already has a
        // subscriber when it is posted.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy~");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String action = intent.getAction();
        if (TextUtils.equals(ACTION_CHECK_UPDATE, action)) {
            Log.d(TAG, "start to check version~");
            Context context = MyApp.getInstance();
            // start the check version job
            GetLastVersionInfo.checkLastVersion(context);
        }
    }

    /**
     * Builds a custom-layout notification from the upgrade intent; the intent must already carry
     * EXTRA_VERSION_NAME, because that value fills the text line.
     */
    private static void notifyUpdate(Intent intent) {
        Context context = MyApp.getInstance();
        Notification notification = new Notification();
        notification.icon = VersionFactory.getSmallIconResByVersionType();
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent and replaces its
        // extras, so a tap opens the screen with the latest version's data.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.notice_city);
        contentView.setTextViewText(
                R.id.water,
                context.getString(R.string.new_version_update,
                        intent.getStringExtra(EXTRA_VERSION_NAME))
        );
        contentView.setImageViewResource(R.id.image_lift_icon,
                VersionFactory.getMainIconResByVersionType()
        );
        // The divider and second icon views are hidden, leaving only the text and the left icon
        // visible.
        contentView.setViewVisibility(R.id.v_line, View.GONE);
        contentView.setViewVisibility(R.id.image_icon, View.GONE);
        notification.contentView = contentView;
        notification.contentIntent = pendingIntent;
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.contentIntent = pendingIntent;
        // Auto-cancel removes the notification once the user taps it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, notification);
    }
}

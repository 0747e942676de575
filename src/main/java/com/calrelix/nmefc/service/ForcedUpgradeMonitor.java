/*
 * Tracks activity lifecycles through the IForcedUpgradeMonitor callbacks. While a forced upgrade
 * is pending, it shows a non-cancelable dialog over the top started activity; the dialog either
 * opens the upgrade screen or finishes every created activity. Started activities sit on a stack
 * whose top is read as the visible screen, and created activities sit in a list used by
 * exitApplication; both collections are static and shared by the single instance from getInstance.
 * notifyForcedUpgrade can be called by the update check, or by onResumed when Configuration
 * reports a forced upgrade. It serializes the version to JSON and posts it to a main-looper
 * handler with a 2 second delay. The handler parses the JSON back and builds or reuses the dialog,
 * and onStopped dismisses it.
 */
package com.calrelix.nmefc.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.R;
import com.calrelix.nmefc.activity.StartLoadActivity;
import com.calrelix.nmefc.activity.setup.UpgradeVersionActivity;
import com.calrelix.nmefc.bean.VersionInfo;
import com.calrelix.nmefc.controller.VersionController;
import com.calrelix.nmefc.util.Configuration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

// Activity生命周期的监听
public class ForcedUpgradeMonitor implements IForcedUpgradeMonitor {

    private static final String TAG = "ForcedUpgradeMonitor";

    // 启动的Activity列表
    private final static Stack<Activity> STARTED_ACTIVITIES = new Stack<>();

    // 已创建的Activity列表
    private final static List<Activity> CREATE_ACTIVITIES = new ArrayList<>();

    // 例外的Activity
    private final static List<String> EXCEPTION_ACTIVITIES_SIMPLE_NAME = new ArrayList<>();

    static {
        // Matching is by simple class name, so StartLoadActivity and UpgradeVersionActivity never
        // get the dialog, even when they are on top.
        EXCEPTION_ACTIVITIES_SIMPLE_NAME.add(StartLoadActivity.class.getSimpleName());
        EXCEPTION_ACTIVITIES_SIMPLE_NAME.add(UpgradeVersionActivity.class.getSimpleName());
    }

    /**
     * 添加启动的Activity
     */
    private void addStartActivity(Activity activity) {
        // add appends to the end of the stack, which is the top that peek reads, so the most
        // recently started activity counts as visible.
        synchronized (STARTED_ACTIVITIES) {
            STARTED_ACTIVITIES.add(activity);
        }
    }

    /**
     * 移除停止的Activity
     */
    private void removeStartActivity(Activity activity) {
        synchronized (STARTED_ACTIVITIES) {
            // Removes the matching entry wherever it sits, not only at the top, because activities
            // can stop in any order.
            STARTED_ACTIVITIES.remove(activity);
        }
    }

    /**
     * 返回顶层的Activity
     */
    private Activity getTopActivity() {
        synchronized (STARTED_ACTIVITIES) {
            // Returns null when no activity is started, and callers treat that as no screen being
            // visible.
            return STARTED_ACTIVITIES.isEmpty() ? null : STARTED_ACTIVITIES.peek();
        }
    }

    /**
     * 添加创建的Activity
     */
    private void addCreateActivity(Activity activity) {
        synchronized (CREATE_ACTIVITIES) {
            // Created activities are kept until destroyed so that exitApplication can finish each
            // one.
            CREATE_ACTIVITIES.add(activity);
        }
    }

    /**
     * 移除销毁的Activity
     */
    private void removeCreateActivity(Activity activity) {
        synchronized (CREATE_ACTIVITIES) {
            CREATE_ACTIVITIES.remove(activity);
        }
    }

    /**
     * Holder class: the instance is built the first time getInstance is called, and class
     * initialization guarantees it is built only once.
     */
    private static final class Inner {
        static final ForcedUpgradeMonitor sInstance = new ForcedUpgradeMonitor();
    }

    private ForcedUpgradeMonitor() {

    }

    public static ForcedUpgradeMonitor getInstance() {
        return Inner.sInstance;
    }

    /**
     * Returns the same singleton, typed as the lifecycle callback interface.
     */
    public IForcedUpgradeMonitor getMonitorCallback() {
        return this;
    }

    private static final int MSG_BASE = 1000;
    /**
     * The only message kind ever sent; handleMessage treats every message it receives this way.
     */
    private static final int MSG_NOTIFY_FORCED_UPGRADE = MSG_BASE + 1;

    /**
     * Holds the dialog built on one particular activity; it is rebuilt when the top activity
     * changes and is cleared in onStopped.
     */
    private AlertDialog mAlertDialog;
    private UiDialogHandler mHandler = new UiDialogHandler(this);

    private static final class UiDialogHandler extends Handler {

        ForcedUpgradeMonitor me;

        public UiDialogHandler(ForcedUpgradeMonitor forcedUpgradeMonitor) {
            super(Looper.getMainLooper()); // 消息循环还是在主线程中，避免在此语句后继续处理产生线程之间的同步问题
            WeakReference<ForcedUpgradeMonitor> monitorWeakReference = new WeakReference<>(forcedUpgradeMonitor);
            me = monitorWeakReference.get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (me == null) {
                return ;
            }
            Log.d(TAG, "MSG_NOTIFY_FORCED_UPGRADE");
            VersionInfo versionInfo = null;
            try {
                // A missing or non-String obj leaves versionInfo null, and so does malformed JSON;
                // the dialog then falls back to the default message.
                if (msg.obj != null && msg.obj instanceof String) {
                    versionInfo = new Gson().fromJson((String) msg.obj, VersionInfo.class);
                }
            } catch (JsonSyntaxException je) {
                je.printStackTrace();
            }
            // The top activity is read when the delayed message runs, not when it was sent, since
            // it may have changed during the 2 second delay; an excepted screen then gets no dialog.
            final Activity activity = me.getTopActivity();
            if (activity != null && !EXCEPTION_ACTIVITIES_SIMPLE_NAME.contains(activity.getClass().getSimpleName())) {
                Log.d(TAG, "hasActivityOnTop");
                // A dialog that is already visible is left alone, so repeated messages never stack
                // a second dialog.
                if (me.mAlertDialog != null && me.mAlertDialog.isShowing()) {
                    // isShowing
                } else {
                    // A dialog built on an earlier activity is dropped, so the new one uses the
                    // current top as its owner and context.
                    if (me.mAlertDialog != null && me.mAlertDialog.getOwnerActivity() != activity) {
                        me.mAlertDialog = null;
                        Log.d(TAG, "clear dialog");
                    }
                    if (me.mAlertDialog == null) {
                        Log.d(TAG, "init dialog");
                        // The dialog is not cancelable, so back presses and outside taps cannot
                        // dismiss it; the user must choose upgrade or exit.
                        me.mAlertDialog = new AlertDialog.Builder(activity)
                                .setIcon(android.R.drawable.ic_menu_info_details)
                                .setTitle(R.string.prompt_title)
                                .setMessage((versionInfo == null || TextUtils.isEmpty(versionInfo.getUpdateInfo())) ?
                                        activity.getString(R.string.forced_upgrade_alert_dialog_default_message) :
                                        versionInfo.getUpdateInfo())
                                .setPositiveButton(R.string.forced_upgrade_alert_dialog_agree_button_text,
                                        new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Agreeing opens the upgrade screen without any extras;
                                        // that screen is excepted, so it gets no dialog of its
                                        // own.
                                        activity.startActivity(new Intent(activity, UpgradeVersionActivity.class));
                                    }
                                }).setNegativeButton(R.string.forced_upgrade_alert_dialog_exit_button_text,
                                        new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Exit is skipped if this activity is already finishing;
                                        // otherwise every created activity is finished.
                                        if (!activity.isFinishing()) {
                                            me.exitApplication();
                                        }
                                    }
                                }).setCancelable(false).create();
                    }
                    if (!me.mAlertDialog.isShowing()) {
                        // Nothing is shown over a finishing activity; while the forced flag stays
                        // set, a later onResumed schedules another attempt.
                        if (!activity.isFinishing()) {
                            Log.d(TAG, "show dialog");
                            me.mAlertDialog.show();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        Log.d(TAG, "onActivityCreated: " + activity.getClass().getSimpleName());
        addCreateActivity(activity);
    }

    @Override
    public void onStarted(Activity activity) {
        Log.d(TAG, "onActivityStarted: " + activity.getClass().getSimpleName());
        // Started activities form the stack that getTopActivity reads.
        addStartActivity(activity);
    }

    @Override
    public void onResumed(Activity activity) {
        String activityName = activity.getClass().getSimpleName();
        Log.d(TAG, "onActivityResumed: " + activityName);
        // Each resume of a non-excepted activity posts the prompt again while a forced upgrade is
        // stored, so leaving a screen and coming back brings the dialog back.
        if (Configuration.isForcedUpgrade() && !EXCEPTION_ACTIVITIES_SIMPLE_NAME.contains(activityName)) {
            List<VersionInfo> versionInfoList = VersionController.getVersionFcInfoList(activity);
            if (versionInfoList != null && !versionInfoList.isEmpty()) {
                // Uses the first stored entry, the same one the update check compared.
                VersionInfo versionInfo = versionInfoList.get(0);
                Log.d(TAG, "notify forced upgrade!");
                notifyForcedUpgrade(versionInfo);
            }
        }
    }

    @Override
    public void onPaused(Activity activity) {
        Log.d(TAG, "onActivityPaused: " + activity.getClass().getSimpleName());
    }

    @Override
    public void onStopped(Activity activity) {
        Log.d(TAG, "onActivityStopped: " + activity.getClass().getSimpleName());
        // Once stopped, the activity can no longer be chosen as the top for a dialog.
        removeStartActivity(activity);
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss(); // Activity不显示时，强制升级Dialog也没有显示的必要
            // Cleared so that the next message builds a fresh dialog for whichever activity is on
            // top at that point.
            mAlertDialog = null;
        }
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle bundle) {
        Log.d(TAG, "onSaveInstanceState: " + activity.getClass().getSimpleName());
    }

    @Override
    public void onDestroyed(Activity activity) {
        Log.d(TAG, "onActivityDestroyed: " + activity.getClass().getSimpleName());
        // Destroyed activities leave the list so that exitApplication does not finish them again.
        removeCreateActivity(activity);
    }

    /**
     * 退出应用
     */
    public void exitApplication() {
        if (!CREATE_ACTIVITIES.isEmpty()) {
            synchronized (CREATE_ACTIVITIES) {
                // Finishes every created activity, not only the visible one, so no screen of the
                // app stays open.
                for(Activity activity : CREATE_ACTIVITIES) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 检测到有强制升级的包，广播给ForcedUpgradeMonitor
     */
    public void notifyForcedUpgrade(VersionInfo versionInfo) {
        // 变量获取的是堆栈顶部的Activity
        Activity activity = getTopActivity();
        Log.d(TAG, "notifyForcedUpgrade! check activity is empty? " + (activity == null));
        // Nothing is scheduled while no activity is started or StartLoadActivity is on top;
        // onResumed retries later when another screen resumes with the forced flag set.
        if (activity == null || activity instanceof StartLoadActivity) {
            // 如果强制升级触发时，没有Activity显示，或者是显示的欢迎界面，那么什么也不做
            return ;
        }
        Log.d(TAG, "notify msg!");
        // 用Handler的消息，来处理强制升级相关的页面显示
        String versionInfoJson = new Gson().toJson(versionInfo);
        // Any pending message is dropped first, so a burst of calls, such as several quick
        // resumes, results in one dialog attempt 2 seconds after the last call.
        mHandler.removeMessages(MSG_NOTIFY_FORCED_UPGRADE);
        Message msg = mHandler.obtainMessage(MSG_NOTIFY_FORCED_UPGRADE);
        msg.obj = versionInfoJson;
        mHandler.sendMessageDelayed(msg, 2000); // 延迟2秒弹出提示框
    }
}

/*
 * Android screen that checks for a newer app build, shows whether one is available, downloads the
 * package to a fixed file on a background thread and opens the system installer. Version data
 * comes from intent extras, saved through JsonToBean, and from VersionInfoJob, whose result
 * arrives as EventVersionFcInfoJob over EventBus; initView then reads the stored list through
 * VersionController and sets apkUrl. The download thread reports to mHandler by message code and
 * shares progress and interceptFlag with the UI thread, where setting interceptFlag true ends the
 * copy loop after the current chunk. When Configuration reports a forced upgrade, back is ignored,
 * the download starts at once, and a non-cancelable prompt is re-shown two seconds after each
 * resume unless the progress row is visible.
 */
package com.calrelix.nmefc.activity.setup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.R;
import com.calrelix.nmefc.activity.MyDialog;
import com.calrelix.nmefc.api.JsonToBean;
import com.calrelix.nmefc.bean.VersionInfo;
import com.calrelix.nmefc.controller.VersionController;
import com.calrelix.nmefc.events.EventVersionFcInfoJob;
import com.calrelix.nmefc.jobs.VersionInfoJob;
import com.calrelix.nmefc.json.JsonLastVersionInfo;
import com.calrelix.nmefc.service.ForcedUpgradeMonitor;
import com.calrelix.nmefc.util.BitmapUtils;
import com.calrelix.nmefc.util.Configuration;
import com.calrelix.nmefc.util.NetworkUitls;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * Handles clicks on the text row and the progress row itself, then passes every click on to
 * BaseSetupActionbar's onClick.
 */
public class UpgradeVersionActivity extends BaseSetupActionbar implements View.OnClickListener {
    private static final String TAG = "UpgradeVersion";

    private String currentVersionName;
    private String currentVersionCode;
    /**
     * Download percentage written by the download thread and read by mHandler on DOWN_UPDATE.
     */
    private int progress;
    private Thread downLoadThread; // 下载线程
    /**
     * Message codes for mHandler; DOWN_UPDATE, DOWN_OVER and DELETE_APK come from the download
     * thread, CHECK_FORCED_UPGRADE_STATUS from onResume.
     */
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private static final int DELETE_APK = 3;
    private static final int CHECK_FORCED_UPGRADE_STATUS = 4;

    /**
     * Set in init(); saveFileName is savePath plus "/nmefc.apk", so each download replaces the
     * previous file.
     */
    private static String savePath = "";
    private static String saveFileName = "";
    LinearLayout mLinear_text;
    TextView mMvalue;
    TextView mVersion;
    ProgressBar mMyprogrees;
    LinearLayout mLinearmyprogress;
    LinearLayout mLinearprogrees;
    private File file;
    private SharedPreferences demoPrefs;
    private boolean dierfalg = false;
    private String apkUrl = "";
    /**
     * Stop flag for the download loop: cleared when a download starts, set on completion, on
     * cancel confirmation, on connectivity loss while ReceiveFlag is true, and in onStop.
     */
    private boolean interceptFlag = false;
    /**
     * Becomes true once a VersionInfoJob reports status 1; until then the connectivity receiver
     * does nothing.
     */
    private boolean ReceiveFlag = false;
    private AlertDialog mAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
        // Runs before VersionInfoJob and initView so version data carried by the launching intent
        // is already stored when the list is read.
        updateUrlByIntent(getIntent());
        // Needed for onEventMainThread to receive job events; undone in onDestroy.
        EventBus.getDefault().register(this);
        updateBar(getString(R.string.updated_interface), this);
        demoPrefs = getSharedPreferences("Demo", MODE_PRIVATE);
        dierfalg = demoPrefs.getBoolean("dierfalg", false);
        init();
        registerReceiver();
        currentVersionName = NetworkUitls.DetermineversionName(UpgradeVersionActivity.this);
        currentVersionCode = NetworkUitls.DetermineversionCode(UpgradeVersionActivity.this).trim();

        // Starts the version check; its status events toggle the spinner and trigger a second
        // initView.
        VersionInfoJob.doUpdate(this, currentVersionCode);
        // Fills the screen from already stored data, which also sets apkUrl when a newer build is
        // listed, before the job finishes.
        initView();

        // Prompt shown by mHandler for forced upgrades; it cannot be cancelled, so the user must
        // either start the download or exit the app.
        mAlertDialog = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_menu_info_details)
                .setTitle(R.string.prompt_title)
                .setPositiveButton(R.string.forced_upgrade_alert_dialog_agree_button_text,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                forcedUpgrade();
                            }
                        })
                .setNegativeButton(R.string.forced_upgrade_alert_dialog_exit_button_text,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ForcedUpgradeMonitor.getInstance().exitApplication();
                            }
                        }).setCancelable(false).create();
        // Uses the apkUrl set by initView just above; if none was set, the download thread finds
        // it empty and does nothing.
        if (Configuration.isForcedUpgrade()) {
            forcedUpgrade();
        }
    }

    private void forcedUpgrade() {
        mLinear_text.setVisibility(View.GONE);
        mLinearmyprogress.setVisibility(View.VISIBLE);
        downloadApk();
        // Cleared after starting the thread so a true value left by an earlier finish or cancel
        // does not end the new loop after its first chunk.
        interceptFlag = false;
    }

    @Override
    public void onBackPressed() {
        // While a forced upgrade is configured, back is swallowed and the screen stays open.
        if (!Configuration.isForcedUpgrade()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        updateUrlByIntent(intent);
    }

    /**
     * stores the download url carried by the intent locally
     *
     * @param intent intent from download
     */
    private void updateUrlByIntent(Intent intent) {
        String url = intent.getStringExtra("extra_download_url");
        String versionName = intent.getStringExtra("extra_version_name");
        String versionCode = intent.getStringExtra("extra_version_code");
        // Stores the extras only when a URL is present and its version code is newer than the
        // installed one.
        if (!TextUtils.isEmpty(url)
                && checkByVersionCode(versionCode)) {
            Log.d(TAG, "check download url: " + url);
            JsonLastVersionInfo jsonVersionFcInfo = new JsonLastVersionInfo();
            JsonLastVersionInfo.JsonAppVersion appVersion = new JsonLastVersionInfo.JsonAppVersion();
            appVersion.setUrl(url);
            appVersion.setAppVersionCode(versionCode);
            appVersion.setAppVersionName(versionName);
            // Only the exact extra "1" marks the upgrade as forced; a missing or other value gives
            // 0.
            appVersion.setUpGrade(TextUtils.equals(intent.getStringExtra("extra_forced_upgrade"), "1") ? 1 : 0);
            appVersion.setDescription(intent.getStringExtra("extra_version_info_description"));
            jsonVersionFcInfo.setLatestAppVersion(appVersion);
            // Persisted so later VersionController lists, read in initView and in the
            // forced-upgrade check, include this version.
            JsonToBean.saveJsonLastVersionInfoToBean(MyApp.getInstance(), jsonVersionFcInfo);
        } else {
            Log.d(TAG, "url is empty! check apkUrl: " + apkUrl);
        }
    }

    /**
     * Compares the installed versionCode with the given code; both default to -1, so a null or
     * empty code returns false, and "12" against installed 10 returns true. The string is parsed
     * as a long and narrowed to int; a non-numeric string throws NumberFormatException, which is
     * not caught here.
     */
    private boolean checkByVersionCode(String lastVersionCode) {
        int cvc = -1, lvc = -1;
        try {
            cvc = getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionCode;
            if (!TextUtils.isEmpty(lastVersionCode)) {
                lvc = (int) Long.parseLong(lastVersionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "check checkByVersionCode return? " + (lvc > cvc));
        return lvc > cvc;
    }

    /**
     * EventBus delivers this on the main thread; status 0 shows the spinner, status 1 hides it,
     * refreshes the view and arms the connectivity receiver, and other values are ignored.
     */
    public void onEventMainThread(EventVersionFcInfoJob event) {
        if (event.status == 0) {
            mLinearprogrees.setVisibility(View.VISIBLE);
        } else if (event.status == 1) {
            mLinearprogrees.setVisibility(View.GONE);
            initView();
            ReceiveFlag = true;
        }
    }

    // 初始化控件
    public void init() {
        // Fixed target path reused by installApk and the download thread.
        savePath = BitmapUtils
                .getDownloadSDCardPath();
        saveFileName = savePath + "/nmefc.apk";
        mLinearprogrees = (LinearLayout) findViewById(R.id.linear_progrees);
        mLinear_text = (LinearLayout) findViewById(R.id.linear_text);
        mLinear_text.setOnClickListener(this);
        mLinearmyprogress = (LinearLayout) findViewById(R.id.linear_myprogress);
        mLinearmyprogress.setOnClickListener(this);
        mVersion = (TextView) findViewById(R.id.version);
        mMvalue = (TextView) findViewById(R.id.mvalue);
        mMyprogrees = (ProgressBar) findViewById(R.id.my_progrees);
    }

    /**
     * Reads only the first stored VersionInfo; apkUrl is set only when that entry is newer,
     * otherwise it keeps its earlier value.
     */
    public void initView() {
        Log.i("onReceive", ReceiveFlag + "============================== initView ");
        List<VersionInfo> versionlist = VersionController
                .getVersionFcInfoList(UpgradeVersionActivity.this);
        // Appends ".0" to the installed version name, so "1.2" shows as "V 1.2.0".
        mVersion.setText(getString(R.string.version) + " : V " + currentVersionName + ".0");
        if (versionlist == null || versionlist.size() == 0) {// 代表已经是最新版本
            mLinear_text.setVisibility(View.VISIBLE);
            mMvalue.setText(getString(R.string.you_latest_version));
        } else {
            VersionInfo versionInfo = versionlist.get(0);
            mLinear_text.setVisibility(View.VISIBLE);
            if (checkByVersionCode(versionInfo.getAppVersionCode())) {
                mMvalue.setText(getString(R.string.new_version_update));
                apkUrl = versionInfo.getUrl();
            } else {
                mMvalue.setText(getString(R.string.you_latest_version));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // With no network only a toast appears, but super.onClick below still runs.
        if (NetworkUitls.noNetworkTips(context)) {
            Toast.makeText(getApplicationContext(),
                    getApplicationContext().getString(R.string.network_error),
                    Toast.LENGTH_SHORT).show();
        }
        else if (view == mLinear_text) {
            // The label text acts as the screen's state: a new-version label starts the download,
            // an updated_interface label hides both rows and reruns the version check.
            if (mMvalue.getText().equals(getString(R.string.new_version_update))) {
                mLinear_text.setVisibility(View.GONE);
                mLinearmyprogress.setVisibility(View.VISIBLE);
                downloadApk();
                interceptFlag = false;
            } else if (mMvalue.getText().equals(getString(R.string.updated_interface))) {
                mLinear_text.setVisibility(View.GONE);
                mLinearmyprogress.setVisibility(View.GONE);
                VersionInfoJob.doUpdate(UpgradeVersionActivity.this, currentVersionCode);
            }
        } else if (view == mLinearmyprogress) {
            show();
            SharedPreferences.Editor meditor = demoPrefs.edit();
            meditor.putBoolean("dierfalg", false);
            meditor.commit();
        }
        super.onClick(view);
    }

    /**
     * 下载安装包
     */
    private void downloadApk() {
        Log.d(TAG, "download APK check url: " + apkUrl);
        // Each call starts a new thread over the same shared fields; no running download is
        // checked for.
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    /**
     * 安装apk
     */
    private void installApk() {
        File apkfile = new File(saveFileName);
        // Nothing is installed if the download left no file.
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                "application/vnd.android.package-archive");
        startActivity(i);
    }

    /**
     * Created during field setup on the main thread, so every case below runs on the UI thread and
     * may touch views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    mMyprogrees.setProgress(progress);
                    break;
                case DOWN_OVER:
                    // After launching the installer, the UI resets to the updated_interface label
                    // so a later tap reruns the version check.
                    installApk();
                    interceptFlag = true;
                    mLinear_text.setVisibility(View.VISIBLE);
                    mMvalue.setText(getString(R.string.updated_interface));
                    mLinearmyprogress.setVisibility(View.GONE);
                    break;
                case DELETE_APK:
                    // Restores the new-version label so tapping the row retries the download.
                    Toast.makeText(getApplicationContext(), "下载失败", Toast.LENGTH_SHORT).show();
                    mMvalue.setText(getString(R.string.new_version_update));
                    mLinear_text.setVisibility(View.VISIBLE);
                    mLinearmyprogress.setVisibility(View.GONE);
                    break;
                case CHECK_FORCED_UPGRADE_STATUS:
                    Log.d(TAG, "CHECK_FORCED_UPGRADE_STATUS");
                    // Prompts only when a forced upgrade is configured and no download row is
                    // showing; the dialog is dismissed before its message is replaced, using the
                    // first stored version's update text or a default.
                    if (Configuration.isForcedUpgrade()
                            && null != mLinearmyprogress
                            && mLinearmyprogress.getVisibility() != View.VISIBLE) {
                        Log.d(TAG, "need upgrade!");
                        if (mAlertDialog.isShowing()) {
                            mAlertDialog.dismiss();
                        }
                        List<VersionInfo> list = VersionController
                                .getVersionFcInfoList(MyApp.getInstance());
                        VersionInfo versionInfo = (list != null && !list.isEmpty()) ? list.get(0) : null;
                        mAlertDialog.setMessage(versionInfo != null ? versionInfo
                                .getUpdateInfo() : getString(R.string.forced_upgrade_alert_dialog_default_message));
                        mAlertDialog.show();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 下载apk线程
     */

    private Runnable mdownApkRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                // With an empty apkUrl nothing is downloaded and no message is posted.
                if (!TextUtils.isEmpty(apkUrl)) {
                    URL url = new URL(apkUrl);
                    HttpURLConnection conn = openConnection(url.toString());
                    conn.connect();
                    // getContentLength returns -1 when the server sends no length, which makes the
                    // computed progress negative.
                    int length = conn.getContentLength();
                    InputStream is = conn.getInputStream();
                    file = new File(savePath);
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    String apkFile = saveFileName;
                    File ApkFile = new File(apkFile);
                    // An old APK is renamed with a timestamp suffix and the renamed file deleted,
                    // leaving the target path free for a fresh write.
                    if (ApkFile.exists()) {
                        Log.d(TAG, "found old apk file and delete it now!");
                        File toFile = new File(ApkFile.getAbsolutePath() + System.currentTimeMillis());
                        ApkFile.renameTo(toFile);
                        toFile.delete();
                        ApkFile = new File(apkFile);
                    }
                    FileOutputStream fos = new FileOutputStream(ApkFile);
                    int count = 0;
                    byte buf[] = new byte[1024];
                    // Copies 1024-byte chunks, sending DOWN_UPDATE after each read; with length
                    // 2048 the first chunk gives progress 50. A read of -1 marks end of stream and
                    // sends DOWN_OVER, while a set interceptFlag exits after writing a chunk,
                    // leaving a partial file and no DOWN_OVER.
                    do {
                        int numread = is.read(buf);
                        count += numread;
                        progress = (int) (((float) count / length) * 100);
                        mHandler.sendEmptyMessage(DOWN_UPDATE);
                        if (numread <= 0) {
                            mHandler.sendEmptyMessage(DOWN_OVER);
                            break;
                        }
                        fos.write(buf, 0, numread);
                    } while (!interceptFlag);// 点击取消就停止下载.
                    fos.close();
                    is.close();
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DELETE_APK);
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DELETE_APK);
            }
        }

        private HttpURLConnection openConnection(String url) throws IOException {
            if (!url.startsWith("http"))
                url = "http://" + url;
            Log.d("Www", "check url: " + url);
            HttpURLConnection conn;
            if (url.startsWith("https")) {
                conn = (HttpsURLConnection) new URL(url).openConnection();
            } else {
                conn = (HttpURLConnection) new URL(url).openConnection();
            }
            // Connect and read each time out after 60 seconds, which surfaces as an IOException in
            // run.
            conn.setConnectTimeout(60 * 1000);
            conn.setReadTimeout(60 * 1000);
            return conn;
        }
    };

    // 显示下载对话框
    public void show() {
        Dialog dialog = new MyDialog(this, R.style.MyDialog, new MyDialog.OnCustomDialogListener() {

            @Override
            public void onClick(View view) {
                // "No" keeps the download running; "ok" stops it and resets the UI to the
                // updated_interface state.
                if (view.getId() == R.id.dialog_button_no) {
                    interceptFlag = false;
                } else if (view.getId() == R.id.dialog_button_ok) {
                    interceptFlag = true;
                    mLinear_text.setVisibility(View.VISIBLE);
                    mMvalue.setText(getString(R.string.updated_interface));
                    mLinearmyprogress.setVisibility(View.GONE);
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Points the app-wide context at this activity while it is in front; onDestroy clears it
        // only if it still refers here.
        MyApp.mContext = this;
        // Removing any pending check before posting keeps repeated resumes down to one check, run
        // two seconds later.
        mHandler.removeMessages(CHECK_FORCED_UPGRADE_STATUS);
        Message msg = mHandler.obtainMessage(CHECK_FORCED_UPGRADE_STATUS);
        mHandler.sendMessageDelayed(msg, 2000);
    }

    // 广播接收器
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // After the first finished version job, losing connectivity stops the download and
            // resets the UI.
            if (ReceiveFlag && NetworkUitls.noNetworkTips(context)) {
                mLinear_text.setVisibility(View.VISIBLE);
                mMvalue.setText(getString(R.string.updated_interface));
                mLinearmyprogress.setVisibility(View.GONE);
                interceptFlag = true;
                Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        }

    };

    // 注册广播接收器
    public void registerReceiver() {
        // 注册网络链接状态的广播
        IntentFilter filter = new IntentFilter();
        // Fires on every network connectivity change; unregistered in onDestroy.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, filter);// 注册
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen cancels any download and resets the UI, and the forced prompt is
        // dismissed; the next onResume schedules a fresh check.
        interceptFlag = true;
        mLinear_text.setVisibility(View.VISIBLE);
        mMvalue.setText(getString(R.string.updated_interface));
        mLinearmyprogress.setVisibility(View.GONE);
        if (null != mAlertDialog && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver and EventBus registrations made in onCreate are released here.
        unregisterReceiver(receiver);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (MyApp.mContext == this) MyApp.mContext = null;
    }
}

/*
 * Sets up shared services at process start and passes activity lifecycle callbacks on to the
 * forced-upgrade monitor. onCreate starts the handler thread and registers the lifecycle and
 * EventBus hooks. It then stores the singleton and builds the job queue, map manager and image
 * loader. Next it starts the push library, runs the update check service and schedules it every 20
 * minutes, and finally requests the server config. When an EventGetServerConfig reports status 1
 * but no push server is stored, a delayed message on the handler asks for the config again.
 * onTerminate clears the static references and closes the database.
 */
package com.calrelix.nmefc;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.log.CustomLogger;
import com.calrelix.lib.push.IPush;
import com.calrelix.nmefc.bean.ServerUrlInformation;
import com.calrelix.nmefc.database.DatabaseManager;
import com.calrelix.nmefc.database.SQLiteHelperOrm;
import com.calrelix.nmefc.events.EventGetServerConfig;
import com.calrelix.nmefc.jobs.GetDownloadServerUrlJob;
import com.calrelix.nmefc.service.CheckUpdateService;
import com.calrelix.nmefc.service.ForcedUpgradeMonitor;
import com.calrelix.nmefc.service.IForcedUpgradeMonitor;
import com.calrelix.nmefc.util.Configuration;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class MyApp extends Application implements Application.ActivityLifecycleCallbacks {

	private static final String TAG = "MyApp";
	/**
	 * Written by MyGeneralListener from the map permission result; it is false only after a check
	 * reports a non-zero error.
	 */
	public boolean m_bKeyRight = true;
	public BMapManager mBMapManager = null;
	public static final String TYPE_WIND = "wind";
	public static final String TYPE_WAVE = "wave";
	public static final String TYPE_TEMP = "temp";

	public static Activity mContext;
	/**
	 * Started in onCreate; a Thread can be started only once, so onCreate must run only once per
	 * process.
	 */
	public static HandlerThread mHandlerThread = new HandlerThread(TAG);
	/**
	 * Set in onCreate after Configuration.init and EventBus registration, so getInstance returns
	 * null before that point and after onTerminate.
	 */
	private static MyApp mInstance;
	/**
	 * The menu item whose action view setRefreshActionButtonState swaps; cleared in onTerminate.
	 */
	public static MenuItem mOptionsMenu;

	private static final int MSG_BASE = 1000;
	private static final int MSG_NOTIFY_FORCED_UPGRADE = MSG_BASE + 1;
	private static final int MSG_GET_DOWNLOAD_SERVER_URL = MSG_BASE + 2;

	/**
	 * Both intervals are 20 * 60 * 1000 = 1200000 ms, so internal and release builds get the same
	 * alarm schedule.
	 */
	private static final long FREQUENCY_TEST= 20 * 60 * 1000;
	private static final long FREQUENCY = 20 * 60 * 1000;
	/**
	 * The counter is compared before it is incremented, so values 0 through 30 pass: up to 31
	 * retries, 3 minutes apart.
	 */
	private static final int MAX_RETIMES = 30;

	private JobManager jobManager;

	private IForcedUpgradeMonitor mIForcedUpgradeMonitor;

	private static String _isNmefcInternalBuild;

	public static MyApp getInstance() {
		return mInstance;
	}

	private MyHandler mHandler;


	/**
	 * Created in onCreate without a looper, so it uses the main thread's looper, the same thread
	 * onEventMainThread runs on.
	 */
	static class MyHandler extends Handler {
		MyApp mApp;

		public MyHandler(MyApp app) {
			WeakReference<MyApp> appRef = new WeakReference<MyApp>(app);
			mApp = appRef.get();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mApp == null)
				return;
			switch (msg.what) {
			// Forced-upgrade messages are accepted but do nothing here.
			case MSG_NOTIFY_FORCED_UPGRADE:
				break;
			case MSG_GET_DOWNLOAD_SERVER_URL:
				Log.d(TAG, "re-getServerConfig done!");
				// Starts another config request; its result arrives again as EventGetServerConfig,
				// which closes the retry loop.
				GetDownloadServerUrlJob.getDownloadServerUrl(mInstance);
				break;
			}

		}
	}

	/**
	 * Counts config retries for the life of the process; nothing here resets it.
	 */
	private int mReTimes;
	/**
	 * Does nothing when no menu item is stored; true shows the indeterminate progress layout, and
	 * false removes the action view.
	 */
	static public void setRefreshActionButtonState(boolean refreshing) {
		if (mOptionsMenu != null) {
			if (mOptionsMenu == null) {
				return;
			}

			if (refreshing) {
				MenuItemCompat.setActionView(mOptionsMenu, R.layout.actionbar_indeterminate_progress);
			} else {
				MenuItemCompat.setActionView(mOptionsMenu, null);
			}
		}
	}

	/**
	 * EventBus calls this on the main thread. Only status 1 is handled, so other statuses neither
	 * schedule nor cancel a retry.
	 */
	public void onEventMainThread(EventGetServerConfig event) {
		if (event.status == 1) {
			HashMap<String, Object> params = new HashMap<>();
			// The config is read from the row with _id 1.
			params.put("_id", 1);
			DatabaseManager databaseManager = DatabaseManager.getInstance(mInstance);
			ServerUrlInformation serverUrlInformation = databaseManager.query(ServerUrlInformation.class, params);
			if (serverUrlInformation == null || TextUtils.isEmpty(serverUrlInformation.getPushServer())) {
				// Retry fetching the server config every 3 minutes, a limited number of times
				if (mReTimes++ <= MAX_RETIMES) {
					// Removing any pending message first keeps at most one retry waiting, so
					// repeated events do not stack timers.
					mHandler.removeMessages(MSG_GET_DOWNLOAD_SERVER_URL);
					// The delay is 3 * 60 * 1000 = 180000 ms.
					mHandler.sendEmptyMessageDelayed(MSG_GET_DOWNLOAD_SERVER_URL, 3 * 60 * 1000);
				}
			} else {
				// Once a push server is stored, any pending retry is cancelled.
				mHandler.removeMessages(MSG_GET_DOWNLOAD_SERVER_URL);
			}
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		// Each lifecycle callback forwards to the monitor fetched in onCreate, which must be set
		// before the callbacks are registered.
		mIForcedUpgradeMonitor.onCreate(activity, savedInstanceState);
	}

	@Override
	public void onActivityStarted(Activity activity) {
		mIForcedUpgradeMonitor.onStarted(activity);
	}

	@Override
	public void onActivityResumed(Activity activity) {
		mIForcedUpgradeMonitor.onResumed(activity);
	}

	@Override
	public void onActivityPaused(Activity activity) {
		mIForcedUpgradeMonitor.onPaused(activity);
	}

	@Override
	public void onActivityStopped(Activity activity) {
		mIForcedUpgradeMonitor.onStopped(activity);
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		mIForcedUpgradeMonitor.onSaveInstanceState(activity, outState);
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		mIForcedUpgradeMonitor.onDestroyed(activity);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mHandlerThread.start();

		// The monitor has to exist before registerActivityLifecycleCallbacks, or the forwarding
		// methods would dereference null.
		mIForcedUpgradeMonitor = ForcedUpgradeMonitor.getInstance().getMonitorCallback();
		mHandler = new MyHandler(this);
		registerActivityLifecycleCallbacks(this);
		// Registering here, before the config request at the end of onCreate, ensures
		// onEventMainThread receives its result.
		EventBus.getDefault().register(this);
		Configuration.init(this);
		// MyGeneralListener and initEngineManager reach the app through getInstance, so this must
		// come before initEngineManager.
		mInstance = this;
		configureJobManager();
		initEngineManager(this);
		// Creates the image cache directory under the app's storage.
		StorageUtils.getOwnCacheDirectory(getApplicationContext(), "imageloader/Cache");
		// Three download threads below normal priority, a 2 MB LRU memory cache, one cached size
		// per image, and timeouts of 5 s to connect and 30 s to read.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.denyCacheImageMultipleSizesInMemory()
				.imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000))
				.writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
		IPush.init(this);

		// Runs one update check right away by targeting CheckUpdateService directly.
		Intent autoCheckUpgrade = new Intent("com.calrelix.nmefc.ACTION_CHECK_UPDATE");
		autoCheckUpgrade.setComponent(new ComponentName(this, CheckUpdateService.class));
		startService(autoCheckUpgrade);

		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		final Intent toService = new Intent("com.calrelix.nmefc.ACTION_CHECK_UPDATE");
		// Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every start, so
		// setRepeating replaces the earlier alarm rather than adding a second one.
		PendingIntent pendingIntent = PendingIntent.getService(mInstance, 0, toService, PendingIntent.FLAG_UPDATE_CURRENT);
		// The first trigger is now and later ones follow each interval; RTC_WAKEUP wakes the
		// device for them.
		if (BuildConfig.isInternalVersion) {
			am.setRepeating(AlarmManager.RTC_WAKEUP, //定时的方式
					System.currentTimeMillis(),//开始的时间
					FREQUENCY_TEST, //频率（毫秒）
					pendingIntent);//具体形式
		} else {
			am.setRepeating(AlarmManager.RTC_WAKEUP, //定时的方式
					System.currentTimeMillis(),//开始的时间
					FREQUENCY, //频率（毫秒）
					pendingIntent);//具体形式
		}
		// The first server config request; a result with no push server starts the retry loop in
		// onEventMainThread.
		GetDownloadServerUrlJob.getDownloadServerUrl(this);
		initUpgradeStatus();
	}

	private void initUpgradeStatus() {
		int oldVC = -1;
		int newVC = Configuration.getNewVersionCode();
		try {
			oldVC = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The flag stays true while a forced version (CheckUpdateService stores its code) is newer than
		// the installed one. If the package lookup fails, oldVC stays -1 and the flag is false.
		Configuration.setForcedUpgrade(oldVC > 0 && newVC > 0 && oldVC < newVC);
	}

	@Override
	public void onTerminate() {
		// Android calls onTerminate only in emulated processes; on devices the process is killed
		// without it.
		super.onTerminate();
		mInstance = null;
		mContext = null;
		mOptionsMenu = null;
		ImageLoader.getInstance().destroy();
		closeDb();
	}

	/**
	 * Gets map engine callbacks; the permission result is written through getInstance, so
	 * mInstance must already be set.
	 */
	static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {

		}

		@Override
		public void onGetPermissionState(int iError) {
			if (iError !=  0) {
				//授权Key错误：
				MyApp.getInstance().m_bKeyRight = false;
			}
			else{
				MyApp.getInstance().m_bKeyRight = true;
			}
		}
	}

	/**
	 * Creates the manager once and reuses it on later calls, but init runs on every call; a failed
	 * init shows a long toast.
	 */
	public void initEngineManager(Context context) {
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(context);
		}

		if (!mBMapManager.init(new MyGeneralListener())) {
			Toast.makeText(MyApp.getInstance().getApplicationContext(), "BMapManager  初始化错误!", Toast.LENGTH_LONG).show();
		}
	}

	private void configureJobManager() {
		// Sends job queue logs to Logcat under the tag JOBS with debug always on; the built
		// manager is kept for getJobManager.
		com.path.android.jobqueue.config.Configuration config = new com.path.android.jobqueue.config.Configuration.Builder(this)
				.customLogger(new CustomLogger() {
					private static final String TAG = "JOBS";
					@Override
					public boolean isDebugEnabled() {
						return true;
					}

					@Override
					public void d(String text, Object... args) {
						Log.d(TAG, String.format(text, args));
					}

					@Override
					public void e(Throwable t, String text, Object... args) {
						Log.e(TAG, String.format(text, args), t);
					}

					@Override
					public void e(String text, Object... args) {
						Log.e(TAG, String.format(text, args));
					}
				})
				.minConsumerCount(1)//always keep at least one consumer alive
				.maxConsumerCount(3)//up to 3 consumers at a time
				.loadFactor(3)//3 jobs per consumer
				.consumerKeepAlive(120)//wait 2 minute
				.build();
		jobManager = new JobManager(this, config);
	}

	public JobManager getJobManager() {
		return jobManager;
	}


	/**
	 * Releases the DatabaseManager's helper first, then closes the ORM helper.
	 */
	private void closeDb(){
		DatabaseManager dm = DatabaseManager.getInstance(this);
		dm.releaseHelper();
		SQLiteHelperOrm.getHelper(this).close();
	}

	/**
	 * True when the build's versionType equals VERSION_TYPE_PRO; both are "0" here, so this build
	 * reports pro.
	 */
	static public boolean isProVersion(){
		String ver = BuildConfig.versionType;
		String version50 = VersionFactory.VERSION_TYPE_PRO;
		boolean isRightVersion = true;
		isRightVersion = TextUtils.equals(ver,version50);
		return isRightVersion;
	}

	/**
	 * Returns "3" for pro builds and "2" for any other, as a string, and logs the value on each
	 * call.
	 */
	static public String getCityTravelIndex() {
		int index;
		if (isProVersion()) {
			index = 3;
		} else {
			index = 2;
		}

		Log.d("cjx", "CityTravelIndex:" + Integer.toString(index));
		return Integer.toString(index);
	}
}

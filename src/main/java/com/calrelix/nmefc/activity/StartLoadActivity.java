/*
 * Shows a splash layout for at least SHOW_TIME_MIN milliseconds, then opens HomeActivity and
 * closes itself. SplashTask runs loadingCache off the main thread and sleeps for the rest of the
 * minimum time. In onPostExecute it forwards the index, index_tab and index_name extras from the
 * launching intent to HomeActivity, with a fade transition. MyApp.mContext points at this activity
 * while it is resumed, and onDestroy clears it only if it still does.
 */
package com.calrelix.nmefc.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.calrelix.nmefc.BuildConfig;
import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.R;
import com.umeng.analytics.MobclickAgent;

public class StartLoadActivity extends FragmentActivity {
    private static final int SUCCESS = 1;
    private static final int FAILURE = 0;
    private static final int OFFLINE = 2;
    private static final int SHOW_TIME_MIN = 800;//显示加载画面最小的时间

    private static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
    private static final String UMENG_CHANNEL_INTERNAL = "Internal test channel";
    private static final String UMENG_CHANNEL_THIRD_PART_MARKET = "Third-part market channel";

    private SplashTask mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        mTask = new SplashTask();
        mTask.execute();

        if ("0".equals("1")) {
            Log.d("WWW", "start-----------------------");
            MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, UMENG_APP_KEY, BuildConfig.isInternalVersion.booleanValue() ? UMENG_CHANNEL_INTERNAL : UMENG_CHANNEL_THIRD_PART_MARKET));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApp.mContext = this;
    }

    private int loadingCache() {
        return SUCCESS;
	  }
	  
    class SplashTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected Integer doInBackground(Void... params) {
            // For example, if loading takes 300 ms the task sleeps 500 ms more; if it takes 800 ms
            // or longer it returns at once.
            long start = System.currentTimeMillis();
            int result = loadingCache();
            long costTime = System.currentTimeMillis() - start;
            if (costTime < SHOW_TIME_MIN) {
                try {
                    Thread.sleep(SHOW_TIME_MIN - costTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
        	  Intent intent = new Intent();
        	  
        	  // Missing extras come back as null and are passed on to HomeActivity as null.
        	  Intent launchIntent = getIntent();//接受传来的index
        	  String index=launchIntent.getStringExtra("index");
        	  String indexTab=launchIntent.getStringExtra("index_tab");
        	  String indexName=launchIntent.getStringExtra("index_name");
        	  
            intent.setClass(getApplicationContext(), HomeActivity.class);
            intent.putExtra("index",index);
            intent.putExtra("index_tab",indexTab);
            intent.putExtra("index_name",indexName);
            startActivity(intent);
            finish();
            // Called right after finish so that the fade replaces the default transition.
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash before the delay ends opens no home screen.
        mTask.cancel(false);
        super.onDestroy();
        setContentView(R.layout.load_layout_null);
        // Checked so that a newer activity that has already set itself is not cleared.
        if (MyApp.mContext == this) MyApp.mContext = null;
    }
}

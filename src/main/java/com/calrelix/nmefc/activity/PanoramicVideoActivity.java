/*
 * Plays a single video whose URL is fetched asynchronously, showing a placeholder until the player
 * is ready. onCreate starts GetVideoUrlJob, and a non-empty URL is posted to MyHandler, which
 * reveals the CustomVideoView, sets its URI, links the MediaController and starts playback.
 * onPrepared hides the placeholder and computes a bottom padding that puts the controller just
 * below the video in portrait. onConfigurationChanged switches between that padding with the
 * action bar shown, and fullscreen with zero padding in landscape. Playback completion or a player
 * error closes the activity.
 */
package com.calrelix.nmefc.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;

import com.calrelix.nmefc.R;
import com.calrelix.nmefc.jobs.GetVideoUrlJob;
import com.calrelix.nmefc.json.JsonGetMediaVideoInfo;
import com.calrelix.nmefc.view.CustomVideoView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class PanoramicVideoActivity extends ActionBarActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    MediaController mMediaController;
    CustomVideoView mVideoView;
    LinearLayout mEmptyLayout;

    int mControllerBarPaddingTopSize;
    int mControllerBarPaddingBottomSize;

    int mScreenHeightPixels;
    int mScreenWidthPixels;

    int mActionBarHeight;

    MyHandler mHandler;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a context that is not an Activity, such as
     * an application or service context.
     */
    public static void startPanoramicVideoActivity(Context ctx) {
        Intent intent = new Intent(ctx, PanoramicVideoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.panoramic_video_layout);

        mMediaController = new MediaController(this);
        mVideoView = (CustomVideoView) findViewById(R.id.video_view);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnPreparedListener(this);

        mEmptyLayout = (LinearLayout) findViewById(R.id.no_data);
        // The screen starts from the empty placeholder. The handler shows the video view and
        // onPrepared hides the placeholder.
        mVideoView.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.VISIBLE);

        // Created on the main thread, so messages posted from the URL callback are handled on the
        // UI thread whichever thread the job calls back on.
        mHandler = new MyHandler(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.tr_bkg));
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }

        // Screen size is read once here, in the orientation at creation time; onPrepared uses the
        // width to scale the video and the height to derive the controller padding.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        mScreenHeightPixels = metric.heightPixels;
        mScreenWidthPixels = metric.widthPixels;

        GetVideoUrlJob.getVideoUrl(this, new GetVideoUrlJob.Callback() {
            @Override
            public void onGetVideoUrlCallback(JsonGetMediaVideoInfo jsonGetMediaVideoInfo) {
                // A null result or an empty URL sends nothing, leaving the placeholder visible and
                // the video view hidden.
                if (jsonGetMediaVideoInfo != null && !TextUtils.isEmpty(jsonGetMediaVideoInfo.getUrl())) {
                    Message msg = mHandler.obtainMessage();
                    msg.obj = jsonGetMediaVideoInfo.getUrl();
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // 竖屏
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 显示状态栏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (getSupportActionBar() != null) {
                getSupportActionBar().show();
            }

            // Reuses the padding computed in onPrepared; before the video is prepared it is still
            // 0.
            mMediaController.setPadding(0, 0, 0, mControllerBarPaddingBottomSize);
        }

        // 横屏
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 隐藏状态栏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }

            // In fullscreen landscape the controller sits at the bottom edge with no padding.
            mMediaController.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        finish();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Toast.makeText(this, "Sorry something wrong in playing video, try again please!", Toast.LENGTH_SHORT).show();
        finish();
        // Returning true marks the error as handled, so VideoView skips its own default error
        // handling.
        return true;
    }

    // 在 prepare 完成 是设置控制器的padding属性
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        int systemBarHeight = getStatusBarHeight();
        int videoHeight = mediaPlayer.getVideoHeight();
        int videoWidth = mediaPlayer.getVideoWidth();

        // 算出实际视频的高度
        int realVideoHeight = videoWidth > 0 ? mScreenWidthPixels * videoHeight / videoWidth : 0;

        mActionBarHeight = getActionBarHeight();

        mEmptyLayout.setVisibility(View.GONE);

        // The top size is the distance from the screen top to the bottom of the video; for
        // example, 75 + 607 + 168 = 850, and on a 1920-pixel-tall screen the bottom padding is
        // 1920 - 850 = 1070.
        mControllerBarPaddingTopSize = systemBarHeight + realVideoHeight + mActionBarHeight;
        mControllerBarPaddingBottomSize = mScreenHeightPixels - mControllerBarPaddingTopSize;

        // In landscape the padding stays 0, as set by onConfigurationChanged.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            mMediaController.setPadding(0, 0, 0, mControllerBarPaddingBottomSize);
        }
    }

    @Override
    protected void onDestroy() {
        // A URL that arrives after this no longer reaches the views.
        mHandler.mActivity = null;
        super.onDestroy();
    }

    // 获得屏幕最顶部的状态栏高度
    private int getStatusBarHeight() {
        // Returned unchanged when any step of the reflective lookup throws.
        int statusBarHeight = 75;

        try {
            // Java 反射方法动态加载资源，其中的名称可以从string中直接取出来，不需要进行硬编码
            Class<?> clazz = Class.forName(getString(R.string.clazz_name_get_system_bar_height));
            Object instance = clazz.newInstance();
            Field field = clazz.getField(getString(R.string.field_name_get_system_bar_height));
            // The field value is turned into a resource id through its string form, then resolved
            // to a pixel size below.
            int id = Integer.parseInt(field.get(instance).toString());

            statusBarHeight = getResources().getDimensionPixelSize(id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return statusBarHeight;
    }

    // 获得actionbar的高度
    private int getActionBarHeight() {
        // The bar reports 0 before it has been laid out, so the theme's actionBarSize is used
        // instead: the platform attribute from Honeycomb on, the app's own attribute below it.
        int height = getSupportActionBar().getHeight();
        if (height == 0) {
            TypedValue tv = new TypedValue();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                    height = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                }
            } else {
                if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
                    height = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                }
            }
        }
        return height;
    }

    // 处理异步加载问题
    static class MyHandler extends Handler {
        /**
         * Cleared by onDestroy; handleMessage does nothing once it is null.
         */
        PanoramicVideoActivity mActivity;

        public MyHandler(PanoramicVideoActivity activity) {
            WeakReference<PanoramicVideoActivity> weakReference = new WeakReference<>(activity);
            mActivity = weakReference.get();
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            if (mActivity != null) {
                mActivity.mVideoView.setVisibility(View.VISIBLE);
                // msg.obj holds the URL string posted from the callback in onCreate.
                mActivity.mVideoView.setVideoURI(Uri.parse((String) msg.obj));

                // The view and the controller are linked both ways, so the controller's buttons
                // act on this view.
                mActivity.mVideoView.setMediaController(mActivity.mMediaController);

                mActivity.mMediaController.setMediaPlayer(mActivity.mVideoView);

                mActivity.mVideoView.requestFocus();

                mActivity.mVideoView.start();
            }
        }
    }
}

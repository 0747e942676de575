/*
 * Shows the latest warning bulletin for one disaster type, taken from the "disasterType" argument:
 * level, title, number, time, image, content and phone. onCreateView binds the views.
 * onActivityCreated reads the type, starts the warning job without forcing it, builds image
 * options sized to the screen and draws the stored bulletin through updateView. An EventWarnFcJob
 * of the same type toggles the no-data layout and redraws on success. Tapping the image opens
 * ImageViewActivity with its URL, and the refresh action forces the job, refreshing types 1 and 2
 * as a pair.
 */
package com.calrelix.nmefc.activity.disaster;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.R;
import com.calrelix.nmefc.activity.EventFragment;
import com.calrelix.nmefc.activity.HomeActivity;
import com.calrelix.nmefc.activity.ImageViewActivity;
import com.calrelix.nmefc.activity.OnMenuCallbacks;
import com.calrelix.nmefc.activity.realtimescene.Util;
import com.calrelix.nmefc.bean.OceanWarnInfo;
import com.calrelix.nmefc.controller.DisasterController;
import com.calrelix.nmefc.events.EventWarnFcJob;
import com.calrelix.nmefc.jobs.WarnFcJob;
import com.calrelix.nmefc.util.KeepScanZoomProcessor;
import com.calrelix.nmefc.util.NetworkUitls;
import com.calrelix.nmefc.view.NmefcPushWebView;

import java.text.SimpleDateFormat;

public class OceanWarnFragment extends EventFragment implements View.OnClickListener, OnMenuCallbacks {
    private TextView mWarnLevelTv;
    private TextView mNumberTv;
    private TextView mTitle1Tv;
    private TextView mTimeTv;
    private TextView mOutlinTv;
    private ImageView mImageIv;
    private OceanWarnInfo mOceanWarnInfo;
    private TextView mPhoneTv;
    private LinearLayout mReloadlinear;
    private LinearLayout mDetailslinear;
    /**
     * Stays 1 without arguments; with a Bundle that lacks the key, getInt gives 0.
     */
    private int mDisasterType = 1;
    /**
     * Formats the bulletin time to the hour, with Chinese year, month, day and hour markers.
     */
    private SimpleDateFormat mTimeFormat = new SimpleDateFormat("yyyy年MM月dd日HH时");
    /**
     * URL of the image on screen, or null when the bulletin has none; onClick passes it to
     * ImageViewActivity.
     */
    private String image;
    private LinearLayout mNoData;
    private NmefcPushWebView mOutlinWb;
    protected ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;

    public OceanWarnFragment() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImageLoader.getInstance().clearMemoryCache();
        mImageIv.setImageDrawable(null);
        mImageIv = null;
    }

    public void onEventMainThread(EventWarnFcJob event) {
        // Events for other disaster types are ignored. Status 0 shows the no-data layout and
        // passes true to the refresh button state, while status 1 hides it, passes false and
        // redraws.
        if (event.disasterType == mDisasterType) {
            if (event.status == 0) {
                mNoData.setVisibility(View.VISIBLE);
                MyApp.setRefreshActionButtonState(true);
            } else if (event.status == 1) {
                mNoData.setVisibility(View.GONE);
                MyApp.setRefreshActionButtonState(false);
                updateView();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Screen size in pixels, passed to KeepScanZoomProcessor, which the loader runs as a
        // preprocessor on each decoded bitmap.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int windowWidth = dm.widthPixels;
        int windowHeight = dm.heightPixels;
        Bundle bundle = getArguments();
        if (bundle != null) {
            mDisasterType = bundle.getInt("disasterType");
        }
        // The job is not forced, so the stored bulletin drawn by updateView below may be replaced
        // when the job's event arrives.
        WarnFcJob.doUpdate(MyApp.getInstance(), mDisasterType,false);
        mImageLoader = ImageLoader.getInstance();

        // Images are cached only on disk. RGB_565 uses 2 bytes per pixel instead of 4, so a 1080
        // by 1920 bitmap takes about 4 MB rather than 8. Each image fades in over 300 ms.
        mOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .preProcessor(new KeepScanZoomProcessor(windowWidth, windowHeight))
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
        updateView();
    }

    /**
     * Reads the stored bulletin for mDisasterType. With none, only the details layout is shown and
     * earlier text stays; otherwise the reload and details layouts are hidden and every field is
     * filled.
     */
    public void updateView() {
        mOceanWarnInfo = DisasterController.getWarnInfo(MyApp.getInstance(), mDisasterType);
        if (null == mOceanWarnInfo) {
            mDetailslinear.setVisibility(View.VISIBLE);
        } else {
            mDetailslinear.setVisibility(View.GONE);
            mReloadlinear.setVisibility(View.GONE);
            // A level of "无" is shown as "解除"; any other level is shown as stored.
            mWarnLevelTv.setText(mOceanWarnInfo.getWarnLevel().equals("无") ? "解除"
                    : mOceanWarnInfo.getWarnLevel());
            mTitle1Tv.setText(mOceanWarnInfo.getTitle1());
            mTimeTv.setText(mTimeFormat.format(mOceanWarnInfo.getTime()));
            // An empty URL hides the image view and sets image to null.
            if (TextUtils.isEmpty(mOceanWarnInfo.getImageUrl())) {
                mImageIv.setVisibility(View.GONE);
                image = null;
            } else {
                mImageIv.setVisibility(View.VISIBLE);
                image = mOceanWarnInfo.getImageUrl();
                // displayImage loads asynchronously, so download and decode failures are reported
                // to onLoadingFailed, which does nothing here. The catch covers only what is
                // thrown while the call itself runs.
                try {
                    if (!TextUtils.isEmpty(image)) {
                        mImageLoader.displayImage(image, mImageIv, mOptions,
                                new ImageLoadingListener() {

                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view,
                                                                FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view,
                                                                  Bitmap loadedImage) {

                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {

                                    }
                                });
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mNumberTv.setText(mOceanWarnInfo.getNumber());
            mOutlinTv.setText("" + mOceanWarnInfo.getContent());
            mPhoneTv.setText(mOceanWarnInfo.getTel());
            String html;
            html = mOceanWarnInfo.getContent();
            // The web view keeps its earlier text when the content is empty.
            if (!TextUtils.isEmpty(html)) {
                mOutlinWb.setText(html);
            }
        }
    }

    /**
     * Scales a bitmap to exactly the given window size, stretching each axis on its own. A 540 by
     * 960 bitmap in a 1080 by 1920 window gets 2.0 on both axes, while 1000 by 500 gets 1.08 and
     * 3.84. The source bitmap is recycled after the scaled copy is made.
     */
    public class setProcessor implements BitmapProcessor {

        int mWindow_width, mWindow_height;

        public setProcessor(int w, int h) {
            mWindow_width = w;
            mWindow_height = h;
        }

        @Override
        public Bitmap process(Bitmap bitmap) {

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            float scaleWidth = ((float) mWindow_width) / width;
            float scaleHeight = ((float) mWindow_height) / height;

            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return resizedBitmap;
        }
    }


    @SuppressLint("JavascriptInterface")
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_bulletin_warn, container, false);

        mWarnLevelTv = (TextView) v.findViewById(R.id.warn_level_tv);

        mTitle1Tv = (TextView) v.findViewById(R.id.title1_tv);

        mNumberTv = (TextView) v.findViewById(R.id.number_tv);

        mTimeTv = (TextView) v.findViewById(R.id.time_tv);

        mImageIv = (ImageView) v.findViewById(R.id.warn_image);
        mImageIv.setOnClickListener(this);

        mPhoneTv = (TextView) v.findViewById(R.id.warn_phone);

        mOutlinTv = (TextView) v.findViewById(R.id.outline_tv);

        mReloadlinear = (LinearLayout) v.findViewById(R.id.reload_linear);
        mReloadlinear.setOnClickListener(this);
        mDetailslinear = (LinearLayout) v.findViewById(R.id.details_linear);

        mNoData = (LinearLayout) v.findViewById(R.id.no_data);

        // The single & evaluates both checks, and the reload layout shows only when both are true.
        if (NetworkUitls.Initial(MyApp.getInstance()) & NetworkUitls.noNetworkTips(MyApp.getInstance())) {

            mReloadlinear.setVisibility(View.VISIBLE);

        }
        mOutlinWb = (NmefcPushWebView) Util.getView(v, R.id.outline_wb);


        return v;
    }

    @Override
    public void onClick(View v) {

        if (v == mImageIv) {

            Intent intent = new Intent();
            intent.putExtra("urls", image + "");
            intent.putExtra("image_name", mOceanWarnInfo.getTitle1() + getString(R.string.map));
            intent.putExtra("disasterType", mDisasterType);
            intent.setClass(getActivity(), ImageViewActivity.class);

            getActivity().startActivity(intent);
        } else if (v == mReloadlinear) {
            onRefresh();
        }

    }


    @Override
    public void onShare() {
        ((HomeActivity) getActivity()).onShare(null);
    }

    @Override
    public void onRefresh() {
        // A refresh on either the type 1 or the type 2 page forces jobs for both, and each page
        // then redraws only for its own type's event. Any other type forces only its own job.
        if(mDisasterType == 1 || mDisasterType == 2){
            WarnFcJob.doUpdate(MyApp.getInstance(), 1,true);
            WarnFcJob.doUpdate(MyApp.getInstance(), 2,true);
        }else {
            WarnFcJob.doUpdate(MyApp.getInstance(), mDisasterType, true);
        }
    }

    @Override
    public void onSetup() {
    }


    @Override
    public void onSetCity(String code) {
    }
}

/*
 * Shows forecast charts for one job type and code, one image per forecast hour, with the wave
 * forecast as the default. TempFcFragment changes mType, mCode, loadCharts and getChartName.
 * updateView clears mHours and mUrls, lets loadCharts refill them through addChart, builds one
 * hour button per chart and shows the chosen one; tapping the image opens ImageViewActivity with
 * that chart's URL. The two lists share indexes with the button tags, and mCurIndex keeps the
 * chosen hour across redraws. The static buildButtons and selectButton are shared with the tide
 * and sea-area pages.
 */
package com.calrelix.nmefc.activity.matineenv;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.R;
import com.calrelix.nmefc.activity.EventFragment;
import com.calrelix.nmefc.activity.HomeActivity;
import com.calrelix.nmefc.activity.ImageViewActivity;
import com.calrelix.nmefc.activity.OnMenuCallbacks;
import com.calrelix.nmefc.bean.WaveFcInfo;
import com.calrelix.nmefc.controller.MatineenvController;
import com.calrelix.nmefc.events.EventMatineenvFcJob;
import com.calrelix.nmefc.jobs.MatineenvFcJob;
import com.calrelix.nmefc.util.KeepScanZoomProcessor;
import com.calrelix.nmefc.util.NetworkUitls;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 海浪预报：每个预报时效一张预报图，按钮切换时效，点击图片全屏查看。
 * TempFcFragment shows a temperature scope's charts the same way.
 */
public class WaveFcFragment extends EventFragment implements View.OnClickListener, OnMenuCallbacks {

    /** The job type and code this page loads and listens for. */
    protected int mType = MatineenvFcJob.TYPE_WAVE;
    /**
     * Null for waves. Events match when their code is null or equals this one.
     */
    protected String mCode;

    /**
     * Parallel lists: entry i holds chart i's hour and URL, matching button tag i.
     */
    private final List<Integer> mHours = new ArrayList<Integer>();
    private final List<String> mUrls = new ArrayList<String>();
    /**
     * Post time of the last chart added; it is shown for every hour.
     */
    private Date mPostTime;
    private int mCurIndex;

    private LinearLayout mNoData;
    private LinearLayout mReloadlinear;
    private LinearLayout mDetailslinear;
    private LinearLayout mHourLayout;
    private TextView mPostTimeTv;
    private ImageView mChartIv;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    private SimpleDateFormat mPostTimeFormat = new SimpleDateFormat("yyyy年MM月dd日HH时");

    public void onEventMainThread(EventMatineenvFcJob event) {
        if (event.type == mType && (event.code == null || event.code.equals(mCode))) {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_wave_fc, container, false);
        mNoData = (LinearLayout) v.findViewById(R.id.no_data);
        mReloadlinear = (LinearLayout) v.findViewById(R.id.reload_linear);
        mReloadlinear.setOnClickListener(this);
        mDetailslinear = (LinearLayout) v.findViewById(R.id.details_linear);
        mHourLayout = (LinearLayout) v.findViewById(R.id.hour_layout);
        mPostTimeTv = (TextView) v.findViewById(R.id.post_time_tv);
        mChartIv = (ImageView) v.findViewById(R.id.chart_image);
        mChartIv.setOnClickListener(this);
        // The non-short-circuit & calls both network checks; the reload row is shown only when
        // both return true.
        if (NetworkUitls.Initial(MyApp.getInstance()) & NetworkUitls.noNetworkTips(MyApp.getInstance())) {
            mReloadlinear.setVisibility(View.VISIBLE);
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The screen size is handed to KeepScanZoomProcessor for every loaded image.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        mImageLoader = ImageLoader.getInstance();
        // The same image options as the sea-ice bulletin.
        mOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .preProcessor(new KeepScanZoomProcessor(dm.widthPixels, dm.heightPixels))
                .displayer(new FadeInBitmapDisplayer(300)).build();
        // A subclass sets mType and mCode in onCreate, which runs before this point.
        MatineenvFcJob.doUpdate(MyApp.getInstance(), mType, mCode);
        updateView();
    }

    /**
     * Adds the stored charts through addChart, in the order they should be offered.
     */
    protected void loadCharts() {
        List<WaveFcInfo> list = MatineenvController.getWaveFcInfoList(MyApp.getInstance());
        if (list != null) {
            for (WaveFcInfo info : list) {
                addChart(info.getPostTime(), info.getPredictionTime(), info.getImageUrl());
            }
        }
    }

    protected void addChart(Date postTime, int hour, String imageUrl) {
        // Each call overwrites mPostTime, so the last row added wins. For example, rows posted at
        // 08 and 20 both show 20.
        mPostTime = postTime;
        mHours.add(hour);
        mUrls.add(imageUrl);
    }

    /** The chart's name in the image viewer, before the hour. */
    protected String getChartName() {
        return getString(R.string.wave_fc_title);
    }

    public void updateView() {
        mHours.clear();
        mUrls.clear();
        loadCharts();
        // With no charts the details panel is shown; the previous buttons and image are left as
        // they were.
        if (mUrls.isEmpty()) {
            mDetailslinear.setVisibility(View.VISIBLE);
            return;
        }
        mDetailslinear.setVisibility(View.GONE);
        mReloadlinear.setVisibility(View.GONE);
        List<String> labels = new ArrayList<String>();
        for (int hour : mHours) {
            labels.add(getString(R.string.matineenv_hour, hour));
        }
        buildButtons(mHourLayout, labels, this);
        // For example, hour index 6 with 4 charts now stored shows chart 0.
        showChart(mCurIndex < mUrls.size() ? mCurIndex : 0);
    }

    private void showChart(int index) {
        mCurIndex = index;
        selectButton(mHourLayout, index);
        if (mPostTime != null) {
            mPostTimeTv.setText(getString(R.string.matineenv_release, mPostTimeFormat.format(mPostTime)));
        }
        String url = mUrls.get(index);
        // An empty URL hides the image view, so it cannot be tapped for that hour.
        if (TextUtils.isEmpty(url)) {
            mChartIv.setVisibility(View.GONE);
        } else {
            mChartIv.setVisibility(View.VISIBLE);
            mImageLoader.displayImage(url, mChartIv, mOptions);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mChartIv) {
            Intent intent = new Intent(getActivity(), ImageViewActivity.class);
            // The "urls" extra carries a single URL string for the current chart.
            intent.putExtra("urls", mUrls.get(mCurIndex));
            // The viewer title is the chart name followed by the hour label, in the same form as
            // the button.
            intent.putExtra("image_name", getChartName() + getString(R.string.matineenv_hour, mHours.get(mCurIndex)));
            getActivity().startActivity(intent);
        } else if (v == mReloadlinear) {
            onRefresh();
        } else if (v.getParent() == mHourLayout) {
            showChart((Integer) v.getTag());
        }
    }

    /**
     * One button per label in row, tagged with its index. Also used by the tide and sea-area pages.
     */
    static void buildButtons(LinearLayout row, List<String> labels, View.OnClickListener listener) {
        // Old buttons are removed first so repeated builds do not stack up. Each tag is an Integer
        // index, which the onClick methods cast back.
        row.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(row.getContext());
        for (int i = 0; i < labels.size(); i++) {
            // Inflated with the row as parent for its layout params but not attached; addView
            // attaches it below.
            TextView button = (TextView) inflater.inflate(R.layout.item_matineenv_button, row, false);
            button.setText(labels.get(i));
            button.setTag(i);
            button.setOnClickListener(listener);
            row.addView(button);
        }
    }

    /**
     * Marks the chosen button as CityFcFragment.setBackground does.
     */
    static void selectButton(LinearLayout row, int index) {
        // Every child is cast to TextView, so the row should hold only buttons from buildButtons.
        // An index outside the row, such as -1, leaves all buttons unselected.
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView button = (TextView) row.getChildAt(i);
            button.setTextColor(Color.parseColor(i == index ? "#08457a" : "#ffffff"));
            button.setBackgroundResource(i == index ? R.drawable.time_style2 : R.drawable.time_style);
        }
    }

    @Override
    public void onRefresh() {
        // Only restarts the job; the redraw comes through onEventMainThread.
        MatineenvFcJob.doUpdate(MyApp.getInstance(), mType, mCode);
    }

    @Override
    public void onShare() {
        ((HomeActivity) getActivity()).onShare(null);
    }

    @Override
    public void onSetup() {

    }

    @Override
    public void onSetCity(String cityCode) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the drawable so the view drops its reference to the last chart bitmap.
        mChartIv.setImageDrawable(null);
    }
}

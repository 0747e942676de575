/*
 * Lists the fishing grounds stored in the database as a row of buttons and shows wave and wind
 * forecast lines for the selected one. FishSiteFcJob starts on creation, on refresh and whenever
 * the section is shown again, and each finished job redraws from the database. The selection is
 * kept in mCurIndex across redraws. Its rows are reread from the database on every selection.
 */
package com.calrelix.nmefc.activity.fishing;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.R;
import com.calrelix.nmefc.activity.EventFragment;
import com.calrelix.nmefc.activity.HomeActivity;
import com.calrelix.nmefc.activity.OnMenuCallbacks;
import com.calrelix.nmefc.bean.Fishery;
import com.calrelix.nmefc.bean.FisheryWaveFcInfo;
import com.calrelix.nmefc.bean.FisheryWindFcInfo;
import com.calrelix.nmefc.database.DatabaseManager;
import com.calrelix.nmefc.events.EventFishSiteFcJob;
import com.calrelix.nmefc.jobs.FishSiteFcJob;
import com.calrelix.nmefc.util.NetworkUitls;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 作业海区预报：选一个渔场，显示它各时效的海浪和风力预报。
 */
public class FishSiteFcFragment extends EventFragment implements View.OnClickListener, OnMenuCallbacks {

    private LinearLayout mSiteLayout;
    private LinearLayout mFcLayout;
    private TextView mPostTimeTv;
    private LinearLayout mDetailslinear;
    private LinearLayout mReloadlinear;
    private LinearLayout mNoData;
    /**
     * Indexes match the buttons in mSiteLayout, whose tags hold the same index.
     */
    private List<Fishery> mFisheries;
    /**
     * Survives redraws; updateView falls back to 0 when the list has shrunk below it.
     */
    private int mCurIndex;
    /**
     * Year, month, day and hour pattern used for the release line.
     */
    private SimpleDateFormat mPostTimeFormat = new SimpleDateFormat("yyyy年MM月dd日HH时");

    /**
     * 0/1: the job starts and ends; 3: the section becomes visible, which loads again; 4: it is
     * hidden, which stops the loading display.
     */
    public void onEventMainThread(EventFishSiteFcJob event) {
        if (event.status == 0) {
            mNoData.setVisibility(View.VISIBLE);
            MyApp.setRefreshActionButtonState(true);
        } else if (event.status == 1) {
            mNoData.setVisibility(View.GONE);
            MyApp.setRefreshActionButtonState(false);
            updateView();
        } else if (event.status == 3) {
            FishSiteFcJob.doUpdate(MyApp.getInstance());
        } else if (event.status == 4) {
            mNoData.setVisibility(View.GONE);
            MyApp.setRefreshActionButtonState(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_fishsite, container, false);
        mSiteLayout = (LinearLayout) v.findViewById(R.id.site_layout);
        mFcLayout = (LinearLayout) v.findViewById(R.id.fc_layout);
        mPostTimeTv = (TextView) v.findViewById(R.id.post_time_tv);
        mDetailslinear = (LinearLayout) v.findViewById(R.id.details_linear);
        mReloadlinear = (LinearLayout) v.findViewById(R.id.reload_linear);
        mReloadlinear.setOnClickListener(this);
        mNoData = (LinearLayout) v.findViewById(R.id.no_data);
        // The single & runs both checks, and the reload panel shows only when both are true.
        if (NetworkUitls.Initial(MyApp.getInstance()) & NetworkUitls.noNetworkTips(MyApp.getInstance())) {
            mReloadlinear.setVisibility(View.VISIBLE);
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts a download and then draws what is stored now; the job's status 1 event redraws
        // later.
        FishSiteFcJob.doUpdate(MyApp.getInstance());
        updateView();
    }

    public void updateView() {
        mFisheries = DatabaseManager.getInstance(MyApp.getInstance()).queryForAll(Fishery.class, "sn", true);
        // Emptied before either branch, so an empty result removes the old buttons as well.
        mSiteLayout.removeAllViews();
        if (mFisheries == null || mFisheries.isEmpty()) {
            mDetailslinear.setVisibility(View.VISIBLE);
            return;
        }
        // Once grounds exist, both the empty panel and the reload panel are hidden.
        mDetailslinear.setVisibility(View.GONE);
        mReloadlinear.setVisibility(View.GONE);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < mFisheries.size(); i++) {
            TextView button = (TextView) inflater.inflate(R.layout.item_fishsite_button, mSiteLayout, false);
            button.setText(mFisheries.get(i).getFisheryName());
            // The index tag lets onClick find which ground was tapped.
            button.setTag(i);
            button.setOnClickListener(this);
            mSiteLayout.addView(button);
        }
        // Example: with index 4 remembered and only 3 grounds now stored, ground 0 is shown.
        showSite(mCurIndex < mFisheries.size() ? mCurIndex : 0);
    }

    private void showSite(int index) {
        // Saved first so the next updateView reselects this ground.
        mCurIndex = index;
        for (int i = 0; i < mSiteLayout.getChildCount(); i++) {
            TextView button = (TextView) mSiteLayout.getChildAt(i);
            button.setTextColor(Color.parseColor(i == index ? "#08457a" : "#ffffff"));
            button.setBackgroundResource(i == index ? R.drawable.time_style2 : R.drawable.time_style);
        }
        DatabaseManager manager = DatabaseManager.getInstance(MyApp.getInstance());
        String code = mFisheries.get(index).getFisheryNumber();
        // Both lists are read by the ground's fishery number and ordered by prediction time.
        List<FisheryWaveFcInfo> waves = manager.queryList(FisheryWaveFcInfo.class, "fishery_number", code,
                "prediction_time", true);
        List<FisheryWindFcInfo> winds = manager.queryList(FisheryWindFcInfo.class, "fishery_number", code,
                "prediction_time", true);
        mFcLayout.removeAllViews();
        // Cleared so a ground without a dated wave row does not show the previous ground's release
        // time.
        mPostTimeTv.setText(null);
        for (FisheryWaveFcInfo wave : waves) {
            // Each wave row with a post time overwrites the line, so the last such row decides the
            // time shown.
            if (wave.getPostTime() != null) {
                mPostTimeTv.setText(getString(R.string.matineenv_release, mPostTimeFormat.format(wave.getPostTime())));
            }
            // One line per wave forecast, with its hour label, then height and trend; all wind
            // lines follow after the wave lines.
            addLine(getString(R.string.matineenv_hour, wave.getPredictionTime()) + "  "
                    + getString(R.string.fishsite_wave, wave.getWaveHeightDesc(), wave.getTrend()));
        }
        for (FisheryWindFcInfo wind : winds) {
            addLine(getString(R.string.matineenv_hour, wind.getPredictionTime()) + "  "
                    + getString(R.string.fishsite_wind, wind.getWindDirection(), wind.getWindLevelDesc(),
                    wind.getTrend()));
        }
    }

    /**
     * Adds a plain text line with 4 pixels of padding above and below.
     */
    private void addLine(String text) {
        TextView tv = new TextView(getActivity());
        tv.setText(text);
        tv.setPadding(0, 4, 0, 4);
        mFcLayout.addView(tv);
    }

    @Override
    public void onClick(View v) {
        if (v == mReloadlinear) {
            onRefresh();
        } else if (v.getParent() == mSiteLayout) {
            showSite((Integer) v.getTag());
        }
    }

    @Override
    public void onRefresh() {
        FishSiteFcJob.doUpdate(MyApp.getInstance());
    }

    /**
     * No share text is built here; HomeActivity gets null.
     */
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
}

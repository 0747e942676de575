/*
 * Shows the near-sea forecast. When its activity is created it starts a MatineenvFcJob update for
 * TYPE_NEAR_SEA and at once draws whatever MatineenvController already has stored, then redraws
 * when the job posts a status-1 event. updateView fills the area spinner. showArea loads that
 * area's forecast rows and builds one hour button per row through WaveFcFragment.buildButtons.
 * showHour writes the chosen row's values into the text views. mSeaAreaList, mSeaAreaFcInfoList
 * and mCurIndex carry the chosen area, its rows and the chosen hour between these steps, so
 * showHour relies on showArea having filled the rows first.
 */
package com.calrelix.nmefc.activity.matineenv;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.R;
import com.calrelix.nmefc.activity.EventFragment;
import com.calrelix.nmefc.activity.HomeActivity;
import com.calrelix.nmefc.activity.OnMenuCallbacks;
import com.calrelix.nmefc.bean.SeaArea;
import com.calrelix.nmefc.bean.SeaAreaFcInfo;
import com.calrelix.nmefc.controller.MatineenvController;
import com.calrelix.nmefc.events.EventMatineenvFcJob;
import com.calrelix.nmefc.jobs.MatineenvFcJob;
import com.calrelix.nmefc.util.NetworkUitls;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 近海预报：选择海区和预报时效，显示流向流速、海表温度、增水和浪高。
 */
public class SeaAreaFcFragment extends EventFragment implements View.OnClickListener, OnMenuCallbacks,
        AdapterView.OnItemSelectedListener {

    private List<SeaArea> mSeaAreaList;
    private List<SeaAreaFcInfo> mSeaAreaFcInfoList;
    /**
     * Index of the hour last shown. It survives reloads and area changes and falls back to 0 only
     * when the new row list is too short for it.
     */
    private int mCurIndex;

    private LinearLayout mNoData;
    private LinearLayout mReloadlinear;
    private LinearLayout mDetailslinear;
    private LinearLayout mHourLayout;
    private Spinner mAreaSpinner;
    private ViewGroup mFcLayout;
    private TextView mPostTimeTv, mAverageFlowTv, mMaxFlowTv, mSeaTemperatureTv, mSurgeHeightTv, mWaveHeightTv;
    private SimpleDateFormat mPostTimeFormat = new SimpleDateFormat("yyyy年MM月dd日HH时");

    /**
     * Only near-sea events are handled. Status 0 shows the no-data panel and passes true to the
     * refresh button state; status 1 hides the panel, passes false and redraws from storage. Any
     * other status is ignored.
     */
    public void onEventMainThread(EventMatineenvFcJob event) {
        if (event.type == MatineenvFcJob.TYPE_NEAR_SEA) {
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
        View v = inflater.inflate(R.layout.fragment_sea_area, container, false);
        mNoData = (LinearLayout) v.findViewById(R.id.no_data);
        mReloadlinear = (LinearLayout) v.findViewById(R.id.reload_linear);
        mReloadlinear.setOnClickListener(this);
        mDetailslinear = (LinearLayout) v.findViewById(R.id.details_linear);
        mAreaSpinner = (Spinner) v.findViewById(R.id.sea_area_spinner);
        mAreaSpinner.setOnItemSelectedListener(this);
        mHourLayout = (LinearLayout) v.findViewById(R.id.hour_layout);
        mFcLayout = (ViewGroup) v.findViewById(R.id.fc_layout);
        mPostTimeTv = (TextView) v.findViewById(R.id.post_time_tv);
        mAverageFlowTv = (TextView) v.findViewById(R.id.average_flow_tv);
        mMaxFlowTv = (TextView) v.findViewById(R.id.max_flow_tv);
        mSeaTemperatureTv = (TextView) v.findViewById(R.id.sea_temperature_tv);
        mSurgeHeightTv = (TextView) v.findViewById(R.id.surge_height_tv);
        mWaveHeightTv = (TextView) v.findViewById(R.id.wave_height_tv);
        // The non-short-circuit & calls both Initial and noNetworkTips even when the first returns
        // false; the reload row is shown only when both return true.
        if (NetworkUitls.Initial(MyApp.getInstance()) & NetworkUitls.noNetworkTips(MyApp.getInstance())) {
            mReloadlinear.setVisibility(View.VISIBLE);
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The stored data is drawn at once without waiting for the job; the job's status-1 event
        // triggers a second draw.
        MatineenvFcJob.doUpdate(MyApp.getInstance(), MatineenvFcJob.TYPE_NEAR_SEA, null);
        updateView();
    }

    /**
     * Fills the area picker from the stored areas, keeping the chosen area.
     */
    public void updateView() {
        mSeaAreaList = MatineenvController.getSeaAreaList(MyApp.getInstance());
        // With no stored areas the details panel is shown and the spinner keeps its previous
        // adapter and items.
        if (mSeaAreaList == null || mSeaAreaList.size() == 0) {
            mDetailslinear.setVisibility(View.VISIBLE);
            return;
        }
        mDetailslinear.setVisibility(View.GONE);
        mReloadlinear.setVisibility(View.GONE);
        List<String> names = new ArrayList<String>();
        for (SeaArea seaArea : mSeaAreaList) {
            names.add(seaArea.getSeaAreaName());
        }
        // The position is read before setAdapter replaces the items, so the chosen area survives a
        // reload. For example, position 3 with only 2 names falls back to 0, and -1 (nothing
        // selected) also gives 0.
        int position = mAreaSpinner.getSelectedItemPosition();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mAreaSpinner.setAdapter(adapter);
        position = position >= 0 && position < names.size() ? position : 0;
        mAreaSpinner.setSelection(position);
        // showArea is also called directly, so the chart is drawn even when onItemSelected does
        // not fire for an unchanged position.
        showArea(position);
    }

    /**
     * One button per forecast hour of the area; an area without forecast hides the values.
     */
    private void showArea(int position) {
        // The rows for the chosen area's number. A null result gives an empty label list below.
        mSeaAreaFcInfoList = MatineenvController.getSeaAreaFcInfoList(MyApp.getInstance(),
                mSeaAreaList.get(position).getSeaAreaNumber());
        List<String> labels = new ArrayList<String>();
        if (mSeaAreaFcInfoList != null) {
            for (SeaAreaFcInfo info : mSeaAreaFcInfoList) {
                labels.add(getString(R.string.matineenv_hour, info.getPredictionTime()));
            }
        }
        WaveFcFragment.buildButtons(mHourLayout, labels, this);
        // With no rows, the hour row is left empty and the value panel is hidden, so showHour is
        // never reached with an empty list.
        if (labels.isEmpty()) {
            mFcLayout.setVisibility(View.GONE);
        } else {
            mFcLayout.setVisibility(View.VISIBLE);
            // For example, mCurIndex 5 with 3 rows shows row 0.
            showHour(mCurIndex < labels.size() ? mCurIndex : 0);
        }
    }

    private void showHour(int index) {
        mCurIndex = index;
        WaveFcFragment.selectButton(mHourLayout, index);
        SeaAreaFcInfo info = mSeaAreaFcInfoList.get(index);
        // A row without a post time leaves the previous text in place, so the release time shown
        // can belong to an earlier row.
        if (info.getPostTime() != null) {
            mPostTimeTv.setText(getString(R.string.matineenv_release, mPostTimeFormat.format(info.getPostTime())));
        }
        mAverageFlowTv.setText(getString(R.string.near_sea_average_flow,
                info.getAverageFlowDirection(), info.getAverageFlowSpeed()));
        mMaxFlowTv.setText(getString(R.string.near_sea_max_flow,
                info.getMaxFlowDirection(), info.getMaxFlowSpeed()));
        mSeaTemperatureTv.setText(getString(R.string.near_sea_temperature, info.getSeaSurfaceTemperature()));
        mSurgeHeightTv.setText(getString(R.string.near_sea_surge_height, info.getSurgeHeight()));
        mWaveHeightTv.setText(getString(R.string.near_sea_wave_height, info.getWaveHeight()));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        showArea(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {
        if (v == mReloadlinear) {
            onRefresh();
        } else if (v.getParent() == mHourLayout) {
            showHour((Integer) v.getTag());
        }
    }

    @Override
    public void onRefresh() {
        // Only restarts the job; the redraw comes through onEventMainThread.
        MatineenvFcJob.doUpdate(MyApp.getInstance(), MatineenvFcJob.TYPE_NEAR_SEA, null);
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
}

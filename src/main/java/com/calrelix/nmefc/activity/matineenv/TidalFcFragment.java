/*
 * Shows one tide station's forecast, the station chosen by the "tidal_code" argument.
 * onActivityCreated starts a TYPE_TIDAL job for that code and draws the stored rows, and matching
 * status-1 events redraw. updateView builds one button per forecast day. showDay writes the day's
 * 24 hourly levels as text and passes its two high and two low tides to drawTides, which orders
 * them by time and draws them with GraphView. mCurIndex keeps the chosen day across redraws.
 */
package com.calrelix.nmefc.activity.matineenv;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.echo.holographlibrary.LineGraph;
import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.R;
import com.calrelix.nmefc.activity.EventFragment;
import com.calrelix.nmefc.bean.TidalFcInfo;
import com.calrelix.nmefc.controller.MatineenvController;
import com.calrelix.nmefc.events.EventMatineenvFcJob;
import com.calrelix.nmefc.jobs.MatineenvFcJob;
import com.calrelix.nmefc.view.GraphView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 一个潮位站（参数 tidal_code）的潮汐预报：按日期切换，逐时潮位和高低潮曲线。
 */
public class TidalFcFragment extends EventFragment implements View.OnClickListener {

    private String mTidalCode;
    private List<TidalFcInfo> mTidalFcInfoList;
    private int mCurIndex;

    private LinearLayout mDetailslinear;
    private LinearLayout mDayLayout;
    private TextView mHourLevelsTv;
    private LineGraph mLineGraphView;

    public void onEventMainThread(EventMatineenvFcJob event) {
        // A null event code counts as a match, so an event with no code redraws every station
        // page.
        if (event.type == MatineenvFcJob.TYPE_TIDAL
                && (event.code == null || event.code.equals(mTidalCode))) {
            if (event.status == 0) {
                MyApp.setRefreshActionButtonState(true);
            } else if (event.status == 1) {
                MyApp.setRefreshActionButtonState(false);
                updateView();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tidal, container, false);
        mDetailslinear = (LinearLayout) v.findViewById(R.id.details_linear);
        mDayLayout = (LinearLayout) v.findViewById(R.id.hour_layout);
        mHourLevelsTv = (TextView) v.findViewById(R.id.hour_levels_tv);
        mLineGraphView = (LineGraph) v.findViewById(R.id.graph);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            mTidalCode = getArguments().getString("tidal_code");
        }
        // Without a station code neither the job nor the first draw happens, and the views stay as
        // inflated.
        if (!TextUtils.isEmpty(mTidalCode)) {
            MatineenvFcJob.doUpdate(MyApp.getInstance(), MatineenvFcJob.TYPE_TIDAL, mTidalCode);
            updateView();
        }
    }

    /**
     * One button per forecast day; the chosen day stays chosen while it exists.
     */
    public void updateView() {
        mTidalFcInfoList = MatineenvController.getTidalFcInfoList(MyApp.getInstance(), mTidalCode);
        // With no rows the details panel is shown; the previous buttons, text and graph are left
        // as they were.
        if (mTidalFcInfoList == null || mTidalFcInfoList.size() == 0) {
            mDetailslinear.setVisibility(View.VISIBLE);
            return;
        }
        mDetailslinear.setVisibility(View.GONE);
        List<String> labels = new ArrayList<String>();
        for (TidalFcInfo info : mTidalFcInfoList) {
            labels.add(info.getPredictionTime());
        }
        WaveFcFragment.buildButtons(mDayLayout, labels, this);
        // For example, day 4 chosen with only 3 days now stored shows day 0.
        showDay(mCurIndex < labels.size() ? mCurIndex : 0);
    }

    private void showDay(int index) {
        mCurIndex = index;
        WaveFcFragment.selectButton(mDayLayout, index);
        TidalFcInfo info = mTidalFcInfoList.get(index);
        // Hour h's level sits at index h, so the text below lists hours 0 to 23 in order.
        float[] levels = {info.getHour0WaterLevel(), info.getHour1WaterLevel(), info.getHour2WaterLevel(),
                info.getHour3WaterLevel(), info.getHour4WaterLevel(), info.getHour5WaterLevel(),
                info.getHour6WaterLevel(), info.getHour7WaterLevel(), info.getHour8WaterLevel(),
                info.getHour9WaterLevel(), info.getHour10WaterLevel(), info.getHour11WaterLevel(),
                info.getHour12WaterLevel(), info.getHour13WaterLevel(), info.getHour14WaterLevel(),
                info.getHour15WaterLevel(), info.getHour16WaterLevel(), info.getHour17WaterLevel(),
                info.getHour18WaterLevel(), info.getHour19WaterLevel(), info.getHour20WaterLevel(),
                info.getHour21WaterLevel(), info.getHour22WaterLevel(), info.getHour23WaterLevel()};
        StringBuilder sb = new StringBuilder();
        for (int hour = 0; hour < levels.length; hour++) {
            sb.append(getString(R.string.tidal_hour_level, hour, levels[hour])).append('\n');
        }
        // trim drops the newline added after the last hour.
        mHourLevelsTv.setText(sb.toString().trim());
        // Both arrays run high 1, low 1, high 2, low 2, so even indexes are highs and odd indexes
        // lows, as drawTides expects.
        drawTides(new String[]{info.getHighTideTime1(), info.getLowTideTime1(),
                        info.getHighTideTime2(), info.getLowTideTime2()},
                new String[]{info.getHighTideValue1(), info.getLowTideValue1(),
                        info.getHighTideValue2(), info.getLowTideValue2()});
    }

    /**
     * Draws the high (even index) and low (odd index) tides in time order as CityFcFragment
     * does: ±75 tells a high from a low, the values are the labels. Tides without a time or
     * value are left out.
     */
    private void drawTides(final String[] times, String[] values) {
        // order holds indexes rather than times, so sorting still keeps each tide's high/low
        // parity and its value.
        List<Integer> order = new ArrayList<Integer>();
        for (int i = 0; i < times.length; i++) {
            if (!TextUtils.isEmpty(times[i]) && !TextUtils.isEmpty(values[i])) {
                order.add(i);
            }
        }
        // With no complete tide the graph is cleared and not redrawn.
        if (order.isEmpty()) {
            mLineGraphView.removeAllLines();
            return;
        }
        Collections.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                // Times compare as strings, which matches time order only for text of the same
                // width, such as 03:15 and 14:40.
                return times[a].compareTo(times[b]);
            }
        });
        String[] hours = new String[order.size()];
        float[] tides = new float[order.size()];
        float[] zeroline = new float[order.size()];
        for (int k = 0; k < order.size(); k++) {
            int i = order.get(k);
            hours[k] = times[i];
            // parseFloat throws NumberFormatException on a value that is not a number.
            tides[k] = Float.parseFloat(values[i]);
            // For example, sorted indexes [1, 0, 3, 2] give -75, 75, -75, 75.
            zeroline[k] = i % 2 == 0 ? 75 : -75;
        }
        // A high first in time goes to updateGraphView, a low first goes to updateGraphView2.
        if (zeroline[0] > 0) {
            GraphView.updateGraphView(mLineGraphView, hours, tides, zeroline);
        } else {
            GraphView.updateGraphView2(mLineGraphView, hours, tides, zeroline);
        }
    }

    @Override
    public void onClick(View v) {
        // Day buttons are recognised by their parent; their tag is the day index.
        if (v.getParent() == mDayLayout) {
            showDay((Integer) v.getTag());
        }
    }
}

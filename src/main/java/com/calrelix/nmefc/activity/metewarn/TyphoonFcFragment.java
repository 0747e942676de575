/*
 * Shows every stored typhoon as a column of text lines built in code. Each typhoon gets a heading
 * line, then its observed points, then its forecast points grouped under port headings.
 * TyphoonFcJob.doUpdate starts a fetch, and its EventTyphoonFcJob events arrive on the main
 * thread. Status 1 redraws the list from the database through updateView. updateView and addLine
 * share mTyphoonLayout, so onCreateView must have run before onActivityCreated or an event calls
 * updateView. The reload area, the menu refresh and a typhoon push all go through onRefresh.
 */
package com.calrelix.nmefc.activity.metewarn;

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
import com.calrelix.nmefc.bean.TyphoonFcInfo;
import com.calrelix.nmefc.bean.TyphoonInfo;
import com.calrelix.nmefc.database.DatabaseManager;
import com.calrelix.nmefc.events.EventTyphoonFcJob;
import com.calrelix.nmefc.jobs.TyphoonFcJob;
import com.calrelix.nmefc.util.NetworkUitls;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 台风预报：每个台风的实况路径和预报路径。
 */
public class TyphoonFcFragment extends EventFragment implements View.OnClickListener, OnMenuCallbacks {

    private LinearLayout mTyphoonLayout;
    private LinearLayout mDetailslinear;
    private LinearLayout mReloadlinear;
    private LinearLayout mNoData;
    private String mTyphoonName;
    /**
     * Used only from updateView, which runs on the main thread. This matters because
     * SimpleDateFormat is not thread-safe. Month 08, day 15, hour 14 formats as 08月15日14时.
     */
    private SimpleDateFormat mPostTimeFormat = new SimpleDateFormat("MM月dd日HH时");

    /**
     * 0/1: the job starts and ends; 3: the section becomes visible, which loads again; 4: it is
     * hidden, which stops the loading display.
     */
    public void onEventMainThread(EventTyphoonFcJob event) {
        // Status 0: mNoData stays visible and the refresh spinner runs while the job works.
        if (event.status == 0) {
            mNoData.setVisibility(View.VISIBLE);
            MyApp.setRefreshActionButtonState(true);
        } else if (event.status == 1) {
            mNoData.setVisibility(View.GONE);
            MyApp.setRefreshActionButtonState(false);
            // The job has finished writing, so the list is rebuilt from the rows it stored.
            updateView();
        } else if (event.status == 3) {
            TyphoonFcJob.doUpdate(MyApp.getInstance());
        } else if (event.status == 4) {
            mNoData.setVisibility(View.GONE);
            MyApp.setRefreshActionButtonState(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_typhoon, container, false);
        mTyphoonLayout = (LinearLayout) v.findViewById(R.id.typhoon_layout);
        mDetailslinear = (LinearLayout) v.findViewById(R.id.details_linear);
        mReloadlinear = (LinearLayout) v.findViewById(R.id.reload_linear);
        mReloadlinear.setOnClickListener(this);
        mNoData = (LinearLayout) v.findViewById(R.id.no_data);
        // The single & evaluates both operands, so noNetworkTips runs even when Initial returns
        // false. The reload area appears only when both return true.
        if (NetworkUitls.Initial(MyApp.getInstance()) & NetworkUitls.noNetworkTips(MyApp.getInstance())) {
            mReloadlinear.setVisibility(View.VISIBLE);
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts a fetch and at once draws what the database already holds. The list is redrawn
        // again when status 1 arrives.
        TyphoonFcJob.doUpdate(MyApp.getInstance());
        updateView();
    }

    /**
     * Lists every stored typhoon: its observed points, then each post's forecast points.
     */
    public void updateView() {
        DatabaseManager manager = DatabaseManager.getInstance(MyApp.getInstance());
        List<TyphoonInfo> typhoons = manager.queryForAll(TyphoonInfo.class);
        // The old lines are cleared before the empty check, so an empty result leaves no stale
        // lines behind.
        mTyphoonLayout.removeAllViews();
        if (typhoons == null || typhoons.isEmpty()) {
            mDetailslinear.setVisibility(View.VISIBLE);
            return;
        }
        mDetailslinear.setVisibility(View.GONE);
        // Once there is data, the reload area shown for a missing network is hidden as well.
        mReloadlinear.setVisibility(View.GONE);
        for (TyphoonInfo typhoon : typhoons) {
            addLine(getString(R.string.typhoon_title, typhoon.getTyphoonName(), typhoon.getTyphoonCode(),
                    typhoon.getPostTime() != null ? mPostTimeFormat.format(typhoon.getPostTime()) : ""), true);
            // All points of this typhoon, sorted by the _id column. The same list feeds both
            // passes below.
            List<TyphoonFcInfo> points = manager.queryList(TyphoonFcInfo.class, "typhoon_code",
                    typhoon.getTyphoonCode(), "_id", true);
            addLine(getString(R.string.typhoon_history), true);
            for (TyphoonFcInfo point : points) {
                // First pass: only observed points, each prefixed with its post time, or with
                // nothing when that time is null.
                if (point.isHistory()) {
                    addLine((point.getPostTime() != null ? mPostTimeFormat.format(point.getPostTime()) : "")
                            + "  " + getString(R.string.typhoon_point, point.getLon(), point.getLat(),
                            point.getCenterPressure(), point.getWindSpeed()), false);
                }
            }
            // Holds the port of the last heading. Because it starts null, the first forecast point
            // opens a heading. After that, a heading is added each time the port name differs from
            // the previous forecast point's. Ports A, A, B give two headings; A, B, A give three.
            String port = null;
            for (TyphoonFcInfo point : points) {
                if (point.isHistory()) {
                    continue;
                }
                if (!point.getPortName().equals(port)) {
                    port = point.getPortName();
                    addLine(getString(R.string.typhoon_forecast, port), true);
                }
                // A forecast line starts with its prediction hour instead of a post time.
                addLine(getString(R.string.matineenv_hour, point.getPredictionTime()) + "  "
                        + getString(R.string.typhoon_point, point.getLon(), point.getLat(),
                        point.getCenterPressure(), point.getWindSpeed()), false);
            }
        }
    }

    private void addLine(String text, boolean heading) {
        TextView tv = new TextView(getActivity());
        tv.setText(text);
        // Headings get 12 pixels of top padding and other lines get 2, which visually groups
        // points under their heading. The colour literal has alpha ff, so it is fully opaque.
        tv.setPadding(0, heading ? 12 : 2, 0, 2);
        if (heading) {
            tv.setTextColor(0xff08457a);
        }
        mTyphoonLayout.addView(tv);
    }

    @Override
    public void onClick(View v) {
        // Only the reload area is handled here.
        if (v == mReloadlinear) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        TyphoonFcJob.doUpdate(MyApp.getInstance());
    }

    @Override
    public void onShare() {
        ((HomeActivity) getActivity()).onShare(null);
    }

    @Override
    public void onSetup() {

    }

    /**
     * A typhoon push names the typhoon: its forecast is fetched again.
     */
    @Override
    public void onSetCity(String cityCode) {
        // The push passes the typhoon name in the city-code slot. The refresh reloads every
        // typhoon, not just the named one, and a null name triggers nothing.
        mTyphoonName = cityCode;
        if (mTyphoonName != null) {
            onRefresh();
        }
    }
}

/*
 * Reuses WaveFcFragment's chart paging for wind-field charts. onCreate switches the type to
 * TYPE_WINDFARM with an empty code. loadCharts fills the charts from stored WindfarmInfo rows
 * ordered by prediction_time, and getChartName supplies the title.
 */
package com.calrelix.nmefc.activity.metewarn;

import android.os.Bundle;

import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.R;
import com.calrelix.nmefc.activity.matineenv.WaveFcFragment;
import com.calrelix.nmefc.bean.WindfarmInfo;
import com.calrelix.nmefc.database.DatabaseManager;
import com.calrelix.nmefc.events.EventWindfarmFcJob;
import com.calrelix.nmefc.jobs.MatineenvFcJob;

import java.util.List;

/**
 * 风场预报：每个预报时效一张风场图，与海浪预报的图一样切换和查看。
 */
public class WindfarmFcFragment extends WaveFcFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields are assigned after super.onCreate, replacing whatever the parent set.
        mType = MatineenvFcJob.TYPE_WINDFARM;
        mCode = "";
    }

    /**
     * The section posts status 4 when it is hidden: the refresh spinner stops.
     */
    public void onEventMainThread(EventWindfarmFcJob event) {
        // Only status 4 is handled; the other statuses of this event change nothing here.
        if (event.status == 4) {
            MyApp.setRefreshActionButtonState(false);
        }
    }

    @Override
    protected void loadCharts() {
        List<WindfarmInfo> list = DatabaseManager.getInstance(MyApp.getInstance())
                .queryForAll(WindfarmInfo.class, "prediction_time", true);
        // A null query result adds no charts.
        if (list != null) {
            for (WindfarmInfo info : list) {
                addChart(info.getPostTime(), info.getPredictionTime(), info.getImageUrl());
            }
        }
    }

    @Override
    protected String getChartName() {
        return getString(R.string.windfarm_fc_title);
    }
}

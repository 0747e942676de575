/*
 * Reuses WaveFcFragment's chart page for the temperature forecast of one scope: onCreate switches
 * the job type to TYPE_TEMP and the code to the "scope" argument, and loadCharts feeds the stored
 * temperature rows to addChart.
 */
package com.calrelix.nmefc.activity.matineenv;

import android.os.Bundle;

import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.R;
import com.calrelix.nmefc.bean.TempFcInfo;
import com.calrelix.nmefc.controller.MatineenvController;
import com.calrelix.nmefc.jobs.MatineenvFcJob;

import java.util.List;

/**
 * 温度预报：一个海区（参数 scope，Temp 代码）每个时效一张预报图。
 */
public class TempFcFragment extends WaveFcFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so they are in place before the base class's onActivityCreated starts
        // the job and filters events with them.
        mType = MatineenvFcJob.TYPE_TEMP;
        if (getArguments() != null) {
            mCode = getArguments().getString("scope");
        }
    }

    @Override
    protected void loadCharts() {
        List<TempFcInfo> list = MatineenvController.getTempFcInfoList(MyApp.getInstance(), mCode);
        if (list != null) {
            for (TempFcInfo info : list) {
                addChart(info.getPostTime(), info.getPredictionTime(), info.getImageUrl());
            }
        }
    }

    @Override
    protected String getChartName() {
        return getString(R.string.temp_fc_title);
    }
}

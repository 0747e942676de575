/*
 * Supplies the tabs and help page for the disaster section on top of BaseSpinnerFragment. initTabs
 * adds four tabs (wave, typhoon, tsunami and ice), each with its OceanWarnInfo disaster type under
 * "disasterType" in its arguments. The typhoon tab uses OceanWarnFragment2 and the extratropical
 * title string, and the other three use OceanWarnFragment.
 */
package com.calrelix.nmefc.activity.disaster;

import android.os.Bundle;

import com.calrelix.nmefc.R;
import com.calrelix.nmefc.activity.BaseSpinnerFragment;
import com.calrelix.nmefc.activity.TabInfo;
import com.calrelix.nmefc.bean.OceanWarnInfo;
import com.calrelix.support.helppager.HelpPagerDetail;

import java.util.ArrayList;
import java.util.List;

public class DisasterSwitchFragment extends BaseSpinnerFragment {

    public static final String TAG_WAVE = "wave";
    public static final String TAG_TYPHOON = "typhoon";
    public static final String TAG_TSUNAMI = "tsunami";
    public static final String TAG_ICE = "ice";
    public static final String TAG_EXTRATROPICAL = "extratropical";

    /**
     * Tabs appear in the order of these addTab calls, and each tab gets its own Bundle.
     */
    @Override
    public void initTabs() {
        Bundle waveArgs = new Bundle();
        waveArgs.putInt("disasterType",OceanWarnInfo.DisasterType.TYPE_WAVE);
        addTab(new TabInfo(TAG_WAVE, getString(R.string.wave_warn_title), OceanWarnFragment
                .class, waveArgs));

        Bundle typhoonArgs = new Bundle();
        typhoonArgs.putInt("disasterType",OceanWarnInfo.DisasterType.TYPE_TYPHOON);
        addTab(new TabInfo(TAG_TYPHOON, getString(R.string.extratropical_warn_title), OceanWarnFragment2
                .class, typhoonArgs));

        Bundle tsunamiArgs = new Bundle();
        tsunamiArgs.putInt("disasterType",OceanWarnInfo.DisasterType.TYPE_TSUNAMI);
        addTab(new TabInfo(TAG_TSUNAMI, getString(R.string.tsunami_warn_title), OceanWarnFragment
                .class, tsunamiArgs));

        Bundle iceArgs = new Bundle();
        iceArgs.putInt("disasterType",OceanWarnInfo.DisasterType.TYPE_ICE);
        addTab(new TabInfo(TAG_ICE, getString(R.string.ice_warn_title), OceanWarnFragment
                       .class, iceArgs));
    }

    @Override
    public void onSetCity(String code) {}

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public List<HelpPagerDetail> getHelpPagerDetails() {
        List<HelpPagerDetail> list = new ArrayList<>();
        HelpPagerDetail helpPagerDetail = new HelpPagerDetail(R.drawable.disaster, false,
                new HelpPagerDetail.ButtonScope(165, 490, 315, 528, 480, 800), null);
        list.add(helpPagerDetail);

        return list;
    }
}

/*
 * Hosts the city, beach and resort forecast pages as three tabs of a BaseSpinnerFragment. Each tab
 * is keyed by one of the TYPE_ constants, gets its own empty Bundle and is backed by its own
 * fragment class. Share requests are forwarded to the fragment of the last selected tab, and a
 * single help page image is supplied to the help pager.
 */
package com.calrelix.nmefc.activity.citytravel;

import android.os.Bundle;

import com.calrelix.nmefc.R;
import com.calrelix.nmefc.activity.BaseSpinnerFragment;
import com.calrelix.nmefc.activity.OnMenuCallbacks;
import com.calrelix.nmefc.activity.TabInfo;
import com.calrelix.support.helppager.HelpPagerDetail;

import java.util.ArrayList;
import java.util.List;

public class CityTravelSwitchFragment extends BaseSpinnerFragment {
    public static final String TYPE_CITY = "city_fc";
    public static final String TYPE_BEACH = "beach_fc";
    public static final String TYPE_RESORT = "resort_fc";

    @Override
    public void initTabs() {
        // A fresh Bundle is created for each tab so that no two tabs share one arguments object.
        Bundle args = new Bundle();

        TabInfo tabInfo = new TabInfo(TYPE_CITY,getString(R.string.city_fc_title), CityFcTabFragment.class, args);
        addTab(tabInfo);
        args = new Bundle();
        tabInfo = new TabInfo(TYPE_BEACH,getString(R.string.beach_fc_title), BeachFcTabFragment.class, args);
        addTab(tabInfo);
        args = new Bundle();
        tabInfo = new TabInfo(TYPE_RESORT,getString(R.string.resort_fc_title), ResortFcTabFragment.class, args);
        addTab(tabInfo);

    }

    @Override
    public void onSetCity(String cityCode) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public List<HelpPagerDetail> getHelpPagerDetails() {

        List<HelpPagerDetail> helpPagerDetailList = new ArrayList<>();

        // The six numbers are passed unchanged to HelpPagerDetail.ButtonScope together with the
        // citytravel drawable below.
        HelpPagerDetail.ButtonScope buttonScope = new HelpPagerDetail.ButtonScope(165, 490, 315, 528, 480, 800);

        HelpPagerDetail helpPagerDetail = new HelpPagerDetail(
                R.drawable.citytravel,
                false,
                buttonScope,
                null);

        helpPagerDetailList.add(helpPagerDetail);
        return helpPagerDetailList;
    }

    @Override
    public void onShare() {
        // Sharing does nothing when the last tab has no fragment yet or when its fragment does not
        // implement OnMenuCallbacks.
        if (mLastTab.fragment!=null){
            if (mLastTab.fragment instanceof OnMenuCallbacks)
            ((OnMenuCallbacks)mLastTab.fragment).onShare();
        }
    }
}

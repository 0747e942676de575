/*
 * Sets up a spinner-driven switcher between forecast pages, on top of BaseSpinnerFragment.
 * initTabs adds a typhoon forecast tab only when MyApp.isProVersion() returns true, and always
 * adds a wind-farm forecast tab after it. updateActionBar puts a custom, logo-style action bar
 * over the base settings. Visibility changes are posted on the default EventBus as forecast job
 * events. getHelpPagerDetails supplies the one help page for this screen.
 */
package com.calrelix.nmefc.activity.metewarn;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.widget.AdapterView;

import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.R;
import com.calrelix.nmefc.activity.BaseSpinnerFragment;
import com.calrelix.nmefc.activity.TabInfo;
import com.calrelix.nmefc.events.EventTyphoonFcJob;
import com.calrelix.nmefc.events.EventWindfarmFcJob;
import com.calrelix.support.helppager.HelpPagerDetail;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MeteSwitchFragment extends BaseSpinnerFragment {

    public static final String TAG_TYPHOON = "typhoon_fc";
    public static final String TAG_WINDFARM = "windfarm_fc";

    @Override
    public void updateActionBar() {
        super.updateActionBar();

        // getActivity() returns null while the fragment is detached, so the bar is only styled
        // when attached; the cast assumes the host is an ActionBarActivity.
        ActionBarActivity actionBarActivity = (ActionBarActivity) getActivity();
        if (actionBarActivity != null) {
            ActionBar actionBar = actionBarActivity.getSupportActionBar();
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME
                    | ActionBar.DISPLAY_USE_LOGO);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setIcon(R.drawable.ic_btn_share_real_time_iamge);
        }
    }

    @Override
    public void initTabs() {

        Bundle args;

        // Tab order follows call order, so the typhoon tab comes first when present; otherwise the
        // wind-farm tab is the only one.
        if (MyApp.isProVersion()) {
            args = new Bundle();
            addTab(new TabInfo(TAG_TYPHOON, getString(R.string.typhoon_fc_title), TyphoonFcFragment.class, args));
        }

        args = new Bundle();
        addTab(new TabInfo(TAG_WINDFARM, getString(R.string.windfarm_fc_title), WindfarmFcFragment.class, args));
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onSetCity(String cityCode) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // send EventWindfarmFcJob("", 4) to clear current job
        if (!isVisibleToUser) {
            EventBus.getDefault().post(new EventWindfarmFcJob("", 4));
            EventBus.getDefault().post(new EventTyphoonFcJob(4));
        } else {
            // On becoming visible, only the typhoon job gets an event, with code 3; the wind-farm
            // job gets nothing here.
            EventBus.getDefault().post(new EventTyphoonFcJob(3));
        }
    }

    @Override
    public List<HelpPagerDetail> getHelpPagerDetails() {
        // A new list is built on each call and holds a single help page; the six ButtonScope
        // numbers are passed as they stand.
        List<HelpPagerDetail> details = new ArrayList<>();
        HelpPagerDetail detail = new HelpPagerDetail(
                R.drawable.metewarn,
                false,
                new HelpPagerDetail.ButtonScope(165, 490, 315, 528, 480, 800),
                null
        );
        details.add(detail);
        return details;
    }
}

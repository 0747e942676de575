/*
 * Defines a BaseSpinnerFragment screen with a single tab, FishSiteFcFragment under TAG_FISHSITE.
 * updateActionBar swaps in the spinner custom view but hides its spinner and shows a fixed title
 * text instead. Changes in user visibility are broadcast on the default EventBus as
 * EventFishSiteFcJob, with code 3 when the screen becomes visible and 4 when it is hidden.
 */
package com.calrelix.nmefc.activity.fishing;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calrelix.nmefc.R;
import com.calrelix.nmefc.activity.BaseSpinnerFragment;
import com.calrelix.nmefc.activity.TabInfo;
import com.calrelix.nmefc.activity.UiUtilities;
import com.calrelix.nmefc.events.EventFishSiteFcJob;
import com.calrelix.support.helppager.HelpPagerDetail;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业海区界面
 */
public class FishingSwitchFragment extends BaseSpinnerFragment {

    public static final String TAG_FISHSITE = "fishsite_fc";
    public static final String TAG_FISHPORT = "fishport_fc";

    @Override
    public void initTabs() {
        // The bundle is empty, so the tab's fragment gets no arguments.
        Bundle fishSiteArgs = new Bundle();
        addTab(new TabInfo(TAG_FISHSITE, getString(R.string.fishsite_fc_title), FishSiteFcFragment.class, fishSiteArgs));
    }

    @Override
    public void updateActionBar() {
        ActionBarActivity activity = (ActionBarActivity)getActivity();
        // getActivity returns null when the fragment is detached, and in that case the action bar
        // is left untouched.
        if(activity != null){
            ActionBar actionBar = activity.getSupportActionBar();
            actionBar.setDisplayOptions(ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME
                    | ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setIcon(R.drawable.ic_btn_share_real_time_iamge);

            // The custom view must be set first, because getCustomView returns the view inflated
            // here and the spinner and title are looked up inside it.
            actionBar.setCustomView(R.layout.actionbar_custom_spinner);
            View view = actionBar.getCustomView();
            Spinner spinner = UiUtilities.getView(view, R.id.spinner1);
            spinner.setVisibility(View.GONE);

            TextView tv = UiUtilities.getView(view, R.id.title);
            tv.setText(R.string.fishsite_fc_title);
            tv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Posts on every hint change, including the hidden case, so listeners receive both 3 and 4
        // as the screen gains and loses visibility.
        if(isVisibleToUser){
            EventBus.getDefault().post(new EventFishSiteFcJob(3));
        } else {
            EventBus.getDefault().post(new EventFishSiteFcJob(4));
        }
    }

    @Override
    public void onSetCity(String cityCode) {

    }

    @Override
    public List<HelpPagerDetail> getHelpPagerDetails() {
        List<HelpPagerDetail> helpPagerDetails = new ArrayList<>();
        // The single help page shows R.drawable.fishing, and MatineenvSwitchFragment uses the same
        // ButtonScope values.
        HelpPagerDetail helpPagerDetail = new HelpPagerDetail(R.drawable.fishing, false,
                new HelpPagerDetail.ButtonScope(165, 490, 315, 528, 480, 800), null);
        helpPagerDetails.add(helpPagerDetail);
        return helpPagerDetails;
    }
}

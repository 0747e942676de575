/*
 * Shows the route forecast section as a single tab that hosts RouteFcTabFragment.
 * BaseSpinnerFragment drives the hooks: initTabs registers the tab, updateActionBar shows a fixed
 * title with the spinner hidden, and getHelpPagerDetails gives one help image.
 */
package com.calrelix.nmefc.activity.route;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.calrelix.nmefc.R;
import com.calrelix.nmefc.activity.BaseSpinnerFragment;
import com.calrelix.nmefc.activity.TabInfo;
import com.calrelix.nmefc.activity.UiUtilities;
import com.calrelix.support.helppager.HelpPagerDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 航道预报
 * 
 */

public class RouteSwitchFragment extends BaseSpinnerFragment {
    /**
     * Tag of the only tab this fragment registers.
     */
    public static final String TAG_ROUTE = "route_fc";

    /**
     * 初始化tab
     */
    @Override
    public void initTabs() {
        // The arguments are empty because RouteFcTabFragment loads its own route list.
        Bundle args = new Bundle();
        addTab(new TabInfo(TAG_ROUTE,getString(R.string.route_fc_title), RouteFcTabFragment.class, args));
    }

    /**
     * 设置标题
     */
    @Override
    public void updateActionBar() {

        ActionBarActivity activity = (ActionBarActivity) getActivity();
        // A detached fragment has no activity, so the action bar is left untouched.
        if (activity == null) {
            return;
        }

        ActionBar actionBar = activity.getSupportActionBar();

        actionBar.setDisplayOptions(ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME
                | ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(R.drawable.ic_btn_share_real_time_iamge);
        // The custom view comes from the shared spinner layout, so both of its children are looked
        // up in it and adjusted.
        actionBar.setCustomView(R.layout.actionbar_custom_spinner);

        View customView = actionBar.getCustomView();

        Spinner spinner = (Spinner) UiUtilities.getView(customView, R.id.spinner1);
        // With only one tab there is nothing to choose, so the spinner is hidden and the plain
        // title is shown instead.
        spinner.setVisibility(View.GONE);

        TextView title = (TextView) UiUtilities.getView(customView, R.id.title);
        title.setText(R.string.route_fc_title);
        title.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSetCity(String cityCode) {
        
    }

	@Override
	public List<HelpPagerDetail> getHelpPagerDetails() {
		// 查看帮助，静态的图片弹出框
        List<HelpPagerDetail> details = new ArrayList<HelpPagerDetail>();

        // One help page, the route drawable, with a fixed ButtonScope passed on exactly as
        // written.
        details.add(new HelpPagerDetail(R.drawable.route, false, new HelpPagerDetail.ButtonScope(165, 490, 315, 528, 480, 800), null));

        return details;
	}

}

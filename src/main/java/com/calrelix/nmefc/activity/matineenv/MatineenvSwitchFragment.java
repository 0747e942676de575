/*
 * Defines a BaseSpinnerFragment screen that lists five forecast tabs in this order: wave,
 * temperature, tidal, sea ice and near-sea, each with an empty argument bundle. updateActionBar
 * runs the base version first and then sets logo, home and custom display options and the share
 * icon. Share is forwarded to HomeActivity, and the help pager has a single image page.
 */
package com.calrelix.nmefc.activity.matineenv;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.widget.AdapterView;

import com.calrelix.nmefc.R;
import com.calrelix.nmefc.activity.BaseSpinnerFragment;
import com.calrelix.nmefc.activity.HomeActivity;
import com.calrelix.nmefc.activity.TabInfo;
import com.calrelix.support.helppager.HelpPagerDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 海洋界面，
 */
public class MatineenvSwitchFragment extends BaseSpinnerFragment {

	public static final String TAG_WAVE = "wave_fc";
	public static final String TAG_TEMP = "temp_fc";
	public static final String TAG_TIDAL = "tidal_fc";
	public static final String TAG_SEA_ICE = "sea_ice_fc";
	public static final String TAG_NEAR_SEA = "near_sea_fc";

	@Override
	public void updateActionBar() {
		// The base runs first, so the display options and icon set below are applied after, and
		// over, whatever it configures.
		super.updateActionBar();
		ActionBarActivity activity = (ActionBarActivity)getActivity();
		if (activity != null) {
			ActionBar actionBar = activity.getSupportActionBar();
			actionBar.setDisplayOptions(ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME
					| ActionBar.DISPLAY_SHOW_CUSTOM);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setIcon(R.drawable.ic_btn_share_real_time_iamge);
		}

	}
	/**
	 * The tabs appear in the order addTab is called, and each is found again by its tag constant.
	 */
	@Override
	public void initTabs() {
		Bundle waveArgs = new Bundle();
		addTab(new TabInfo(TAG_WAVE, getString(R.string.wave_fc_title),
				WaveFcFragment.class, waveArgs));

		Bundle tempArgs = new Bundle();
		addTab(new TabInfo(TAG_TEMP, getString(R.string.temp_fc_title),
				TempFcTabFragment.class, tempArgs));

		Bundle tidalArgs = new Bundle();
		addTab(new TabInfo(TAG_TIDAL, getString(R.string.tidal_fc_title),
				TidalFcTabFragment.class, tidalArgs));

		// OceanFcFragment reads no arguments, so with an empty bundle this tab uses that class's
		// default type, OceanType.TYPE_ICE.
		Bundle seaIceArgs = new Bundle();
		addTab(new TabInfo(TAG_SEA_ICE, getString(R.string.sea_ice_fc_title),
				OceanFcFragment.class, seaIceArgs));

		Bundle nearSeaArgs = new Bundle();
		addTab(new TabInfo(TAG_NEAR_SEA, getString(R.string.near_sea_fc_title),
				SeaAreaFcFragment.class, nearSeaArgs));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onSetCity(String cityCode) {

	}

	@Override
	public List<HelpPagerDetail> getHelpPagerDetails() {
		List<HelpPagerDetail> helpPagerDetails = new ArrayList<>();
		// The single help page uses R.drawable.matineenv with the same ButtonScope values as the
		// fishing screen.
		HelpPagerDetail helpPagerDetail = new HelpPagerDetail(R.drawable.matineenv, false,
				new HelpPagerDetail.ButtonScope(165, 490, 315, 528, 480, 800), null);
		helpPagerDetails.add(helpPagerDetail);
		return helpPagerDetails;
	}

	/**
	 * The cast requires the host activity to be a HomeActivity.
	 */
	@Override
	public void onShare() {
		((HomeActivity)getActivity()).onShare(null);
	}
}

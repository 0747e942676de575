/*
 * Shows the forecast for one shipping route, chosen by the "route_code" argument, as three
 * selectable lead times of 24, 48 and 72 hours. onCreateView binds the widgets; onActivityCreated,
 * which Android runs after it, loads the route, calls RouteFcJob.doUpdate and draws what
 * RouteController already holds. Each EventRouteFcJob with status 1 for this route, or for no
 * route, redraws through updateView. updateView stores the list index of each lead time in
 * mCurIndex24/48/72, and the three date buttons read those indices back on click to pass that
 * entry to updatedate and mark themselves with setBackground. In the pro version, the "landed"
 * flag in the "Landed" preferences decides whether the detail grid or the name-and-password form
 * is shown; that form sets the flag.
 */
package com.calrelix.nmefc.activity.route;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.R;
import com.calrelix.nmefc.activity.EventFragment;
import com.calrelix.nmefc.activity.HomeActivity;
import com.calrelix.nmefc.activity.OnMenuCallbacks;
import com.calrelix.nmefc.bean.Route;
import com.calrelix.nmefc.bean.RouteFcInfo;
import com.calrelix.nmefc.controller.RouteController;
import com.calrelix.nmefc.events.EventBeachFcJob;
import com.calrelix.nmefc.events.EventResortFcJob;
import com.calrelix.nmefc.events.EventRouteFcJob;
import com.calrelix.nmefc.events.EventTyphoonFcJob;
import com.calrelix.nmefc.jobs.RouteFcJob;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 航道预报详情
 * 
 */

public class RouteFcFragment extends EventFragment implements View.OnClickListener,
		OnMenuCallbacks {

	private TextView mDateTv;
	private TextView mLeftBtn;
	private TextView mRightBtn;
	private TextView mWeatherTv;
	private TextView mWaterHeightTv;
	private TextView mWaveLevelTv;
	private TextView mVisibilityTv;
	private TextView mVisualRangeTv;
	private TextView mWindTv;
	private TextView mPromptTv;
	private TextView mCloudCountTv;
	private TextView mPostTimeTv;

	private ImageView mBtnDropIv;
	private ViewGroup mExpandLayout;

	private LinearLayout mVerificationLayout;
	private EditText mVerificationName;
	private EditText mVerificationPass;
	private TextView mVerificationBt;

	private SimpleDateFormat mPostTimeFormat;
	/**
	 * Month/day pattern for the labels on the three lead-time buttons.
	 */
	private SimpleDateFormat mDayFormat = new SimpleDateFormat("MM/dd");

	private List<RouteFcInfo> mRouteFcInfoList;

	private LinearLayout mDetailslinear;

	private Route mRoute;

	private String mRouteCode;

	/**
	 * Entry most recently passed to updatedate, which is the one on screen; onShare builds its
	 * message from it.
	 */
	private RouteFcInfo mLastRouteFcInfo;

	/**
	 * List positions in mRouteFcInfoList as decimal strings, or null when that lead time is
	 * absent; updateView and onClick parse them back with Integer.parseInt.
	 */
	private String mCurIndex24;
	private String mCurIndex48;
	private String mCurIndex72;

	private ViewGroup mWeatherGridLayout;

	/**
	 * Preferences file "Landed", holding the "landed" flag; it stays null until onActivityCreated
	 * sees a non-empty route code.
	 */
	private SharedPreferences disaster;

	/**
	 * Copy of the "landed" flag, read again on every updateView.
	 */
	private boolean sign;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * A null routeCode in the event matches every instance, so one post reaches all route pages.
	 * Status 0 switches the refresh button state on; status 1 switches it off and redraws from
	 * stored data. Any other status is ignored.
	 */
	public void onEventMainThread(EventRouteFcJob event) {
		if (event.routeCode == null || event.routeCode.equals(mRouteCode)) {
			if (event.status == 0) {
				MyApp.setRefreshActionButtonState(true);
			} else if (event.status == 1) {
				MyApp.setRefreshActionButtonState(false);
				updateView();
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The route code comes only from the arguments set by RouteFcTabFragment.buildTab; without
		// it the fragment sets up nothing and shows its initial layout.
		Bundle bundle = getArguments();
		if (bundle != null) {
			mRouteCode = bundle.getString("route_code");
		}
		if (!TextUtils.isEmpty(mRouteCode)) {
			mPostTimeFormat = new SimpleDateFormat(
					getString(R.string.format_update_time));
			disaster = MyApp.getInstance().getSharedPreferences("Landed",
					Context.MODE_PRIVATE);
			mRoute = RouteController.getRouteInfo(MyApp.getInstance(),
					mRouteCode);
			// The job result arrives later through onEventMainThread, so the next line first shows
			// whatever data is already stored for this route.
			RouteFcJob.doUpdate(MyApp.getInstance(), mRouteCode, false);
			updateView();
		}
	}

	public void updateView() {
		// Reloaded on every call, so the indices below always refer to this list and not to an
		// earlier one.
		mRouteFcInfoList = RouteController.getRouteFcInfoList(MyApp
				.getInstance(), mRouteCode);
		// A lead time missing from this load keeps neither the index nor the button of an earlier one.
		mCurIndex24 = mCurIndex48 = mCurIndex72 = null;
		mLeftBtn.setVisibility(View.INVISIBLE);
		mDateTv.setVisibility(View.INVISIBLE);
		mRightBtn.setVisibility(View.INVISIBLE);

		// An empty or null list shows the details layout instead, and leaves the three buttons
		// invisible.
		if (mRouteFcInfoList != null && mRouteFcInfoList.size() != 0) {
			mDetailslinear.setVisibility(View.GONE);
			for (int i = 0; i < mRouteFcInfoList.size(); i++) {

				RouteFcInfo routeFcInfo = mRouteFcInfoList.get(i);
				// A new Calendar for each entry, so the day offsets below start from that entry's
				// own post time and do not add up.
				Calendar c = Calendar.getInstance();
				if (routeFcInfo.getPostTime() != null) {

					c.setTime(routeFcInfo.getPostTime());

					// Only prediction times 24, 48 and 72 are used, and an entry with a null post
					// time is skipped entirely. If two entries share a lead time, the later index
					// wins.
					switch (routeFcInfo.getPredictionTime()) {
					case 24:
						// The label is the post day plus the lead time in days; a forecast posted
						// on day D labels its buttons D+1, D+2 and D+3.
						c.add(Calendar.DATE, 1);
						mLeftBtn.setText(mDayFormat.format(c.getTime()));
						mLeftBtn.setVisibility(View.VISIBLE);

						// Called for every match, so during the loop the detail fields briefly
						// hold the last matched entry; the block after the loop replaces it.
						updatedate(routeFcInfo);
						mCurIndex24 = i + "";

						break;

					case 48:
						c.add(Calendar.DATE, 2);
						mDateTv.setText(mDayFormat.format(c.getTime()));
						mDateTv.setVisibility(View.VISIBLE);

						updatedate(routeFcInfo);
						mCurIndex48 = i + "";

						break;

					case 72:
						c.add(Calendar.DATE, 3);
						mRightBtn.setText(mDayFormat.format(c.getTime()));
						mRightBtn.setVisibility(View.VISIBLE);

						updatedate(routeFcInfo);
						mCurIndex72 = i + "";

						break;

					default:
						break;
					}

				}

			}

			// Preference order is 24, then 48, then 72 hours. For a list ordered [72, 24, 48], the
			// indices are "1", "2" and "0", so entry 1 is shown and the left button is
			// highlighted.
			if (mCurIndex24 != null) {
				setBackground(1);
				updatedate(mRouteFcInfoList.get(Integer.parseInt(mCurIndex24)));
			} else if (mCurIndex48 != null) {
				setBackground(2);
				updatedate(mRouteFcInfoList.get(Integer.parseInt(mCurIndex48)));
			} else if (mCurIndex72 != null) {
				setBackground(3);
				updatedate(mRouteFcInfoList.get(Integer.parseInt(mCurIndex72)));
			}
			
		    // Read on each redraw, so a flag committed by the form in onClick takes effect on the
		    // next status-1 event.
		    sign = disaster.getBoolean("landed", false);                             //取到当前登录状态
		    
		    // Without the pro version both the grid and the form stay hidden; with it, exactly one
		    // of them is shown, depending on the flag.
		    if (sign && MyApp.isProVersion()) {
		    	mWeatherGridLayout.setVisibility(View.VISIBLE);
		    	mVerificationLayout.setVisibility(View.GONE);
		    } else {
		    	mVerificationLayout.setVisibility(MyApp.isProVersion() ? View.VISIBLE:View.GONE);
		    	mWeatherGridLayout.setVisibility(View.GONE);
		    }	

		} else {
			mDetailslinear.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Copies one entry into the detail views and records it as the entry shown for sharing.
	 */
	public void updatedate(RouteFcInfo routeFcInfo) {
		
		mLastRouteFcInfo = routeFcInfo;
		// A null post time leaves the previous post-time text unchanged.
		if (routeFcInfo.getPostTime() != null) {
			mPostTimeTv.setVisibility(routeFcInfo.getPostTime() == null ? View.GONE: View.VISIBLE);
			mPostTimeTv.setText(mPostTimeFormat.format(routeFcInfo.getPostTime()) + getString(R.string.release));
		}

		// Wave height and wind power get their unit suffix only when present; otherwise the text
		// is cleared.
		mWaterHeightTv.setText(routeFcInfo.getWaveHeight() != null ? routeFcInfo.getWaveHeight() + getString(R.string.rice) : null);
		mWaveLevelTv.setText(routeFcInfo.getWaveLevel());
		mVisibilityTv.setText(routeFcInfo.getVisibility() + getString(R.string.nautical_mile));
		mVisualRangeTv.setText(routeFcInfo.getVisualRange());
		mWindTv.setText(routeFcInfo.getWindPower() != null ? routeFcInfo.getWindPower() + getString(R.string.level) : null);
		mWeatherTv.setText(routeFcInfo.getWeatherAppearance());
		mPromptTv.setText(routeFcInfo.getNote());
		mCloudCountTv.setText(routeFcInfo.getTotalCloudAmount());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The views must exist before onActivityCreated calls updateView, which Android guarantees
		// by running this method first.
		View view = inflater.inflate(R.layout.fragment_route, container, false);

		mDateTv = (TextView) view.findViewById(R.id.date_tv);
		mDateTv.setOnClickListener(this);
		mLeftBtn = (TextView) view.findViewById(R.id.left_btn);
		mLeftBtn.setOnClickListener(this);
		mRightBtn = (TextView) view.findViewById(R.id.right_btn);
		mRightBtn.setOnClickListener(this);

		mWeatherTv = (TextView) view.findViewById(R.id.weather_tv);

		mPostTimeTv = (TextView) view.findViewById(R.id.post_time_tv);
		mWaterHeightTv = (TextView) view.findViewById(R.id.swimming_tv);
		mWaveLevelTv = (TextView) view.findViewById(R.id.wave_level_tv);
		mVisibilityTv = (TextView) view.findViewById(R.id.visibility_tv);
		mVisualRangeTv = (TextView) view.findViewById(R.id.visual_range_tv);

		mCloudCountTv = (TextView) view.findViewById(R.id.cloudCount_title_tv);

		mDetailslinear = (LinearLayout) view.findViewById(R.id.details_linear);

		mWindTv = (TextView) view.findViewById(R.id.wind_title_tv);
		mPromptTv = (TextView) view.findViewById(R.id.prompt_tv);

		mBtnDropIv = (ImageView) view.findViewById(R.id.btn_drop);
		// Outside the pro version the drop button gets no listener and is hidden below, so the
		// expand area cannot be toggled.
		if (MyApp.isProVersion()) {
			mBtnDropIv.setOnClickListener(this);
		}

		mExpandLayout = (ViewGroup) view.findViewById(R.id.expand_layout);
		mVerificationLayout = (LinearLayout) view.findViewById(R.id.verification_layout);
		mWeatherGridLayout = (ViewGroup) view.findViewById(R.id.weather_gridLayout);
		mVerificationName = (EditText) view.findViewById(R.id.verification_name);
		mVerificationPass = (EditText) view.findViewById(R.id.verification_pass);
		mVerificationBt = (TextView) view.findViewById(R.id.verification_bt);
		mVerificationBt.setOnClickListener(this);		

		// The expand area starts open in the pro version and hidden otherwise.
		mExpandLayout.setVisibility(MyApp.isProVersion() ? View.VISIBLE : View.GONE);
		if (!MyApp.isProVersion()) {
			mBtnDropIv.setBackgroundResource(R.drawable.btn_drop_selected);
			mBtnDropIv.setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public void onClick(View v) {

		// Each date button is visible only when updateView has set its index, and invisible views
		// receive no clicks, so the matching mCurIndex field is set here.
		if (v == mLeftBtn) {
			setBackground(1);
			updatedate(mRouteFcInfoList.get(Integer.parseInt(mCurIndex24)));
		} else if (v == mRightBtn) {
			setBackground(3);
			updatedate(mRouteFcInfoList.get(Integer.parseInt(mCurIndex72)));
		} else if (v == mDateTv) {
			setBackground(2);
			updatedate(mRouteFcInfoList.get(Integer.parseInt(mCurIndex48)));
		} else if (v == mBtnDropIv) {
			// A hidden area, whether INVISIBLE or GONE, becomes VISIBLE; a visible one becomes
			// INVISIBLE.
			mExpandLayout.setVisibility(mExpandLayout.getVisibility() == View.INVISIBLE || mExpandLayout.getVisibility() == View.GONE ? View.VISIBLE : View.INVISIBLE);
			// Reads the visibility just set, so an open area gets btn_drop_normal and a closed one
			// gets btn_drop_selected.
			mBtnDropIv.setBackgroundResource(mExpandLayout.getVisibility() == View.INVISIBLE || mExpandLayout.getVisibility() == View.GONE ? R.drawable.btn_drop_selected : R.drawable.btn_drop_normal);
		} else if (v == mVerificationBt) {
			String name = mVerificationName.getText().toString().trim();
			String pass = mVerificationPass.getText().toString().trim();
		   // Both trimmed inputs are compared with fixed strings. A mismatch in either one sends
		   // the same message, 10012, to HomeActivity.handler and changes nothing else.
		   if (!TextUtils.isEmpty(name) && name.equals("USERNAME_PLACEHOLDER")) {
			   if (!TextUtils.isEmpty(pass) && pass.equals("PASSWORD_PLACEHOLDER")) {
				   // commit writes the flag synchronously, so the updateView calls triggered by
				   // the events below read true.
				   SharedPreferences.Editor meditor = disaster.edit();
				   meditor.putBoolean("landed", true);
				   meditor.commit();  
				   mExpandLayout.setVisibility(View.VISIBLE);
				   mVerificationLayout.setVisibility(View.INVISIBLE);   
				   // Posting with a null route code and status 1 makes every RouteFcFragment
				   // redraw and re-read the flag; the resort, beach and typhoon job events are
				   // posted with status 1 as well.
				   EventBus.getDefault().post(new EventRouteFcJob(null, 1));
					EventBus.getDefault().post(new EventResortFcJob(null, 1));
					EventBus.getDefault().post(new EventBeachFcJob(null, 1));
					EventBus.getDefault().post(new EventRouteFcJob(null, 1));
					EventBus.getDefault().post(new EventTyphoonFcJob(1));
			   } else {
				   HomeActivity.handler.sendEmptyMessage(10012);
				   
			   }	   
		   } else {
			    HomeActivity.handler.sendEmptyMessage(10012);
			   
		   }
		   
		   
		}

	}

	/**
	 * 1, 2 and 3 select the 24-hour left button, the 48-hour date view and the 72-hour right
	 * button. The selected one gets time_style2 and the other text color, and the other two get
	 * time_style. Any other value changes nothing.
	 */
	public void setBackground(int i) {

		switch (i) {
		case 1:
			mLeftBtn.setTextColor(Color.parseColor("#08457a"));
			mLeftBtn.setBackgroundResource(R.drawable.time_style2);

			mDateTv.setTextColor(Color.parseColor("#ffffff"));
			mDateTv.setBackgroundResource(R.drawable.time_style);

			mRightBtn.setTextColor(Color.parseColor("#ffffff"));
			mRightBtn.setBackgroundResource(R.drawable.time_style);

			break;

		case 2:
			mDateTv.setTextColor(Color.parseColor("#08457a"));
			mDateTv.setBackgroundResource(R.drawable.time_style2);

			mLeftBtn.setTextColor(Color.parseColor("#ffffff"));
			mLeftBtn.setBackgroundResource(R.drawable.time_style);

			mRightBtn.setTextColor(Color.parseColor("#ffffff"));
			mRightBtn.setBackgroundResource(R.drawable.time_style);

			break;
		case 3:
			mRightBtn.setTextColor(Color.parseColor("#08457a"));
			mRightBtn.setBackgroundResource(R.drawable.time_style2);

			mDateTv.setTextColor(Color.parseColor("#ffffff"));
			mDateTv.setBackgroundResource(R.drawable.time_style);

			mLeftBtn.setTextColor(Color.parseColor("#ffffff"));
			mLeftBtn.setBackgroundResource(R.drawable.time_style);

			break;
		default:
			break;
		}
	}

	/**
	 * Left empty because RouteFcTabFragment.onRefresh starts the job for the current page itself.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onShare() {
		// Shares the route name with the wave height and level of the entry on screen. If nothing
		// has been shown yet, an empty message goes to HomeActivity.onShare.
		Log.i(getClass().getSimpleName(), String.valueOf(mLastRouteFcInfo));
		String msg = "";
		if (mLastRouteFcInfo != null) {
			msg = String.format("航线预报: %s%n浪高: %s(米),浪级: %s", mRoute
					.getRouteName(), mLastRouteFcInfo.getWaveHeight(),
					mLastRouteFcInfo.getWaveLevel());
		}
		((HomeActivity) getActivity()).onShare(msg);
	}

	@Override
	public void onSetup() {

	}

	@Override
	public void onSetCity(String cityCode) {

	}
}

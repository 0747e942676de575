/*
 * Shows the forecast for one resort named by the "resort_code" argument. onCreateView binds the
 * views, then onActivityCreated loads the resort, starts a ResortFcJob (forced when "resort_jobFc"
 * is true) and renders the cached forecasts. EventResortFcJob events for this resort, or with a
 * null code, drive the refresh indicator and re-render through updateView and updatedate. In the
 * pro version an extra weather grid appears only after the verification form has stored the
 * "landed" flag in the "Landed" preferences; a successful verification also broadcasts status-1
 * events so forecast pages redraw. Sharing sends a text summary of the last shown forecast to
 * HomeActivity.
 */
package com.calrelix.nmefc.activity.citytravel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.calrelix.nmefc.bean.Resort;
import com.calrelix.nmefc.bean.ResortFcInfo;
import com.calrelix.nmefc.controller.CityAndTravelController;
import com.calrelix.nmefc.events.EventBeachFcJob;
import com.calrelix.nmefc.events.EventResortFcJob;
import com.calrelix.nmefc.events.EventRouteFcJob;
import com.calrelix.nmefc.events.EventTyphoonFcJob;
import com.calrelix.nmefc.jobs.ResortFcJob;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class ResortFcFragment extends EventFragment implements View.OnClickListener ,OnMenuCallbacks{
    /**
     * Index of the forecast entry to show; nothing in this class changes it, so entry 0 is always
     * the one rendered.
     */
    private int mCurIndex = 0;

    private TextView mResortInfoTv;
    private TextView mPostTimeTv;
    private TextView mAirTemperatureTv;
    private TextView mWaterTemperatureTv;
    private TextView mWaterHeightTv;

    private TextView mWindTv;
    private TextView mVisibilityTv;
    private TextView mUvIndexTv;
    private LinearLayout mDetailslinear;
    private TextView mWeatherTv;

    private TextView mSunProtectionIndexTv;
    private TextView mSeasideSightseeingIndexTv;
    private TextView mWaterQualityIndexTv;
    private TextView mSwimmingIndexTv;
    private TextView mSeaStateIndexTv;
    private TextView mMarineLeisureIndexTv;
    private TextView mSubmarineViewIndexTv;
    private TextView mBeachLeisureIndexTv;
    private TextView mMarineSightseeingIndexTv;
    private TextView mSeaFishingIndexTv;
    private TextView mLeftBtn;
    private ViewGroup mWeatherLayout;

    private LinearLayout mVerificationLayout;
    private EditText mVerificationName;
    private EditText mVerificationPass;
    private TextView mVerificationBt;
    /**
     * Copy of the stored "landed" flag, read again on each render.
     */
    private boolean sign;
    /**
     * Preferences holding the verification flag; assigned in onActivityCreated only when a resort
     * code is present, and read by updatedate.
     */
    private SharedPreferences disaster;
    private ViewGroup mWeatherGridLayout;
    private TextView mCloudCountIndexTv;

    private ViewGroup mExpandLayout;
    private ImageView mBtnDropIv;
    private List<ResortFcInfo> mResortFcInfoList;
    /**
     * Built from the R.string.format_update_time pattern in onActivityCreated, before the first
     * render uses it.
     */
    private SimpleDateFormat mPostTimeFormat;
    private SimpleDateFormat mDayFormat = new SimpleDateFormat("MM/dd");//左边的时间

    private String mResortCode;
    private Resort mResort;
    /**
     * Entry last passed to updatedate, which onShare reads; it stays null until a render has
     * happened.
     */
    private ResortFcInfo mLastResortFcInfo;
    /**
     * Taken from the "resort_jobFc" argument and passed to ResortFcJob as its force flag.
     */
    private boolean forceUpdate = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onEventMainThread(EventResortFcJob event){
        // A null resortCode matches every instance, which is how the verification click reaches
        // all resort pages at once.
        if ((event.resortCode == null) || (event.resortCode.equals(mResortCode))){
            // Status 0 marks the job as running and 1 as finished; any other status is ignored.
            if (event.status == 0){
                MyApp.setRefreshActionButtonState(true);
            }else if (event.status == 1){
                MyApp.setRefreshActionButtonState(false);
                // The details view is made visible first; updateView hides it again if forecasts
                // are now stored.
                mDetailslinear.setVisibility(View.VISIBLE);
                updateView();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle!=null){
            mResortCode = bundle.getString("resort_code");
            forceUpdate = bundle.getBoolean("resort_jobFc");
        }
        // With no resort code nothing is loaded, the time format and preferences stay unset, and
        // the page keeps its inflated state.
        if (!TextUtils.isEmpty(mResortCode)){
            mPostTimeFormat = new SimpleDateFormat(getString(R.string.format_update_time));
            disaster = MyApp.getInstance().getSharedPreferences("Landed", Context.MODE_PRIVATE);
            mResort = CityAndTravelController.getResortInfo(MyApp.getInstance(), mResortCode);
            // The job is started before the cached list is rendered, so the screen fills at once
            // and is redrawn when the job posts status 1.
            ResortFcJob.doUpdate(MyApp.getInstance(), mResortCode,forceUpdate);
            updateView();
        }
    }

    public void updateView(){
        // The list is fetched again on every call, so it reflects whatever the job has stored
        // since the last render.
        mResortFcInfoList = CityAndTravelController.getResortFcInfoList(MyApp.getInstance(), mResortCode);
        // mDetailslinear is shown when there are no forecasts and hidden when there are; with
        // data, the entry at mCurIndex is rendered.
        if (mResortFcInfoList == null || mResortFcInfoList.size() == 0){
            mDetailslinear.setVisibility(View.VISIBLE);
        }else{
            mDetailslinear.setVisibility(View.GONE);
            updatedate(mResortFcInfoList.get(mCurIndex));
        }
    }
    public void updatedate(ResortFcInfo resortFcInfo){
        mLastResortFcInfo = resortFcInfo;
        if (resortFcInfo!=null){
            if (resortFcInfo.getPostTime()!=null){
                // The button shows the day after the post time as MM/dd; Calendar.add rolls over
                // month and year ends, so a post made on a month's last day shows the 1st of the
                // next month.
                Calendar cl = Calendar.getInstance();
                cl.setTime(resortFcInfo.getPostTime());
                cl.add(Calendar.DATE,1);
                mLeftBtn.setText(mDayFormat.format(cl.getTime()));
                mLeftBtn.setVisibility(View.VISIBLE);
                mPostTimeTv.setVisibility(resortFcInfo.getPostTime() == null ? View.GONE : View.VISIBLE);
                mPostTimeTv.setText(mPostTimeFormat.format(resortFcInfo.getPostTime())+getString(R.string.release));
            }
            // A null value sets null text and empties the view; otherwise the unit is appended,
            // e.g. a water temperature of 24 shows "24°C".
            mWaterTemperatureTv.setText(resortFcInfo.getWaterTemperature() != null ? (resortFcInfo.getWaterTemperature() + "°C") : null);
            mAirTemperatureTv.setText(resortFcInfo.getAirTemperature() != null ? (resortFcInfo.getAirTemperature() + "°C") : null);
            mWaterHeightTv.setText(resortFcInfo.getWaveHeight() != null ? (resortFcInfo.getWaveHeight() + getString(R.string.rice)) : null);
            mWindTv.setText(resortFcInfo.getWindPower() != null ? (resortFcInfo.getWindPower() + getString(R.string.level) ) : null);
            mVisibilityTv.setText(resortFcInfo.getVisibility() != null ? (resortFcInfo.getVisibility() + getString(R.string.nautical_mile) ) : null);
            mUvIndexTv.setText("" + resortFcInfo.getUvIndex());
            // Each index is shown as its value followed by the R.string.level suffix.
            mSunProtectionIndexTv.setText((resortFcInfo.getSunProtectionIndex() ) + getString(R.string.level));
            mSeasideSightseeingIndexTv.setText((resortFcInfo.getSeasideSightSeeingIndex()) + getString(R.string.level));
            mWaterQualityIndexTv.setText((resortFcInfo.getWaterQualityIndex()) + getString(R.string.level));
            mSwimmingIndexTv.setText((resortFcInfo.getSwimmingIndex()) + getString(R.string.level));
            mSeaStateIndexTv.setText((resortFcInfo.getSeaStateIndex() ) + getString(R.string.level));
            mMarineLeisureIndexTv.setText((resortFcInfo.getMarineLeisureIndex()) + getString(R.string.level));
            mSubmarineViewIndexTv.setText((resortFcInfo.getSubmarineViewIndex()) + getString(R.string.level));
            mBeachLeisureIndexTv.setText((resortFcInfo.getBeachLeisureIndex() ) + getString(R.string.level));
            mMarineSightseeingIndexTv.setText((resortFcInfo.getMarineSightSeeingIndex() ) + getString(R.string.level));
            mSeaFishingIndexTv.setText((resortFcInfo.getSeaFishingIndex() ) + getString(R.string.level));
            mWeatherTv.setText(resortFcInfo.getWeatherlity() );
            mCloudCountIndexTv.setText((resortFcInfo.getCloudCount()));
            // The grid shows only when the flag is set and the app is pro; a pro app without the
            // flag shows the verification form instead, and a non-pro app hides both.
            sign = disaster.getBoolean("landed", false);
            if (sign&&MyApp.isProVersion()==true){
                mWeatherGridLayout.setVisibility(View.VISIBLE);
                mVerificationLayout.setVisibility(View.GONE);
            }else {
                mVerificationLayout.setVisibility(MyApp.isProVersion()==true?View.VISIBLE:View.GONE);
                mWeatherGridLayout.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_resort, container, false);
        mPostTimeTv = (TextView) rootView.findViewById(R.id.post_time_tv);
        mAirTemperatureTv = (TextView) rootView.findViewById(R.id.air_temperature_tv);
        mWaterTemperatureTv = (TextView) rootView.findViewById(R.id.water_temperature_tv);
        mWaterHeightTv = (TextView) rootView.findViewById(R.id.water_height_tv);
        mWindTv = (TextView) rootView.findViewById(R.id.wind_tv);
        mVisibilityTv = (TextView) rootView.findViewById(R.id.visibility_tv);
        mUvIndexTv = (TextView) rootView.findViewById(R.id.uv_index_tv);
        mResortInfoTv = (TextView) rootView.findViewById(R.id.resort_info_tv);
        mResortInfoTv.setOnClickListener(this);
        mLeftBtn = (TextView)rootView.findViewById(R.id.left_btn);
        mBtnDropIv =(ImageView) rootView.findViewById(R.id.btn_drop);
        // Only the pro version lets the drop button toggle the weather layout.
        if (MyApp.isProVersion()){
            mBtnDropIv.setOnClickListener(this);
        }
        mExpandLayout = (ViewGroup) rootView.findViewById(R.id.expand_layout);

        mDetailslinear = (LinearLayout)rootView.findViewById(R.id.details_linear);

        mWeatherTv = (TextView) rootView.findViewById(R.id.weather_tv);
        mSunProtectionIndexTv = (TextView)rootView.findViewById(R.id.sun_protection_index_tv);
        mSeasideSightseeingIndexTv = (TextView) rootView.findViewById(R.id.seaside_sightseeing_index_tv);
        mWaterQualityIndexTv = (TextView)rootView.findViewById(R.id.water_quality_index_tv);
        mSwimmingIndexTv = (TextView)rootView.findViewById(R.id.swimming_index_tv);
        mSeaStateIndexTv = (TextView)rootView.findViewById(R.id.sea_state_index_tv);
        mMarineLeisureIndexTv = (TextView)rootView.findViewById(R.id.marine_leisure_index_tv);
        mSubmarineViewIndexTv = (TextView) rootView.findViewById(R.id.submarine_view_index_tv);
        mBeachLeisureIndexTv = (TextView)rootView.findViewById(R.id.beach_leisure_index_tv);
        mMarineSightseeingIndexTv = (TextView) rootView.findViewById(R.id.marine_sightseeing_index_tv);
        mSeaFishingIndexTv = (TextView)rootView.findViewById(R.id.sea_fishing_index_tv);

        mVerificationName = (EditText)rootView.findViewById(R.id.verification_name);
        mVerificationPass = (EditText)rootView.findViewById(R.id.verification_pass);
        mVerificationBt = (TextView)rootView.findViewById(R.id.verification_bt);
        mVerificationBt.setOnClickListener(this);

        mCloudCountIndexTv = (TextView)rootView.findViewById(R.id.cloudCount_index_tv);
        mWeatherLayout =   (ViewGroup) rootView.findViewById(R.id.weather_layout);

        // Non-pro versions start with the weather layout gone, and the drop button is hidden just
        // below.
        mWeatherLayout.setVisibility(MyApp.isProVersion()==true?View.VISIBLE:View.GONE);

        mWeatherGridLayout = (ViewGroup) rootView.findViewById(R.id.weather_gridLayout);

        mVerificationLayout = (LinearLayout)rootView.findViewById(R.id.verification_layout);

        // The selected background is set before hiding, matching the icon rule used when the
        // layout is hidden.
        if (MyApp.isProVersion()==false){
            mBtnDropIv.setBackgroundResource(R.drawable.btn_drop_selected);
            mBtnDropIv.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v == mResortInfoTv) {
            Intent intent = new Intent(getActivity(), ResortIntroduceActivity.class);
            intent.putExtra("resort_code", mResortCode);
            // mResort comes from onActivityCreated, so this tap needs a resort code to have been
            // present there.
            intent.putExtra("resort_name", mResort.getResortName());
            getActivity().startActivity(intent);
        }else if (v == mBtnDropIv){
            // Toggles between VISIBLE and INVISIBLE and treats GONE as hidden, so the first tap
            // after a GONE start shows the layout.
            mWeatherLayout.setVisibility(mWeatherLayout.getVisibility()==View.INVISIBLE||mWeatherLayout.getVisibility()==View.GONE?View.VISIBLE:View.INVISIBLE);
            // The icon is chosen after the toggle: the selected drawable while the layout is
            // hidden, and the normal one while it is shown.
            mBtnDropIv.setBackgroundResource(mWeatherLayout.getVisibility()==View.INVISIBLE||mWeatherLayout.getVisibility()==View.GONE?R.drawable.btn_drop_selected :R.drawable.btn_drop_normal);
        }else if (v == mVerificationBt){
            // Both inputs are trimmed, so surrounding spaces do not affect the comparison with the
            // fixed name and password strings.
            String name = mVerificationName.getText().toString().trim();
            String pass = mVerificationPass.getText().toString().trim();
            if (!TextUtils.isEmpty(name) && name.equals("demo_user")){
                if (!TextUtils.isEmpty(pass) && pass.equals("PASSWORD_PLACEHOLDER")){
                    // commit() writes the flag before returning, so the re-renders triggered by
                    // the events below already read it as true.
                    SharedPreferences.Editor meditor = disaster.edit();
                    meditor.putBoolean("landed", true);
                    meditor.commit();
                    mWeatherLayout.setVisibility(View.VISIBLE);
                    mVerificationLayout.setVisibility(View.INVISIBLE);
                    // For resort pages the null code matches every instance, and status 1
                    // re-renders them with the grid visible; the beach, typhoon and route events
                    // are posted the same way.
                    EventBus.getDefault().post(new EventResortFcJob(null,1));
                    EventBus.getDefault().post(new EventBeachFcJob(null,1));
                    EventBus.getDefault().post(new EventTyphoonFcJob(1));
                    EventBus.getDefault().post(new EventRouteFcJob(null,1));
                }else{
                    // A mismatch in either the name or the password sends empty message 10012 to
                    // HomeActivity.handler, and the form stays as it was.
                    HomeActivity.handler.sendEmptyMessage(10012);
                }
            }else{
               HomeActivity.handler.sendEmptyMessage(10012);
            }
        }
    }

    //切换城市响应事件
    @Override
    public void onSetCity(String cityCode) {
    }

    @Override
    public void onSetup() {
    }

    @Override
    public void onShare() {
        // Logs the entry about to be shared, which prints as "null" when nothing has been rendered
        // yet.
        Log.i(getClass().getSimpleName(), String.valueOf(mLastResortFcInfo));
        // With no rendered entry the message stays empty but is still passed on to HomeActivity,
        // so the host activity must be a HomeActivity.
        String msg = "";
        if (mLastResortFcInfo!=null) {
            // %n inserts the platform line separator between the resort line and the line with
            // water temperature and wave height.
            msg = String.format("旅游度假区: %s%n水温: %s,浪高: %s(米)",
                    mResort.getResortName(),
                    mLastResortFcInfo.getWaterTemperature(),
                    mLastResortFcInfo.getWaveHeight());
        }
        ((HomeActivity)getActivity()).onShare(msg);
    }

    @Override
    public void onRefresh() {

    }
}

/*
 * Shows one beach's stored forecast; the beach code comes from the "beach_code" argument. On start
 * it asks BeachFcJob for fresh data and draws what is already stored. Each later EventBeachFcJob
 * for this beach or for all beaches drives the refresh spinner and redraws. Drawing fills up to
 * three day buttons from the 24, 48 and 72 hour forecasts and selects the earliest one present.
 * Sharing uses the last selected forecast.
 */
package com.calrelix.nmefc.activity.citytravel;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.R;
import com.calrelix.nmefc.activity.EventFragment;
import com.calrelix.nmefc.activity.HomeActivity;
import com.calrelix.nmefc.activity.OnMenuCallbacks;
import com.calrelix.nmefc.bean.BeachFcInfo;
import com.calrelix.nmefc.controller.CityAndTravelController;
import com.calrelix.nmefc.events.EventBeachFcJob;
import com.calrelix.nmefc.jobs.BeachFcJob;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * One beach's forecast, with a button per horizon (24h, 48h, 72h) as on the city page.
 */
public class BeachFcFragment extends EventFragment implements View.OnClickListener,
        OnMenuCallbacks {

    private String mBeachCode;
    private SimpleDateFormat mPostTimeFormat, mDayFormat;
    private View mDetailslinear;
    /**
     * Left, middle and right buttons, in that order, stand for days 0, 1 and 2 in mDayInfos.
     */
    private TextView[] mDayBtns;
    /** The forecasts behind the 24h, 48h and 72h buttons. */
    private BeachFcInfo[] mDayInfos = new BeachFcInfo[3];
    private BeachFcInfo mLastBeachFcInfo;

    public void onEventMainThread(EventBeachFcJob event) {
        // A null beach code means the job covered every beach, so each tab reacts.
        if (event.beachCode == null || event.beachCode.equals(mBeachCode)) {
            // Status 0 means the job started and turns the refresh spinner on; status 1 turns it
            // off and redraws.
            if (event.status == 0) {
                MyApp.setRefreshActionButtonState(true);
            } else if (event.status == 1) {
                MyApp.setRefreshActionButtonState(false);
                updateView();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_beach, container, false);
        mDetailslinear = v.findViewById(R.id.details_linear);
        mDayBtns = new TextView[]{(TextView) v.findViewById(R.id.left_btn),
                (TextView) v.findViewById(R.id.date_tv), (TextView) v.findViewById(R.id.right_btn)};
        for (TextView btn : mDayBtns) {
            btn.setOnClickListener(this);
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            mBeachCode = b.getString("beach_code");
        }
        // Without a code the date formats stay null, which makes updateView return early, so
        // nothing is ever drawn.
        if (!TextUtils.isEmpty(mBeachCode)) {
            mPostTimeFormat = new SimpleDateFormat(getString(R.string.format_update_time));
            mDayFormat = new SimpleDateFormat(getString(R.string.format_update_time3));
            // Shows the stored forecast at once; EventBeachFcJob(1) redraws it.
            BeachFcJob.doUpdate(MyApp.getInstance(), mBeachCode, b.getBoolean("beach_jobFc"));
            updateView();
        }
    }

    public void updateView() {
        // Returns early when there is no code or the view is gone, since events can arrive after
        // the view is destroyed.
        if (mPostTimeFormat == null || getView() == null) {
            return;
        }
        List<BeachFcInfo> list = CityAndTravelController.getBeachFcInfoList(MyApp.getInstance(), mBeachCode);
        // The details panel shows only when there is no forecast at all.
        mDetailslinear.setVisibility(list == null || list.size() == 0 ? View.VISIBLE : View.GONE);
        if (list == null) {
            return;
        }
        // Started afresh so a day absent from the new list can no longer be selected through
        // onClick.
        mDayInfos = new BeachFcInfo[3];
        for (BeachFcInfo info : list) {
            // 24, 48 and 72 go to buttons 0, 1 and 2, dated post time plus 1, 2 and 3 days.
            int day = info.getPredictionTime() / 24 - 1;
            // A 36-hour forecast gives day 0 by division but fails the modulo test and is skipped;
            // a 96-hour one gives day 3 and fails the range test.
            if (info.getPostTime() != null && info.getPredictionTime() % 24 == 0 && day >= 0 && day < 3) {
                mDayInfos[day] = info;
                Calendar c = Calendar.getInstance();
                c.setTime(info.getPostTime());
                // For the 48-hour forecast day is 1, so the button shows the post date moved on by
                // two days.
                c.add(Calendar.DATE, day + 1);
                mDayBtns[day].setText(mDayFormat.format(c.getTime()));
                mDayBtns[day].setVisibility(View.VISIBLE);
            }
        }
        // Selects the first day that has a forecast; when none matched, no button is selected and
        // the fields keep their old text.
        for (int i = 0; i < 3; i++) {
            if (mDayInfos[i] != null) {
                select(i);
                break;
            }
        }
    }

    /** Highlights button day and shows its forecast. */
    private void select(int day) {
        for (int i = 0; i < 3; i++) {
            mDayBtns[i].setTextColor(Color.parseColor(i == day ? "#08457a" : "#ffffff"));
            mDayBtns[i].setBackgroundResource(i == day ? R.drawable.time_style2 : R.drawable.time_style);
        }
        BeachFcInfo info = mDayInfos[day];
        mLastBeachFcInfo = info;
        // getPostTime is non-null here because updateView only stores forecasts that have one.
        setText(R.id.post_time_tv, mPostTimeFormat.format(info.getPostTime()), getString(R.string.release));
        setText(R.id.air_temperature_tv, info.getAirTemperature(), "°C");
        setText(R.id.water_temperature_tv, info.getWaterTemperature(), "°C");
        setText(R.id.water_height_tv, info.getWaveHeight(), getString(R.string.rice));
        setText(R.id.swimming_status_tv, info.getSwimmingStatus(), "");
        setText(R.id.best_swimming_time_tv, info.getBestSwimmingTime(), "");
        setText(R.id.wind_direction_tv, info.getWindDirection(), "");
        setText(R.id.wind_tv, info.getWindPower(), getString(R.string.level));
        setText(R.id.health_index_tv, info.getHealthIndex(), "");
        setText(R.id.weather_tv, info.getWeatherlity(), "");
        setText(R.id.visual_range_tv, info.getVisualRange(), "");
        setText(R.id.water_quality_tv, info.getWaterQuality(), "");
        setText(R.id.sky_status_tv, info.getSkyStatus(), "");
        setText(R.id.note_tv, info.getNote(), "");
    }

    /**
     * Shows the value followed by the unit, such as "18" and "°C" giving "18°C"; a null value
     * clears the field instead of showing the unit alone.
     */
    private void setText(int id, String value, String unit) {
        ((TextView) getView().findViewById(id)).setText(value == null ? null : value + unit);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < 3; i++) {
            // Buttons with no forecast ignore taps.
            if (v == mDayBtns[i] && mDayInfos[i] != null) {
                select(i);
            }
        }
    }

    @Override
    public void onShare() {
        // Stays empty when no day has been selected, and that empty text is still handed to
        // HomeActivity.
        String text = "";
        if (mLastBeachFcInfo != null) {
            text = String.format("海滩: %s%n水温: %s,浪高: %s(米)",
                    CityAndTravelController.getBeachInfo(MyApp.getInstance(), mBeachCode).getBeachName(),
                    mLastBeachFcInfo.getWaterTemperature(), mLastBeachFcInfo.getWaveHeight());
        }
        ((HomeActivity) getActivity()).onShare(text);
    }

    /**
     * The tab host refreshes the current beach itself and forwards only sharing to this fragment.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onSetup() {
    }

    @Override
    public void onSetCity(String code) {
    }
}

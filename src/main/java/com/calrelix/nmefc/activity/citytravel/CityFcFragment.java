/*
 * Shows the sea forecast and tide curve for one city, with up to three forecast horizons to pick
 * from. onCreateView binds the views. onActivityCreated then reads the city code and force flag
 * from the arguments, starts CityFcJob and draws whatever forecasts are already stored. Each
 * matching EventCityFcJob with status 1 redraws. updateView rebuilds the horizon buttons and the
 * list indices behind them. updatedate fills the text fields and passes the chosen entry to
 * onHighlowSort, which plots its tide points on the line graph. The last shown entry is kept so
 * onShare can describe it.
 */
package com.calrelix.nmefc.activity.citytravel;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.echo.holographlibrary.LineGraph;
import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.R;
import com.calrelix.nmefc.activity.EventFragment;
import com.calrelix.nmefc.activity.HomeActivity;
import com.calrelix.nmefc.activity.OnMenuCallbacks;
import com.calrelix.nmefc.bean.City;
import com.calrelix.nmefc.bean.CityFcInfo;
import com.calrelix.nmefc.controller.CityAndTravelController;
import com.calrelix.nmefc.events.EventCityFcJob;
import com.calrelix.nmefc.jobs.CityFcJob;
import com.calrelix.nmefc.view.GraphView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CityFcFragment extends EventFragment implements View.OnClickListener,
        OnMenuCallbacks {


    /**
     * Looked up once in onActivityCreated and only when a city code is present; its name is used
     * by the intro screen and by onShare.
     */
    private City mCity;
    private String mCityCode;
    private List<CityFcInfo> mCityFcInfoList;
    /**
     * Created in onActivityCreated only when a city code is present, so updateView and updatedate
     * rely on that setup having run first.
     */
    private SimpleDateFormat mPostTimeFormat,  mHourFormat, mDayFormat;

    /**
     * Set by every updatedate call and read by onShare; stays null until an entry has been shown.
     */
    private CityFcInfo mLastCityFcInfo;

    private LineGraph mLineGraphView;

    private  TextView mPostTimeTv, mWaterTemperatureTv, mWaterHeightTv, mCityinfo;

    private TextView mRightBtn, mLeftBtn, mDateTv;
    private LinearLayout mDetailslinear;

    // list positions of the 24h, 48h and 72h forecasts
    private String mCurIndex24, mCurIndex48, mCurIndex72;

    /**
     * Taken from the "city_jobFc" argument and passed to CityFcJob.doUpdate to decide whether
     * stored data is refreshed anyway.
     */
    private boolean forceUpdate = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Status 0 turns the refresh indicator on; status 1 turns it off and reloads the stored
     * forecasts. Events carrying another city's code are ignored, while an event with a null code
     * is handled by every instance. Any other status does nothing.
     */
    public void onEventMainThread(EventCityFcJob event) {

        if (event.cityCode == null || event.cityCode.equals(mCityCode) == true) {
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

        Bundle b = getArguments();
        if (b != null) {
            mCityCode = b.getString("city_code");
            forceUpdate = b.getBoolean("city_jobFc");
        }

        // Without a city code nothing is formatted, looked up or loaded, so the views stay as
        // inflated.
        if (TextUtils.isEmpty(mCityCode) == false) {
            mPostTimeFormat = new SimpleDateFormat(getString(R.string.format_update_time));
            mHourFormat = new SimpleDateFormat("HH:mm");
            mDayFormat = new SimpleDateFormat(getString(R.string.format_update_time3));

            mCity = CityAndTravelController.getCityInfo(MyApp.getInstance(),mCityCode);

            // The job is started before updateView so stored data appears at once; fresher data
            // arrives later through onEventMainThread.
            CityFcJob.doUpdate(MyApp.getInstance(), mCityCode, forceUpdate);

            updateView();
        }
    }


    /**
     * Reloads the stored list and selects the shortest horizon present. Example: entries [48h,
     * 24h] give mCurIndex48 = "0" and mCurIndex24 = "1", both controls become visible, and the 24h
     * entry at index 1 is shown first.
     */
    public  void updateView(){

        mCityFcInfoList = CityAndTravelController.getCityFcInfoList(MyApp.getInstance(),mCityCode);
        // A horizon missing from this load keeps neither the index nor the button of an earlier one.
        mCurIndex24 = mCurIndex48 = mCurIndex72 = null;
        // All three are hidden first; only horizons found in the loop below are made visible
        // again.
        mLeftBtn.setVisibility(View.INVISIBLE);
        mDateTv.setVisibility(View.INVISIBLE);
        mRightBtn.setVisibility(View.INVISIBLE);
        if(mCityFcInfoList==null || mCityFcInfoList.size() == 0){

            // With no stored forecasts the details panel is shown and the previously displayed
            // values are left in place.
            mDetailslinear.setVisibility(View.VISIBLE);

        }else{
            mDetailslinear.setVisibility(View.GONE);

        for(int i=0; i<mCityFcInfoList.size(); i++) {

            CityFcInfo cityFcInfo = mCityFcInfoList.get(i);

            Calendar c = Calendar.getInstance();
          // Entries without a post time are skipped, so their button stays hidden and its index
          // is not set.
          if(cityFcInfo.getPostTime()!=null){
            c.setTime(cityFcInfo.getPostTime());

              // The label is the post date moved forward by the horizon in days, so an entry
              // posted on the 10th labels the 48h control with the 12th. Other prediction times
              // are ignored, and if two entries share a horizon the later one in the list wins.
              switch (cityFcInfo.getPredictionTime()) {

                  case 24:
                      c.add(Calendar.DATE, 1);
                      mLeftBtn.setText(mDayFormat.format(c.getTime()));
                      mLeftBtn.setVisibility(View.VISIBLE);
                      mCurIndex24 = String.valueOf(i);
                      break;
                  case 48:
                      c.add(Calendar.DATE, 2);
                      mDateTv.setText(mDayFormat.format(c.getTime()));
                      mDateTv.setVisibility(View.VISIBLE);
                      mCurIndex48= String.valueOf(i);
                      break;
                  case 72:
                      c.add(Calendar.DATE, 3);
                      mRightBtn.setText(mDayFormat.format(c.getTime()));
                      mRightBtn.setVisibility(View.VISIBLE);
                      mCurIndex72= String.valueOf(i);
                      break;
              }
            }
      }
    // Priority is 24h, then 48h, then 72h. If no entry had a post time, nothing is selected and
    // the text and graph keep their earlier content.
    if (mCurIndex24!=null) {
        setBackground(1);
        updatedate(mCityFcInfoList.get(Integer.parseInt(mCurIndex24)));
    } else if (mCurIndex48!=null) {
        setBackground(2);
        updatedate(mCityFcInfoList.get(Integer.parseInt(mCurIndex48)));
    } else if (mCurIndex72!=null) {
        setBackground(3);
        updatedate(mCityFcInfoList.get(Integer.parseInt(mCurIndex72)));
    }

        }

    }

    /**
     * Records the entry for onShare, fills the text fields and redraws the graph. The post time
     * text changes only when the entry has a post time.
     */
    public  void updatedate(CityFcInfo cityFcInfo){

        mLastCityFcInfo = cityFcInfo;

        if (cityFcInfo.getPostTime()!=null) {
            mPostTimeTv.setVisibility(cityFcInfo.getPostTime() == null ? View.GONE:View.VISIBLE );
            mPostTimeTv.setText(mPostTimeFormat.format(cityFcInfo.getPostTime()) + getString(R.string.release));
        }

        mWaterTemperatureTv.setText(cityFcInfo.getWaterTemperature() + "°C");
        mWaterHeightTv.setText(cityFcInfo.getWaterHeight() + getString(R.string.rice));

        onHighlowSort(cityFcInfo);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are bound here, before onActivityCreated calls updateView, which writes to
        // them.
        View v = inflater.inflate(R.layout.fragment_city, container, false);

        mLineGraphView = (LineGraph) v.findViewById(R.id.graph);

        mPostTimeTv = (TextView) v.findViewById(R.id.post_time_tv);
        mWaterTemperatureTv = (TextView) v.findViewById(R.id.water_temperature_tv);
        mWaterHeightTv = (TextView) v.findViewById(R.id.water_height_tv);

        mLeftBtn = (TextView) v.findViewById(R.id.left_btn);
        mLeftBtn.setOnClickListener(this);

        mRightBtn = (TextView) v.findViewById(R.id.right_btn);
        mRightBtn.setOnClickListener(this);
        mDateTv = (TextView) v.findViewById(R.id.date_tv);
        mDateTv.setOnClickListener(this);

        mDetailslinear = (LinearLayout)v.findViewById(R.id.details_linear);
        mCityinfo = (TextView)v.findViewById(R.id.city_info_tv);
        mCityinfo.setOnClickListener(this);

        return v;
    }

    /**
     * Each horizon control shows the entry whose index updateView stored for it; updateView makes
     * a control visible only when it sets that index. The city info text opens
     * CityIntroduceActivity with the city code and name.
     */
    public void onClick(View v){

        if (v==mLeftBtn){
            setBackground(1);
            updatedate(mCityFcInfoList.get(Integer.parseInt(mCurIndex24)));

        } else if (v==mRightBtn){
            setBackground(3);
            updatedate(mCityFcInfoList.get(Integer.parseInt(mCurIndex72)));

        }else if (v==mDateTv){
            setBackground(2);
            updatedate(mCityFcInfoList.get(Integer.parseInt(mCurIndex48)));

        }else if (v==mCityinfo){
            Intent intent;
            intent = new Intent(getActivity(),CityIntroduceActivity.class);
            intent.putExtra("city_code",mCityCode);
            intent.putExtra("city_name",mCity.getCityName());
            getActivity().startActivity(intent);
        }

    }

    /**
     * Values 1, 2 and 3 highlight the 24h, 48h and 72h control with the time_style2 background and
     * reset the other two; any other value changes nothing.
     */
    public void setBackground(int index){
        switch (index) {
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
        }
    }

    /**
     * Plots the entry's up to four tide points in time order. A point with a zero value is left
     * out. A point whose value is 9999 or more is listed at far_date instead of its own time and
     * plotted as 9999.
     */
    public synchronized void onHighlowSort(CityFcInfo cityFcInfo) {

        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date far_date = null;
        try {
            far_date = formatter.parse("2028-12-12");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Keyed by time, so two tide points sharing a time keep only the value put last, and both
        // list entries then plot that value.
        HashMap<Date, Float> valueByTime = new HashMap<Date, Float>();
        valueByTime.put(cityFcInfo.getLowTideTime1(), cityFcInfo.getLowTideValue1());
        valueByTime.put(cityFcInfo.getLowTideTime2(), cityFcInfo.getLowTideValue2());
        valueByTime.put(cityFcInfo.getHighTideTime1(), cityFcInfo.getHighTideValue1());
        valueByTime.put(cityFcInfo.getHighTideTime2(), cityFcInfo.getHighTideValue2());

        //sort the date
        List<Date> datelist = new ArrayList<Date>();
        if (cityFcInfo.getLowTideValue1() != 0.0f) {
            datelist.add(cityFcInfo.getLowTideValue1() < 9999 ? cityFcInfo.getLowTideTime1() : far_date);
        }
        if (cityFcInfo.getLowTideValue2() != 0.0f) {
            datelist.add(cityFcInfo.getLowTideValue2() < 9999 ?cityFcInfo.getLowTideTime2():far_date);
        }
        if (cityFcInfo.getHighTideValue1() != 0.0f) {
            datelist.add(cityFcInfo.getHighTideValue1() < 9999 ?cityFcInfo.getHighTideTime1():far_date);
        }
        if (cityFcInfo.getHighTideValue2() != 0.0f) {
            datelist.add(cityFcInfo.getHighTideValue2() < 9999 ?cityFcInfo.getHighTideTime2():far_date);
        }

        Collections.sort(datelist);

        String[] hours = new String[datelist.size()];
        float[] tides = new float[datelist.size()];
        float[] zeroline = new float[datelist.size()];

        // Added after the list is built so every listed date, including far_date, has a value to
        // unbox in the loop below.
        valueByTime.put(far_date, 9999f);
        // When all four values are zero the graph is cleared and nothing is drawn.
        if (datelist.isEmpty()) {
            mLineGraphView.removeAllLines();
            return;
        }
        int index = 0;
        for (Date d : datelist) {
           float x = valueByTime.get(d);
            // The second series is +75 under a positive tide and -75 under a negative one.
            // Example: -1.2 at 03:10 and 2.5 at 09:20 give hours ["03:10","09:20"], tides [-1.2,
            // 2.5], zeroline [-75, 75].
            float y = x > 0 ? 75 :-75;

            hours[index] = mHourFormat.format(d);
            tides[index] = x;
            zeroline[index] = y;
            index++;
        }

        // The first point's sign picks the drawing call: a positive first tide uses
        // updateGraphView, otherwise updateGraphView2, so the example above goes to
        // updateGraphView2.
        if (zeroline[0]>0) {
            GraphView.updateGraphView(mLineGraphView, hours, tides, zeroline);
        }else {
            GraphView.updateGraphView2(mLineGraphView, hours, tides, zeroline);
        }

    }

    /**
     * Left empty here; CityFcTabFragment.onRefresh starts the job for the city on the current
     * page.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onSetup() {

    }



    @Override
    public void onShare() {
        Log.i(getClass().getSimpleName(), String.valueOf(mLastCityFcInfo));

        // Stays empty until an entry has been shown; otherwise it holds the city name, water
        // temperature and wave height of the last shown entry. The cast below needs the host
        // activity to be a HomeActivity.
        String text = "";
        if (mLastCityFcInfo != null) {
            text = String.format("滨海城市: %s%n水温: %s,浪高: %s(米)",
                    mCity.getCityName(), mLastCityFcInfo.getWaterTemperature(),
                    mLastCityFcInfo.getWaterHeight());
        }

        ((HomeActivity) getActivity()).onShare(text);
    }

    /**
     * Left empty here; city selection is handled by CityFcTabFragment, which rebuilds its tabs.
     */
    @Override
    public void onSetCity(String cityCode) {

    }
}

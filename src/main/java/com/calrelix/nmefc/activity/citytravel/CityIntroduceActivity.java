/*
 * Shows an introduction page for one city. onCreate adds a single CityBaseIntroduceFragment,
 * passes it the launching intent's extras as arguments, and titles the bar with the "city_name"
 * extra. The fragment reads "city_code" and copies it into the activity's code field. It then
 * starts a CityInfoJob and renders whatever CityAndTravelController already holds. When an
 * EventCityInfoJob for that code arrives with status 1, it renders again and stops the refresh
 * indicator. The refresh menu item reruns the job with force set, using the code the fragment
 * stored, so it does nothing until the fragment has run onActivityCreated.
 */
package com.calrelix.nmefc.activity.citytravel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.R;
import com.calrelix.nmefc.activity.BaseIntroduceFragment;
import com.calrelix.nmefc.activity.BaseSetupActionbar2;
import com.calrelix.nmefc.bean.City;
import com.calrelix.nmefc.controller.CityAndTravelController;
import com.calrelix.nmefc.events.EventCityInfoJob;
import com.calrelix.nmefc.jobs.CityInfoJob;
import com.calrelix.nmefc.util.NetworkUitls;

import de.greenrobot.event.EventBus;

/**
 * 城市的介绍
 */
public class CityIntroduceActivity
        extends BaseSetupActionbar2
        implements AdapterView.OnItemSelectedListener {
    /**
     * City code copied in by the nested fragment; a refresh request is skipped while it is empty.
     */
    private String code;
    /**
     * Registers with the default EventBus in onCreate and unregisters in onDestroy, so city-info
     * events reach it only between those two calls.
     */
    public static class CityBaseIntroduceFragment extends BaseIntroduceFragment{
        private String mCityCode;
        public City mCity;
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            EventBus.getDefault().register(this);
        }

        /**
         * EventBus delivers this on the main thread; events for other city codes, or with any
         * status other than 1, are ignored.
         */
        public void onEventMainThread(EventCityInfoJob event){
            if (event.cityCode.equals(mCityCode)){
                if (event.status == 1){
                    doUpdate();
                    ((CityIntroduceActivity) getActivity()).setRefreshActionButtonState(false);
                }
            }
        }

        /**
         * Reloads the city from CityAndTravelController and fills the inherited image and
         * introduction fields, calling updateView only when at least one of them was set; for
         * example a thumbnail string "a.jpg,b.jpg" becomes two image entries.
         */
        public void doUpdate(){
            mCity = CityAndTravelController.getCityInfo(MyApp.getInstance(), mCityCode);
            boolean needUpdateView = false;
            if (mCity.getImageUrl()!=null){
                String imageUrl = mCity.getThumbnailUrl();
                if (!TextUtils.isEmpty(imageUrl)){
                    mImageUrls = imageUrl.split(",");
                }
                String imageName = mCity.getCityName();
                if (!TextUtils.isEmpty(imageName)){
                    mImageName = imageName;
                }
                needUpdateView = true;
            }
            if (mCity.getIntroduction()!=null){
                mIntroduce = mCity.getIntroduction();
                needUpdateView = true;
            }
            if (needUpdateView){
                updateView();
            }
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            Bundle bundle = getArguments();
            // The refresh indicator is switched on right after this check; onEventMainThread
            // switches it off when the job reports status 1.
            assert (bundle!=null);
            ((CityIntroduceActivity) getActivity()).setRefreshActionButtonState(true);
            if (bundle!=null) {
                mCityCode = bundle.getString("city_code");
                ((CityIntroduceActivity) getActivity()).code = mCityCode;
            }
            // The job is started first and cached data is shown at once; fresh data arrives later
            // through onEventMainThread.
            if (!TextUtils.isEmpty(mCityCode)){
                CityInfoJob.doUpdate(MyApp.getInstance(), mCityCode, false);
                doUpdate();
            }

        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the FragmentManager restores the earlier fragment into
        // android.R.id.content, so a new one is added only when none is there, which avoids two
        // stacked copies.
        Fragment fragment = fm.findFragmentById(android.R.id.content);
        if(fragment==null){
            Fragment introduceFragment = new CityBaseIntroduceFragment();
            introduceFragment.setArguments(getIntent().getExtras());
            fm.beginTransaction()
                    .add(android.R.id.content, introduceFragment)
                    .commit();
        }
        updateBar(getIntent().getStringExtra("city_name"),this);

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh){
            // The toast is shown when noNetworkTips returns true; otherwise a forced CityInfoJob
            // runs for the stored code.
            if (NetworkUitls.noNetworkTips(this)){
                Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }else{
                if (!TextUtils.isEmpty(code)){
                    CityInfoJob.doUpdate(this,code,true);
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // MyApp.mContext is pointed at whichever activity was resumed last.
        MyApp.mContext = this;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still refers to this activity, so an activity resumed since then
        // keeps its reference.
        if (MyApp.mContext == this) MyApp.mContext = null;
    }
}

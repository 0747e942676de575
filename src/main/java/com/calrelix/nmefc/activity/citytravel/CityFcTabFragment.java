/*
 * Keeps a pager of city forecast tabs in step with the stored city lists. onCreateView binds the
 * views and reads an optional requested city code. onActivityCreated sets up the pager and
 * TabsAdapter, starts CityListJob and calls buildTab. buildTab runs again after city list events,
 * an added city and onSetCity. It picks the page in this order: the requested city, then the page
 * saved by onRefresh, then the first page. Refresh and share requests go to the city on the
 * current page, through CityFcJob or through that tab's own onShare.
 */
package com.calrelix.nmefc.activity.citytravel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.R;
import com.calrelix.nmefc.activity.EventFragment;
import com.calrelix.nmefc.activity.HomeActivity;
import com.calrelix.nmefc.activity.OnMenuCallbacks;
import com.calrelix.nmefc.activity.TabInfo;
import com.calrelix.nmefc.activity.adapter.TabsAdapter;
import com.calrelix.nmefc.api.ApiToJson;
import com.calrelix.nmefc.bean.City;
import com.calrelix.nmefc.controller.CityAndTravelController;
import com.calrelix.nmefc.events.EventCityAddJob;
import com.calrelix.nmefc.events.EventCityListJob;
import com.calrelix.nmefc.jobs.CityFcJob;
import com.calrelix.nmefc.jobs.CityListJob;
import com.calrelix.nmefc.util.CommonUitls;
import com.calrelix.nmefc.util.NetworkUitls;
import com.calrelix.nmefc.view.slidingtabs.SlidingTabLayout;

import java.util.List;

/**
 * Hosts one CityFcFragment tab per marked city, in the order given by CommonUitls.onSortCity.
 */
public class CityFcTabFragment extends EventFragment implements View.OnClickListener,
        OnMenuCallbacks{

    /**
     * Created in onActivityCreated; buildTab refills it and onShare looks up the current tab
     * through it.
     */
    public TabsAdapter mTabsAdapter;

    private SlidingTabLayout mSlidingTabStrip;
    private ViewPager mViewPager;

    private LinearLayout mReloadlinear;
    public   LinearLayout mNoData;
    private LinearLayout mDetailslinear;
    private ImageView mAddBtn,mEmptyImage;
    private ViewGroup mEmptyVg;
    private TextView mEmptyTv;

    private List<City> mCityList,mAllCityList,mCityListSort;
    /**
     * item is the page index onRefresh saved. requestedItem is the tab index matching
     * requestedCode; buildTab sets it and clears it once used. requestedCode is the city to
     * select, set from the "code" argument or onSetCity.
     */
    private String  item,requestedItem,requestedCode;


    /**
     * Passed to every tab as "city_jobFc"; once a requested city sets it to true, it stays true.
     */
    private boolean forceUpdate = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A 4 dp margin converted to pixels for the device density.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                4, getResources().getDisplayMetrics());
        mViewPager.setPageMargin(pageMargin);
        mViewPager.setOffscreenPageLimit(3);

        mTabsAdapter = new TabsAdapter(this, mSlidingTabStrip, mViewPager);

        mSlidingTabStrip.setTextColorStateListResource(R.color.tab_citytravel_title);
        CityListJob.doUpdate(MyApp.getInstance());

        buildTab();
    }

    /**
     * Status 0 shows the no-data panel and the refresh indicator. Status 1 hides the panel,
     * fetches forecast info through ApiToJson and rebuilds the tabs; a failed fetch is only
     * logged. Status 3 only rebuilds.
     */
    public void onEventMainThread(EventCityListJob event) {

        if (event.status == 0) {
            mNoData.setVisibility(View.VISIBLE);
            MyApp.setRefreshActionButtonState(true);
        } else if (event.status == 1) {
            mNoData.setVisibility(View.GONE);
            MyApp.setRefreshActionButtonState(false);
            try {
                ApiToJson.getJsonForecastInfo(MyApp.getInstance(), 1);
            }catch (Exception e){
                e.printStackTrace();
            }
            buildTab();

            Log.d("CityFcTab", "onEventMainThread: ############################ need buildTab?");
        }else if (event.status == 3) {

            buildTab();
        }

    }

    /**
     * A newly added city clears any pending requested city, so buildTab falls back to the saved
     * page or the first page.
     */
    public void onEventMainThread(EventCityAddJob event) {
        if (event.status == 1) {
            requestedCode = null;

            buildTab();
        }

    }

    public  void buildTab() {

        mAllCityList = CityAndTravelController.getCityList(MyApp.getInstance());

        if(mAllCityList==null || mAllCityList.size() == 0){

            Log.d("CityFcTab", "buildTab: ###########################  city list null!!!");

            // With no cities at all only the details panel is shown, and the existing tabs are
            // left untouched.
            mDetailslinear.setVisibility(View.VISIBLE);
        }else{
            Log.d("CityFcTab", "buildTab: ####");
            mDetailslinear.setVisibility(View.GONE);
            mReloadlinear.setVisibility(View.GONE);

        mCityList = CityAndTravelController.getCityListMark(MyApp.getInstance());
            if(mCityList==null || mCityList.size() == 0){
                mEmptyVg.setVisibility(View.VISIBLE);
            }else{
                mEmptyVg.setVisibility(View.GONE);
            }
       // Cleared before re-adding so a rebuild does not duplicate tabs; tab indices then match
       // positions in mCityListSort.
       mTabsAdapter.clearTab();

            mCityListSort= CommonUitls.onSortCity(mCityList);

            for(int i=0; i<mCityListSort.size();i++) {
                City city  = mCityListSort.get(i);

                Bundle b = new Bundle();
                b.putString("city_code", city.getCityCode());
                b.putBoolean("city_jobFc", forceUpdate);

                if (TextUtils.isEmpty(requestedCode) == false && city.getCityCode().equals(requestedCode) )
                    requestedItem = ""+i;

                    mTabsAdapter.addTab(city.getCityCode(),city.getCityName(), R.drawable.ic_launcher,
                        CityFcFragment.class , b);
            }
       // Exactly five marked cities turn tab expansion off; any other count stretches the tabs to
       // fill the strip.
       if (mCityList.size() == 5)
       mSlidingTabStrip.setShouldExpand(false);
       else
       mSlidingTabStrip.setShouldExpand(true);

       mTabsAdapter.commit();
       // The adapter is attached only when at least one tab exists.
       if(mTabsAdapter.getCount()>0){
       mViewPager.setAdapter(mTabsAdapter);
       }

        // A requested city takes priority until a refresh or an added city clears requestedCode.
        // Otherwise the page saved by onRefresh is kept, or else the first tab is shown.
        if (requestedItem!=null && !requestedItem.equals("")) {
        mViewPager.setCurrentItem(Integer.parseInt(requestedItem));
         requestedItem = null;
        } else if (item!=null && !item.equals("")) {
            mViewPager.setCurrentItem(Integer.parseInt(item));
        }
       else{
       mViewPager.setCurrentItem(0);
        }

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_slidingtab, container, false);

        mSlidingTabStrip = (SlidingTabLayout) v.findViewById(R.id.tabs);
        mViewPager = (ViewPager) v.findViewById(R.id.pager);

        mReloadlinear  = (LinearLayout)v.findViewById(R.id.reload_linear);
        mReloadlinear.setOnClickListener(this);
        mDetailslinear =(LinearLayout)v.findViewById(R.id.details_linear);
        mNoData = (LinearLayout)v.findViewById(R.id.no_data);
        mEmptyVg = (ViewGroup) v.findViewById(R.id.empty_layout);
        mEmptyImage = (ImageView) v.findViewById(R.id.empty_image);
        mEmptyImage.setOnClickListener(this);
        mEmptyTv = (TextView) v.findViewById(R.id.empty_tv);
        mEmptyTv.setText(R.string.city_empty);

        mAddBtn = (ImageView)v.findViewById(R.id.btn_add);
        mAddBtn.setOnClickListener(this);

        // The single & evaluates both calls; the reload panel is shown only when both return true.
        if (NetworkUitls.Initial(MyApp.getInstance())& NetworkUitls.noNetworkTips(MyApp.getInstance())) {
        mReloadlinear.setVisibility(View.VISIBLE);
        }

        // Runs before onActivityCreated's first buildTab, so the requested city is selected on the
        // first build and every tab gets forceUpdate true.
        if (getArguments() != null && getArguments().getString("code") != null) {

          forceUpdate = true;

            requestedCode =getArguments().getString("code");

        }
        return v;
    }

    public void onClick(View v){

        if (v==mReloadlinear)
        onRefresh();

        if (v==mAddBtn || v==mEmptyImage) {
        getActivity().startActivity(new Intent(getActivity(),CityAddActivity.class));

        }

    }

    @Override
    public void onRefresh() {

        // Saves the current page so the next buildTab returns to it, and drops any requested city
        // so it no longer overrides that page. The page index also indexes mCityListSort, because
        // tabs are added in that order.
        if (mCityList!=null && mCityList.size() > 0) {

            item = ""+mViewPager.getCurrentItem();
            requestedCode = null;

            CityFcJob.doUpdate(MyApp.getInstance(), mCityListSort.get(Integer.parseInt(item)).getCityCode(), true);

        }else if (mDetailslinear!=null && mDetailslinear.getVisibility() == View.VISIBLE){

            // With no cities at all, the job is forced with a null city code.
            CityFcJob.doUpdate(MyApp.getInstance(), null, true);
        }

    }


    @Override
    public void onSetup() {

    }

    /**
     * Selects the given city's tab by rebuilding; forceUpdate also stays true for later rebuilds.
     */
    @Override
    public void onSetCity(String cityCode) {

        requestedCode = cityCode;
        forceUpdate = true;
        buildTab();
    }

    @Override
    public void onShare() {
        // Share goes to the current tab's fragment when it implements OnMenuCallbacks, as
        // CityFcFragment does.
        TabInfo info = mTabsAdapter.getTabByIndex(mViewPager.getCurrentItem());

        Log.i(getClass().getSimpleName(), "check current item index: "  + mViewPager.getCurrentItem());

        if (info != null && info.fragment != null && info.fragment instanceof OnMenuCallbacks) {
            ((OnMenuCallbacks) info.fragment).onShare();
        } else {
            // if the fragment in the current tab doesn't support 'share',
            // call share callback of parent
            ((HomeActivity) getActivity()).onShare(null);
        }
    }

}

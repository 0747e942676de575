/*
 * Presents two ocean-warning pages in a ViewPager under a sliding tab strip, and both pages are
 * OceanWarnFragment instances that differ only by their "disasterType" argument, 1 or 2.
 * onCreateView inflates the shared sliding-tab layout and hides the parts this screen does not
 * use. onActivityCreated then configures the pager, builds the TabsAdapter over the strip and
 * pager, fills the title map and calls buildTab, so the views must exist before the adapter is
 * created. Menu refresh requests are forwarded to the fragment of the current tab.
 */
package com.calrelix.nmefc.activity.disaster;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calrelix.nmefc.R;
import com.calrelix.nmefc.activity.HomeActivity;
import com.calrelix.nmefc.activity.OnMenuCallbacks;
import com.calrelix.nmefc.activity.adapter.TabsAdapter;
import com.calrelix.nmefc.view.slidingtabs.SlidingTabLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 海洋灾害界面，使用slidingTab显示两页
 */
public class OceanWarnFragment2 extends Fragment implements OnMenuCallbacks {

    /**
     * Titles are keyed by the same tag strings "1" and "2" that buildTab passes to the adapter,
     * and they are filled before the first buildTab call.
     */
    private Map<String,String> mTabTitles = new HashMap<String,String>();
    private ViewPager mViewPager;
    private SlidingTabLayout mSlidingTabStrip;
    private TabsAdapter mTabsAdapter;
    private LinearLayout mDetailslinear;
    private ViewGroup mEmptyVg;
    private ImageView mAddBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Converts 4 dp to whole pixels for the gap between pages; at a density of 2.0 this gives
        // 8 px, and the cast truncates any fraction.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        mViewPager.setPageMargin(pageMargin);
        // Keeps up to two pages on each side of the current one alive, so with two tabs both pages
        // stay created while switching.
        mViewPager.setOffscreenPageLimit(2);
        mTabsAdapter = new TabsAdapter(this, mSlidingTabStrip, mViewPager);
        mSlidingTabStrip.setTextColorStateListResource(R.color.tab_citytravel_title);
        mTabTitles.put("1",getString(R.string.typhoon_warn_title));
        mTabTitles.put("2",getString(R.string.extratropical_warn2_title));
        buildTab();
    }


    /**
     * Rebuilds the whole tab list and then reselects the previous tab by tag; the tag is read
     * before clearTab because clearing would lose it.
     */
    public void buildTab() {
        String curTag = mTabsAdapter.getCurTag();
        mTabsAdapter.clearTab();
        Bundle typhoonArgs = new Bundle();
        // The shared fragment class tells the pages apart by this argument, and type 1 goes with
        // title tag "1".
        typhoonArgs.putInt("disasterType", 1);
        mTabsAdapter.addTab("1",
                mTabTitles.get("1"),
                R.drawable.ic_launcher,
                OceanWarnFragment.class,
                typhoonArgs);
        Bundle extratropicalArgs = new Bundle();
        extratropicalArgs.putInt("disasterType", 2);
        mTabsAdapter.addTab("2",
                mTabTitles.get("2"),
                R.drawable.ic_launcher,
                OceanWarnFragment.class,
                extratropicalArgs);
        mTabsAdapter.commit();
        // On the first build no tab is selected yet, so the tag is empty and the pager stays at
        // its default page.
        if (!TextUtils.isEmpty(curTag)){
            mViewPager.setCurrentItem(mTabsAdapter.getPosition(curTag));
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is shared, so the details panel, empty view and add button are hidden because
        // this screen does not use them.
        View v = inflater.inflate(R.layout.fragment_slidingtab, container, false);
        mSlidingTabStrip = (SlidingTabLayout) v.findViewById(R.id.tabs);
        mViewPager = (ViewPager) v.findViewById(R.id.pager);
        mDetailslinear = (LinearLayout) v.findViewById(R.id.details_linear);
        mDetailslinear.setVisibility(View.GONE);
        mEmptyVg = (ViewGroup)v.findViewById(R.id.empty_layout);
        mEmptyVg.setVisibility(View.GONE);
        mAddBtn = (ImageView)v.findViewById(R.id.btn_add);
        mAddBtn.setVisibility(View.GONE);
        return v;
    }

    @Override
    public void onShare() {
        ((HomeActivity)getActivity()).onShare(null);
    }

    @Override
    public void onSetup() {

    }

    @Override
    public void onRefresh() {
        // Forwards refresh only when the current tab holds a fragment that implements
        // OnMenuCallbacks; otherwise nothing happens.
        Fragment fragment = mTabsAdapter.getCurTab().fragment;
        if (fragment != null && fragment instanceof OnMenuCallbacks){
            ((OnMenuCallbacks)fragment).onRefresh();
        }
    }

    @Override
    public void onSetCity(String cityCode) {

    }
}

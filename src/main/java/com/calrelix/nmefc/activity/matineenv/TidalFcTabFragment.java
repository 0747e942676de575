/*
 * Builds a tabbed pager of TidalFcFragment pages, one per stored station, in the order
 * CommonUitls.onSortTidal returns. It starts a TYPE_TIDAL_LIST job and draws the stored stations
 * at once; a status-1 list event rebuilds every tab. Refresh targets the station on the current
 * page, or the station list while none is stored. mTidalListSort is the page order, so a pager
 * index maps to a station through it.
 */
package com.calrelix.nmefc.activity.matineenv;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.R;
import com.calrelix.nmefc.activity.EventFragment;
import com.calrelix.nmefc.activity.HomeActivity;
import com.calrelix.nmefc.activity.OnMenuCallbacks;
import com.calrelix.nmefc.activity.adapter.TabsAdapter;
import com.calrelix.nmefc.bean.Tidal;
import com.calrelix.nmefc.controller.MatineenvController;
import com.calrelix.nmefc.events.EventMatineenvFcJob;
import com.calrelix.nmefc.jobs.MatineenvFcJob;
import com.calrelix.nmefc.util.CommonUitls;
import com.calrelix.nmefc.util.NetworkUitls;
import com.calrelix.nmefc.view.slidingtabs.SlidingTabLayout;

import java.util.List;

/**
 * 潮汐预报，每个潮位站一页 TidalFcFragment，按站名排序
 */
public class TidalFcTabFragment extends EventFragment implements View.OnClickListener, OnMenuCallbacks {

    private TabsAdapter mTabsAdapter;
    private SlidingTabLayout mSlidingTabStrip;
    private ViewPager mViewPager;

    private LinearLayout mReloadlinear;
    private LinearLayout mDetailslinear;
    private LinearLayout mNoData;

    private List<Tidal> mTidalListSort;

    /**
     * Only station-list events are handled here; per-station events are left to the pages. Status
     * 0 shows the no-data panel, and status 1 hides it and rebuilds the tabs.
     */
    public void onEventMainThread(EventMatineenvFcJob event) {
        if (event.type == MatineenvFcJob.TYPE_TIDAL_LIST) {
            if (event.status == 0) {
                mNoData.setVisibility(View.VISIBLE);
                MyApp.setRefreshActionButtonState(true);
            } else if (event.status == 1) {
                mNoData.setVisibility(View.GONE);
                MyApp.setRefreshActionButtonState(false);
                buildTab();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_slidingtab, container, false);
        mSlidingTabStrip = (SlidingTabLayout) v.findViewById(R.id.tabs);
        mViewPager = (ViewPager) v.findViewById(R.id.pager);
        mReloadlinear = (LinearLayout) v.findViewById(R.id.reload_linear);
        mReloadlinear.setOnClickListener(this);
        mDetailslinear = (LinearLayout) v.findViewById(R.id.details_linear);
        mNoData = (LinearLayout) v.findViewById(R.id.no_data);
        // Every station has a page, so there is nothing to add.
        v.findViewById(R.id.empty_layout).setVisibility(View.GONE);
        v.findViewById(R.id.btn_add).setVisibility(View.GONE);
        // The non-short-circuit & calls both network checks; the reload row is shown only when
        // both return true.
        if (NetworkUitls.Initial(MyApp.getInstance()) & NetworkUitls.noNetworkTips(MyApp.getInstance())) {
            mReloadlinear.setVisibility(View.VISIBLE);
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        mViewPager.setPageMargin(pageMargin);
        // The pager keeps up to three pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(3);
        mTabsAdapter = new TabsAdapter(this, mSlidingTabStrip, mViewPager);
        mSlidingTabStrip.setTextColorStateListResource(R.color.tab_citytravel_title);
        MatineenvFcJob.doUpdate(MyApp.getInstance(), MatineenvFcJob.TYPE_TIDAL_LIST, null);
        buildTab();
    }

    /**
     * Rebuilds the pages from the stored stations, keeping the current page. No stations shows
     * the details panel.
     */
    public void buildTab() {
        List<Tidal> tidalList = MatineenvController.getTidalList(MyApp.getInstance());
        // With no stations the details panel is shown and any existing tabs stay.
        if (tidalList == null || tidalList.size() == 0) {
            mDetailslinear.setVisibility(View.VISIBLE);
            return;
        }
        mDetailslinear.setVisibility(View.GONE);
        mReloadlinear.setVisibility(View.GONE);
        // The current page is read before the tabs are cleared. For example, page 5 with only 4
        // stations after the rebuild goes to page 0.
        int item = mViewPager.getCurrentItem();
        mTabsAdapter.clearTab();
        mTidalListSort = CommonUitls.onSortTidal(tidalList);
        for (Tidal tidal : mTidalListSort) {
            Bundle b = new Bundle();
            b.putString("tidal_code", tidal.getTidalCode());
            // The station code is both the tab key and the page's "tidal_code" argument.
            mTabsAdapter.addTab(tidal.getTidalCode(), tidal.getTidalName(), R.drawable.ic_launcher,
                    TidalFcFragment.class, b);
        }
        mTabsAdapter.commit();
        mViewPager.setAdapter(mTabsAdapter);
        // The saved page is applied after setAdapter, bounded by the new station count.
        mViewPager.setCurrentItem(item < mTidalListSort.size() ? item : 0);
    }

    @Override
    public void onClick(View v) {
        if (v == mReloadlinear) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // The station on the current page, or the station list while there is none.
        if (mTidalListSort != null && mTidalListSort.size() > 0) {
            // The pager index indexes mTidalListSort because buildTab adds the pages in that
            // list's order.
            MatineenvFcJob.doUpdate(MyApp.getInstance(), MatineenvFcJob.TYPE_TIDAL,
                    mTidalListSort.get(mViewPager.getCurrentItem()).getTidalCode());
        } else {
            MatineenvFcJob.doUpdate(MyApp.getInstance(), MatineenvFcJob.TYPE_TIDAL_LIST, null);
        }
    }

    @Override
    public void onShare() {
        ((HomeActivity) getActivity()).onShare(null);
    }

    @Override
    public void onSetup() {

    }

    @Override
    public void onSetCity(String cityCode) {

    }
}

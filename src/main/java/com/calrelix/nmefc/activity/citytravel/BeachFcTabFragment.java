/*
 * Builds one tab per marked beach, in the order CommonUitls.onSortBeach gives, and each tab is a
 * BeachFcFragment with that beach's code. Tabs are rebuilt from storage on start, when
 * BeachListJob finishes, when a beach page posts EventBeachAddJob(1) and on onSetCity. After a
 * rebuild the pager goes to requestedCode's tab (used once), else to the page saved by onRefresh,
 * else to the first. Menu actions go to the current tab or start BeachFcJob here.
 */
package com.calrelix.nmefc.activity.citytravel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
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
import com.calrelix.nmefc.bean.Beach;
import com.calrelix.nmefc.controller.CityAndTravelController;
import com.calrelix.nmefc.events.EventBeachAddJob;
import com.calrelix.nmefc.events.EventBeachListJob;
import com.calrelix.nmefc.jobs.BeachFcJob;
import com.calrelix.nmefc.jobs.BeachListJob;
import com.calrelix.nmefc.util.CommonUitls;
import com.calrelix.nmefc.util.NetworkUitls;
import com.calrelix.nmefc.view.slidingtabs.SlidingTabLayout;

import java.util.List;

/**
 * Hosts one BeachFcFragment tab per marked beach, as ResortFcTabFragment does for resorts.
 */
public class BeachFcTabFragment extends EventFragment implements
        View.OnClickListener, OnMenuCallbacks {

    private ViewPager mViewPager;
    private SlidingTabLayout mSlidingTabStrip;
    private TabsAdapter mTabsAdapter;
    private LinearLayout mReloadlinear;
    private LinearLayout mDetailslinear;
    public LinearLayout mNoData;
    private ImageView mAddBtn;
    private ImageView mEmptyImage;
    /**
     * Holds the prompt shown when beaches exist but none is marked; tapping its image opens
     * BeachAddActivity.
     */
    private ViewGroup mEmptyVg;
    private List<Beach> mBeachList;
    /**
     * Sorted copy used both for the tab order and for the page-to-beach lookup in onRefresh.
     */
    private List<Beach> mBeachListSort;
    /** Set once a beach code arrives; every tab receives it as "beach_jobFc". */
    private boolean forceUpdate = false;
    /** The page saved by onRefresh, and the tab of requestedCode (used once). */
    private String item;
    private String requestedItem;
    /**
     * Cleared on refresh and after marks change, so a later rebuild does not jump back to it.
     */
    private String requestedCode;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Four dp in pixels; on a density-2 screen this is 8.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        mViewPager.setPageMargin(pageMargin);
        // Keeps up to three pages on each side of the current one alive, so their fragments keep
        // their views.
        mViewPager.setOffscreenPageLimit(3);

        mTabsAdapter = new TabsAdapter(this, mSlidingTabStrip, mViewPager);
        mSlidingTabStrip.setTextColorStateListResource(R.color.tab_citytravel_title);

        // Asks for a fresh list, then builds tabs from what is stored now; EventBeachListJob with
        // status 1 rebuilds them later.
        BeachListJob.doUpdate(MyApp.getInstance());
        buildTab();
    }

    public void onEventMainThread(EventBeachListJob event) {
        if (event.status == 0) {
            mNoData.setVisibility(View.VISIBLE);
            MyApp.setRefreshActionButtonState(true);
        } else if (event.status == 1) {
            mNoData.setVisibility(View.GONE);
            MyApp.setRefreshActionButtonState(false);
            buildTab();
        }
    }

    public void onEventMainThread(EventBeachAddJob event) {
        if (event.status == 1) {
            requestedCode = null;
            buildTab();
        }
    }

    /**
     * With no beaches at all only the details panel shows. Otherwise the tabs come from the
     * marked beaches in sorted order.
     */
    public void buildTab() {
        List<Beach> beaches = CityAndTravelController.getBeachList(MyApp.getInstance());
        // With no beaches at all the previous tabs are left as they were.
        if (beaches == null || beaches.size() == 0) {
            mDetailslinear.setVisibility(View.VISIBLE);
            return;
        }
        mDetailslinear.setVisibility(View.GONE);
        mReloadlinear.setVisibility(View.GONE);
        mBeachList = CityAndTravelController.getBeachListMark(MyApp.getInstance());
        // Example: ten beaches stored and none marked leaves no tabs but shows the add prompt.
        mEmptyVg.setVisibility(mBeachList.size() == 0 ? View.VISIBLE : View.GONE);

        // The adapter is emptied first, so each rebuild starts from no tabs.
        mTabsAdapter.clearTab();
        mBeachListSort = CommonUitls.onSortBeach(mBeachList);
        for (int i = 0; i < mBeachListSort.size(); i++) {
            Beach beach = mBeachListSort.get(i);
            if (requestedCode != null && beach.getBeachCode().equals(requestedCode)) {
                // Example: if the requested beach sorts third, requestedItem becomes "2".
                requestedItem = "" + i;
            }
            Bundle bundle = new Bundle();
            bundle.putString("beach_code", beach.getBeachCode());
            // False unless a code has arrived; after that every rebuilt tab is told to force its
            // job.
            bundle.putBoolean("beach_jobFc", forceUpdate);
            mTabsAdapter.addTab(beach.getBeachCode(), beach.getBeachName(),
                    R.drawable.ic_launcher, BeachFcFragment.class, bundle);
        }
        mTabsAdapter.commit();
        if (mTabsAdapter.getCount() > 0) {
            mViewPager.setAdapter(mTabsAdapter);
        }
        if (requestedItem != null) {
            // If the code matched no marked beach, requestedItem stays null and the next branch
            // applies.
            mViewPager.setCurrentItem(Integer.parseInt(requestedItem));
            requestedItem = null;
        } else if (item != null) {
            mViewPager.setCurrentItem(Integer.parseInt(item));
        } else {
            mViewPager.setCurrentItem(0);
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
        mEmptyVg = (ViewGroup) v.findViewById(R.id.empty_layout);
        mEmptyImage = (ImageView) v.findViewById(R.id.empty_image);
        mEmptyImage.setOnClickListener(this);
        ((TextView) v.findViewById(R.id.empty_tv)).setText(R.string.beach_empty);
        mAddBtn = (ImageView) v.findViewById(R.id.btn_add);
        mAddBtn.setOnClickListener(this);

        // The single & runs both network checks; the reload panel shows only when both return
        // true.
        if (NetworkUitls.Initial(MyApp.getInstance()) & NetworkUitls.noNetworkTips(MyApp.getInstance())) {
            mReloadlinear.setVisibility(View.VISIBLE);
        }
        // A "code" argument selects that beach's tab and makes the tabs force their jobs.
        if (getArguments() != null && getArguments().getString("code") != null) {
            // Same effect as onSetCity, but set before the first buildTab, so the very first build
            // already selects that tab.
            forceUpdate = true;
            requestedCode = getArguments().getString("code");
        }
        return v;
    }

    @Override
    public void onClick(View v) {
        if (v == mReloadlinear) {
            onRefresh();
        }
        if (v == mAddBtn || v == mEmptyImage) {
            getActivity().startActivity(new Intent(getActivity(), BeachAddActivity.class));
        }
    }

    @Override
    public void onShare() {
        // Only a tab whose fragment implements OnMenuCallbacks shares its own text; with no tab,
        // or a tab of another type, HomeActivity shares null.
        TabInfo tabInfo = mTabsAdapter.getTabByIndex(mViewPager.getCurrentItem());
        if (tabInfo != null && tabInfo.fragment instanceof OnMenuCallbacks) {
            ((OnMenuCallbacks) tabInfo.fragment).onShare();
        } else {
            ((HomeActivity) getActivity()).onShare(null);
        }
    }

    @Override
    public void onRefresh() {
        // Refreshes the beach on the current page, or every beach when there is no list yet.
        if (mBeachList != null && mBeachList.size() > 0) {
            // Saved as a string so buildTab can return to this page; clearing requestedCode keeps
            // the rebuild from jumping to a pushed beach.
            item = mViewPager.getCurrentItem() + "";
            requestedCode = null;
            BeachFcJob.doUpdate(MyApp.getInstance(), mBeachListSort.get(Integer.parseInt(item)).getBeachCode(), true);
        } else if (mDetailslinear != null && mDetailslinear.getVisibility() == View.VISIBLE) {
            // A null code asks for every beach, and BeachFcFragment treats an event with a null
            // code as its own.
            BeachFcJob.doUpdate(MyApp.getInstance(), null, true);
        }
    }

    @Override
    public void onSetup() {
    }

    @Override
    public void onSetCity(String code) {
        // forceUpdate stays true from here on, so every later rebuild passes it to the tabs.
        requestedCode = code;
        forceUpdate = true;
        buildTab();
    }
}

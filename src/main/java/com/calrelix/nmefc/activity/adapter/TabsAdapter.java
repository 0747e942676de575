/*
 * Drives a ViewPager and a SlidingTabLayout from a list of TabInfo entries, serving each tab's
 * fragment, title and icon. Each constructor attaches the adapter to the pager and registers
 * itself as the page listener on the strip. Callers add tabs with addTab and then call commit to
 * refresh both views, while clearTab removes every created fragment and empties the list. getItem
 * creates each fragment on first use, caches it in its TabInfo and records the requested index as
 * the current position. Page events keep mCurTag in step, report selection to an optional callback
 * and, when enabled, let the shown fragment update the action bar.
 */
package com.calrelix.nmefc.activity.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import com.calrelix.nmefc.activity.OnPageCallbacks;
import com.calrelix.nmefc.activity.TabInfo;
import com.calrelix.nmefc.view.slidingtabs.SlidingTabLayout;

import java.util.ArrayList;

public class TabsAdapter extends FragmentPagerAdapter implements SlidingTabLayout.IconTabProvider,
        ViewPager.OnPageChangeListener {

    private final Context mContext;
    private final ViewPager mViewPager;
    private final SlidingTabLayout mTabStrip;
    private final ArrayList<TabInfo> mTabs = new ArrayList<>();
    /**
     * Set by the first onPageScrolled call, which initialises the tag and the action bar once for
     * the starting page.
     */
    private boolean mInit;
    private boolean mUpdateActionBar; // 是否动态更新actionbar
    private TabInfo mLastTab;
    private String mCurTag;

    /**
     * Last index passed to getItem, whether from the pager or from updateActionBar and
     * destroyAllItems, so it need not match the visible page.
     */
    private int mCurPosition = 0;
    TableChangedCallback callback;
    private FragmentManager manager;

    public interface TableChangedCallback{
        void onTableSelected(int index);
    }

    public TabsAdapter(Fragment fragment, SlidingTabLayout tabStrip, ViewPager pager) {
        // The same manager is kept for destroyAllItems, so removals act on the fragments the pager
        // added.
        super(fragment.getChildFragmentManager());
        this.manager=fragment.getChildFragmentManager();
        mContext = fragment.getActivity();
        mViewPager = pager;
        mTabStrip = tabStrip;
        mViewPager.setAdapter(this);
        mTabStrip.setViewPager(pager);
        mTabStrip.setOnPageChangeListener(this);
    }

    public TabsAdapter(FragmentActivity activity, SlidingTabLayout tabStrip, ViewPager pager) {
        super(activity.getSupportFragmentManager());
        this.manager=activity.getSupportFragmentManager();
        mContext = activity;
        mViewPager = pager;
        mTabStrip = tabStrip;
        mViewPager.setAdapter(this);
        mTabStrip.setViewPager(pager);
        mTabStrip.setOnPageChangeListener(this);
    }

    public void setOnTableSelectedListener(TableChangedCallback callback){
        this.callback=callback;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mInit == false) {
            mInit = true;
            if (mUpdateActionBar) {
                updateActionBar(position);
            }
            mCurTag = getTag(position);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurTag = getTag(position);
        if(callback!=null){
            callback.onTableSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The action bar is refreshed only when scrolling settles, not for each intermediate page.
        if (ViewPager.SCROLL_STATE_IDLE == state) {
            int currItem = mViewPager.getCurrentItem();
            if (mUpdateActionBar) {
                updateActionBar(currItem);
            }
        }
    }

    private void updateActionBar(int position) {
        // Goes through getItem, so it creates the fragment if needed and moves mCurPosition to
        // this page.
        final Fragment fragment = getItem(position);

        if (fragment instanceof OnPageCallbacks) {
            OnPageCallbacks cb = (OnPageCallbacks) fragment;
            cb.updateActionBar();
        } else {// 页面不自行更新父 activity 中的 Actionbar 时，使用默认显示选项
            // A fragment that is not attached returns a null activity, which leaves the action bar
            // unchanged.
            if (fragment.getActivity() instanceof ActionBarActivity) {
                ActionBar actionBar = ((ActionBarActivity) fragment.getActivity()).getSupportActionBar();
                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME);
                actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            }
        }
    }

    public boolean isUpdateActionBar() {
        return mUpdateActionBar;
    }

    public void setUpdateActionBar(boolean updateActionBar) {
        this.mUpdateActionBar = updateActionBar;
    }

    public TabInfo getLastTab() {
        return mLastTab;
    }

    public void setLastTab(TabInfo lastTab) {
        this.mLastTab = lastTab;
    }

    public String getCurTag() {
        return mCurTag;
    }

    public TabInfo getCurTab() {
        // Returns null when the position is past the end of the list, as after clearTab empties
        // it.
        if (mTabs.size() <= mCurPosition) {
            return null;
        }

        return mTabs.get(mCurPosition);
    }

    public TabInfo getTabByIndex(int index) {
        if (mTabs.size() <= index) {
            return null;
        }

        return mTabs.get(index);
    }

    public void addTab(String tag, int icon, Class<?> clss, Bundle args) {
        mTabs.add(new TabInfo(tag, icon, clss, args));
    }

    public void addTab(String tag, String title, int icon, Class<?> clss, Bundle args) {
        mTabs.add(new TabInfo(tag, title, icon, clss, args));
    }

    public void clearTab() {
        // Fragments are removed before the list is cleared because destroyAllItems walks mTabs.
        destroyAllItems();
        mTabs.clear();
    }

    public void commit() {
        // Call after addTab or clearTab so the pager picks up the new count and the strip is
        // linked to it again.
        notifyDataSetChanged();
        mTabStrip.setViewPager(mViewPager);
        mTabStrip.setOnPageChangeListener(this);
    }

    public String getTag(int position) {
        return ((mTabs != null && mTabs.size() > position) ? mTabs.get(position).tag : null);
    }

    public int getPosition(String tag) {
        if (mTabs != null && mTabs.size() > 0) {
            for (int i = 0; i < mTabs.size(); i++) {
                if (tag.equals(mTabs.get(i).tag)) {
                    return i;
                }
            }
        }
        // An unknown tag gives 0, the same as the first tab.
        return 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // An empty list yields an empty title instead of reading the list; getPageIconResId
        // likewise yields 0.
        return (mTabs.size() == 0 ? "" : mTabs.get(position).title);
    }

    @Override
    public int getPageIconResId(int position) {
        return (mTabs.size() == 0 ? 0 : mTabs.get(position).iconRes);
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        mCurPosition = position;

        TabInfo info = mTabs.get(position);
        if (info.fragment == null) {
            info.fragment = Fragment.instantiate(mContext, info.clss.getName(), info.args);
        }

        return info.fragment;
    }

    public int getCurrentPosition() {
        return mCurPosition;
    }

    private void destroyAllItems() {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            for(int i=0;i<mTabs.size();i++){
                // getItem instantiates any fragment not yet created and leaves mCurPosition at the
                // last index.
                transaction.remove(getItem(i));
            }
            // commitNow applies the removals before clearTab empties the list; any failure is only
            // printed.
            transaction.commitNow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}

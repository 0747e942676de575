/*
 * Switches between child fragments chosen from a spinner in the action bar, showing one tab's
 * fragment at a time in a FrameLayout container. Subclasses fill mTabs through addTab in initTabs.
 * setCurrentTabByTag then looks a tag up, hides the fragment shown before and adds or shows the
 * chosen one through the child fragment manager. curTag holds the current tag and is saved and
 * restored across state loss, and mLastTab holds the TabInfo on screen. Share, refresh and setup
 * calls are passed on to that fragment when it implements OnMenuCallbacks.
 */
package com.calrelix.nmefc.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.R;
import com.calrelix.support.helppager.HelpPagerDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseSpinnerFragment extends Fragment implements OnMenuCallbacks, OnPageCallbacks,
        AdapterView.OnItemSelectedListener {
    public FragmentManager mFragmentManager;

    public String curTag;
    public String code;
    /**
     * Tabs in the order addTab received them; spinner positions index this list directly.
     */
    public int indexTag;
    public final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

    /**
     * The tab shown most recently, whose fragment is hidden before the next one is shown; null
     * until the first switch.
     */
    public TabInfo mLastTab;
    public FrameLayout mContainer;
    public boolean mAttached;

    public abstract void initTabs();

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mFragmentManager = getChildFragmentManager();
        // Tabs must exist before any setCurrentTabByTag call, because onTabChanged throws for a
        // tag missing from mTabs.
        initTabs();
        // When arguments exist but carry no tab, no tab is chosen here; the first tab is the
        // default only when there are no arguments.
        if (args != null) {
            String tab = args.getString("tab");
            code = args.getString("code");
            if (!TextUtils.isEmpty(tab)) {
                setCurrentTabByTag(tab);
            }
        } else if (mTabs != null && mTabs.size() > 0) {
            setCurrentTabByTag(mTabs.get(0).tag);
        }
        // After a restore the tab shown before is shown again.
        if (savedInstanceState != null && !TextUtils.isEmpty(savedInstanceState.getString("curTag"))) {
            setCurrentTabByTag(savedInstanceState.getString("curTag"));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_spinner, container, false);
        mContainer = (FrameLayout) v.findViewById(R.id.container);
        return v;
    }

    @Override
    public void updateActionBar() {
        ActionBarActivity actionBarActivity = (ActionBarActivity) getActivity();

        if (actionBarActivity != null) {
            final ActionBar actionBar = actionBarActivity.getSupportActionBar();
            // Index of curTag in mTabs, or 0 when curTag is empty or not found; with tabs A, B, C
            // and curTag "B" it becomes 1.
            int selectItem = 0;

            List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < mTabs.size(); i++) {
                TabInfo info = mTabs.get(i);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("title", info.title);
                map.put("type", info.tag);
                data.add(map);

                if (!TextUtils.isEmpty(curTag)) {
                    if (info.tag.equals(curTag)) {
                        selectItem = i;
                    }
                }
            }

            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg));
            actionBar.setDisplayOptions(ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setIcon(R.drawable.ic_btn_share_real_time_iamge);
            // 设置自定义的布局文件
            actionBar.setCustomView(R.layout.actionbar_custom_spinner);
            Spinner actionbarSpinner1 = (Spinner) UiUtilities.getView(actionBar
                    .getCustomView(), R.id.spinner1);

            // Each row's "title" value is bound to text1, so the spinner shows titles in mTabs
            // order.
            SimpleAdapter adapter = new SimpleAdapter(MyApp.getInstance(), data,
                    R.layout.spinner_dropdown_item,
                    new String[]{"title"},
                    new int[]{android.R.id.text1});

            actionbarSpinner1.setAdapter(adapter);
            actionbarSpinner1.setOnItemSelectedListener(this);
            // Selecting the item may call onItemSelected, which leaves the fragments as they are
            // when the tag equals curTag.
            actionbarSpinner1.setSelection(selectItem);
            actionbarSpinner1.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position maps to mTabs because updateActionBar builds the adapter data in the same
        // order.
        TabInfo info = mTabs.get(position);
        setCurrentTabByTag(info.tag);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retval = true;

        switch (item.getItemId()) {

            case android.R.id.home:
                retval = true;
                break;

            default:
                retval = super.onOptionsItemSelected(item);
                break;
        }

        return retval;
    }

    /**
     * 
     * 获取 tab tag 
     * @return  
     */
    public String getCurrentTabTag() {
        return curTag;
    }

    /**
     * 
     * 
     * 通过tab tag 切换 fragment 
     * @param tabId 
     *  
     */
    public void setCurrentTabByTag(String tabId) {
        // A repeated tag does nothing. A null tab id on a first call still goes on to
        // onTabChanged, which throws because no tag equals null.
        if (curTag == null || !curTag.equals(tabId)) {
            curTag = tabId;
            onTabChanged(curTag);
        }
    }

    /**
     * 
     * 添加具体的 tab 及其对应的 fragment 
     * @param tabInfo 
     *  
     */
    public void addTab(TabInfo tabInfo) {
        mTabs.add(tabInfo);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLastTab = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate under the same "curTag" key.
        outState.putString("curTag", curTag);
    }

    /**
     * 
     * tab 切换调用
     * @param tabId 
     *  
     */
    private void onTabChanged(String tabId) {
        TabInfo newTab = null;
        // The loop does not stop at a match, so with duplicate tags the last one wins.
        for (int i = 0; i < mTabs.size(); i++) {
            TabInfo tab = mTabs.get(i);
            if (tab.tag.equals(tabId)) {
                newTab = tab;
            }
        }
        if (newTab == null) {
            throw new IllegalStateException("No tab known for tag " + tabId);
        }

        addFragmentToStack(newTab);
    }

    /**
     * 
     * 添加并切换 fragment 
     * @param tab 
     *  
     */
    public void addFragmentToStack(TabInfo tab) {
        // Each step is a separate transaction committed with commitAllowingStateLoss, so a switch
        // can run even after state has been saved.
        FragmentManager fm = mFragmentManager;
        Bundle bd = new Bundle();
        // Bundle handed to newly created fragments when code is non-empty, carrying it under
        // "code".
        bd.putString("code", code);

        // When the chosen tab is also the last tab, its fragment is hidden and then shown again
        // below.
        if (mLastTab != null && mLastTab.fragment != null) {
            fm.beginTransaction().hide(mLastTab.fragment).commitAllowingStateLoss();

        }

        // A child restored by the child manager is used again. A non-empty code replaces the tab's
        // own args for a newly created fragment. An existing fragment keeps its arguments.
        if (tab.fragment == null) {
            tab.fragment = fm.findFragmentByTag(tab.tag);
        }
        if (tab.fragment == null) {
            if (!TextUtils.isEmpty(code)) {
                tab.fragment = Fragment.instantiate(MyApp
                        .getInstance(), tab.clss.getName(),
                        bd);
            } else {
                tab.fragment = Fragment.instantiate(MyApp
                        .getInstance(), tab.clss.getName(),
                        tab.args);
            }

            // The fragment is added under its tag, which lets findFragmentByTag find it again
            // after a restore.
            fm.beginTransaction()
                    .add(R.id.container, tab.fragment,
                            tab.tag).commitAllowingStateLoss();
            fm.beginTransaction().show(tab.fragment).commitAllowingStateLoss();
            mLastTab = tab;

        } else {
            fm.beginTransaction().show(tab.fragment).commitAllowingStateLoss();
            mLastTab = tab;
        }
    }

    @Override
    public void onShare() {
        // Only the visible tab's fragment receives the call, and only if it implements
        // OnMenuCallbacks.
        if (mLastTab != null) {
            Fragment fragment = mLastTab.fragment;
            if (fragment != null && fragment instanceof OnMenuCallbacks) {
                ((OnMenuCallbacks) fragment).onShare();
            }
        }
    }

    @Override
    public void onRefresh() {
        if (mLastTab != null) {
            Fragment fragment = mLastTab.fragment;
            if (fragment != null && fragment instanceof OnMenuCallbacks) {
                ((OnMenuCallbacks) fragment).onRefresh();
            }
        }
    }

    @Override
    public void onSetup() {
        if (mLastTab != null) {
            Fragment fragment = mLastTab.fragment;
            if (fragment != null && fragment instanceof OnMenuCallbacks) {
                ((OnMenuCallbacks) fragment).onSetup();
            }
        }
    }

    /**
     * 
     * 设置当前 fragment 信息
     * @param tabTag 
     * @param name 
     *  
     */
    public void setIntent(String tabTag, String name) {
        // An empty tabTag does nothing at all, not even a refresh.
        if (!TextUtils.isEmpty(tabTag)) {
            // Switches tab first, then rebuilds the bar so the spinner matches; mLastTab must be
            // non-null after this, or the next line throws.
            setCurrentTabByTag(tabTag);
            updateActionBar();
            Fragment fragment = mLastTab.fragment;
            if (fragment != null && fragment instanceof OnMenuCallbacks) {
                // 如果当前tab fragment 被实例化
                if (fragment.getView() != null) {
                    ((OnMenuCallbacks) fragment).onSetCity(name);
                } else {
                    // The child has no view yet, so the name is passed as its "code" argument
                    // instead of through onSetCity.
                    Bundle bd = new Bundle();
                    bd.putString("code", name);
                    // The replacement TabInfo is kept only in mLastTab; the entry in mTabs stays
                    // as it was.
                    mLastTab = new TabInfo(mLastTab.tag, mLastTab.title, mLastTab.clss, bd);
                    fragment.setArguments(bd);
                    mLastTab.fragment = fragment;
                    addFragmentToStack(mLastTab); // 此处回重新更新
                }
            }
            // Runs after either path, so the shown fragment also gets onRefresh.
            onRefresh();
        }
    }

    public List<HelpPagerDetail> getHelpPagerDetails() {
        // Returns a new empty list on each call.
        return new ArrayList<HelpPagerDetail>();
    }
}

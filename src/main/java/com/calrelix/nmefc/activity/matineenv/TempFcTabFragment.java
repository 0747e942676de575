/*
 * Builds a tabbed pager with one TempFcFragment page per Temp row from MatineenvController,
 * passing the row's code as the "scope" argument. It starts no job and listens for no event, so
 * the tab list is read once in onActivityCreated. Refresh is forwarded to the page currently
 * shown, which reloads its own scope.
 */
package com.calrelix.nmefc.activity.matineenv;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.R;
import com.calrelix.nmefc.activity.HomeActivity;
import com.calrelix.nmefc.activity.OnMenuCallbacks;
import com.calrelix.nmefc.activity.TabInfo;
import com.calrelix.nmefc.activity.adapter.TabsAdapter;
import com.calrelix.nmefc.bean.Temp;
import com.calrelix.nmefc.controller.MatineenvController;
import com.calrelix.nmefc.view.slidingtabs.SlidingTabLayout;

import java.util.List;

/**
 * 温度预报，每个海区（Temp）一页 TempFcFragment
 */
public class TempFcTabFragment extends Fragment implements OnMenuCallbacks {

    private ViewPager mViewPager;
    private SlidingTabLayout mSlidingTabStrip;
    private TabsAdapter mTabsAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_slidingtab, container, false);
        mSlidingTabStrip = (SlidingTabLayout) v.findViewById(R.id.tabs);
        mViewPager = (ViewPager) v.findViewById(R.id.pager);
        // This shared sliding-tab layout's details, empty and add views have no use on this page
        // and are hidden.
        v.findViewById(R.id.details_linear).setVisibility(View.GONE);
        v.findViewById(R.id.empty_layout).setVisibility(View.GONE);
        v.findViewById(R.id.btn_add).setVisibility(View.GONE);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        mViewPager.setPageMargin(pageMargin);
        // The pager keeps up to two pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(2);
        mTabsAdapter = new TabsAdapter(this, mSlidingTabStrip, mViewPager);
        mSlidingTabStrip.setTextColorStateListResource(R.color.tab_citytravel_title);
        // The scopes are the Temp rows the database is created with.
        List<Temp> temps = MatineenvController.getTempList(MyApp.getInstance());
        for (Temp temp : temps) {
            Bundle b = new Bundle();
            // The same code serves as the tab key and as the page's scope argument.
            b.putString("scope", temp.getTempCode());
            mTabsAdapter.addTab(temp.getTempCode(), temp.getTempName(), R.drawable.ic_launcher,
                    TempFcFragment.class, b);
        }
        mTabsAdapter.commit();
    }

    @Override
    public void onRefresh() {
        // Forwards to the page under the current pager item only if its fragment exists and takes
        // menu callbacks; otherwise nothing happens.
        TabInfo info = mTabsAdapter.getTabByIndex(mViewPager.getCurrentItem());
        if (info != null && info.fragment instanceof OnMenuCallbacks) {
            ((OnMenuCallbacks) info.fragment).onRefresh();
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

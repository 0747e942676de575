/*
 * Shows one forecast page per marked resort in a sliding tab strip, rebuilt from the lists
 * CityAndTravelController has stored. onCreateView binds the views and, when a "code" argument is
 * given, sets requestedCode and forceUpdate. onActivityCreated then sets up the pager and adapter,
 * starts the resort list job and builds the tabs from what is already stored. A successful list
 * job or an added resort rebuilds the tabs through buildTab, which picks the page for
 * requestedCode, else the page saved by the last refresh, else page 0. onRefresh reruns the
 * forecast job for the page on screen, and sharing is passed to that page's fragment.
 */
package com.calrelix.nmefc.activity.citytravel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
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
import com.calrelix.nmefc.bean.Resort;
import com.calrelix.nmefc.controller.CityAndTravelController;
import com.calrelix.nmefc.events.EventResortAddJob;
import com.calrelix.nmefc.events.EventResortListJob;
import com.calrelix.nmefc.jobs.ResortFcJob;
import com.calrelix.nmefc.jobs.ResortListJob;
import com.calrelix.nmefc.util.CommonUitls;
import com.calrelix.nmefc.util.NetworkUitls;
import com.calrelix.nmefc.view.slidingtabs.SlidingTabLayout;

import java.util.List;

public class ResortFcTabFragment extends EventFragment implements
        View.OnClickListener, OnMenuCallbacks {

    private ViewPager mViewPager;
    private List<Resort> mResortList;
    private LinearLayout mReloadlinear;
    /**
     * Passed to every page as "resort_jobFc". It turns true once a code arrives through the
     * arguments or onSetCity, and nothing here sets it back to false.
     */
    private boolean forceUpdate = false;
    private LinearLayout mDetailslinear;
    public LinearLayout mNoData;
    private ImageView mAddBtn;
    private ViewGroup mEmptyVg;
    private TextView mEmptyTv;
    private ImageView mEmptyImage;
    /**
     * Pager position saved by onRefresh as a string, used by buildTab when no requested resort
     * matched; for example, refreshing on page 2 stores "2".
     */
    private String item;
    /**
     * The marked resorts in tab order. onRefresh maps the pager position back to a resort code
     * through this list, so it must match the tabs last built.
     */
    private List<Resort> mResortListSort;
    /**
     * The tab index of requestedCode, as a string. buildTab clears it after use. A refresh or an added
     * resort clears requestedCode, so the rebuilds after it fall back to item or to page 0.
     */
    private String requestedItem;
    private String requestedCode;
    private List<Resort> mAllResortList;
    private TabsAdapter mTabsAdapter;

    private SlidingTabLayout mSlidingTabStrip;

    public ResortFcTabFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Converts 4 dp to pixels for the gap between pages; at a density of 2.0 this gives 8, and
        // the cast drops any fraction.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        mViewPager.setPageMargin(pageMargin);

        // Keeps up to three pages on each side of the current one attached, so moving between
        // nearby tabs does not recreate their fragments.
        mViewPager.setOffscreenPageLimit(3);

        // The adapter needs the strip and pager bound in onCreateView, and it must exist before
        // buildTab, which clears and fills it.
        mTabsAdapter = new TabsAdapter(this, mSlidingTabStrip, mViewPager);

        mSlidingTabStrip.setTextColorStateListResource(R.color.tab_citytravel_title);

        // TODO: 是否从网络获取列表
        ResortListJob.doUpdate(MyApp.getInstance());
        // Builds from the stored lists right away without waiting for the job; when the job
        // finishes, the EventResortListJob handler builds again.
        buildTab();
    }

    /**
     * Status 0 shows the no-data layout and passes true to the refresh button state. Status 1
     * hides it, passes false and rebuilds, and any other status is ignored.
     */
    public void onEventMainThread(EventResortListJob event) {
        if (event.status == 0) {
            mNoData.setVisibility(View.VISIBLE);
            MyApp.setRefreshActionButtonState(true);
        } else if (event.status == 1) {

            mNoData.setVisibility(View.GONE);
            MyApp.setRefreshActionButtonState(false);
            buildTab();
        }
    }

    public void onEventMainThread(EventResortAddJob event) {
        if (event.status == 1) {
            requestedCode = null;
            buildTab();
        }
    }

    /**
     * When no resorts are stored at all it only shows the details layout and leaves the tabs as
     * they were. Otherwise it refills the adapter from the sorted marked list and selects a page.
     */
    public void buildTab() {


        mAllResortList = CityAndTravelController.getResortList(MyApp.getInstance());
        if (mAllResortList == null || mAllResortList.size() == 0) {
            mDetailslinear.setVisibility(View.VISIBLE);
        } else {
            mDetailslinear.setVisibility(View.GONE);
            mReloadlinear.setVisibility(View.GONE);
            mResortList = CityAndTravelController.getResortListMark(MyApp.getInstance());
            if (null == mResortList || mResortList.size() == 0) {
                // With no marked resorts the loop adds no tabs and the adapter is not attached
                // again below, but the empty layout still offers the add action through its image.
                mEmptyVg.setVisibility(View.VISIBLE);
            } else {
                mEmptyVg.setVisibility(View.GONE);
            }

            // Clearing first keeps repeated builds from stacking duplicate tabs.
            mTabsAdapter.clearTab();
            mResortListSort = CommonUitls.onSortResort(mResortList);
            for (int i = 0; i < mResortListSort.size(); i++) {

                Resort resort = mResortListSort.get(i);

                Bundle bundle = new Bundle();

                // The match uses the sorted order, so requestedItem is a valid index into
                // mResortListSort and the tabs.
                if (requestedCode != null && !requestedCode.equals("")) {
                    if (resort.getResortCode().equals(requestedCode)) {
                        // Example: sorted codes A, B, C with requestedCode B give requestedItem
                        // "1", so page 1 is shown; with no match requestedItem keeps its earlier
                        // value.
                        requestedItem = "" + i;
                    }
                }
                bundle.putString("resort_code", resort.getResortCode());
                bundle.putBoolean("resort_jobFc", forceUpdate);

                mTabsAdapter.addTab(resort.getResortCode(), resort.getResortName(),
                        R.drawable.ic_launcher,
                        ResortFcFragment.class, bundle);
            }

            mTabsAdapter.commit();
            // The adapter is attached to the pager only when it holds at least one tab.
            if (mTabsAdapter.getCount() > 0) {
                mViewPager.setAdapter(mTabsAdapter);
            }
            if (requestedItem != null && !requestedItem.equals("")) {
                mViewPager.setCurrentItem(Integer.parseInt(requestedItem));
                 // Used once, so a later rebuild without a match does not jump back to this page.
                 requestedItem=null;
            }else if (item != null && !item.equals("")) {
                mViewPager.setCurrentItem(Integer.parseInt(item));
            }else {
                mViewPager.setCurrentItem(0);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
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
        mEmptyTv = (TextView) v.findViewById(R.id.empty_tv);
        mEmptyTv.setText(R.string.resort_empty);

        mAddBtn = (ImageView) v.findViewById(R.id.btn_add);
        mAddBtn.setOnClickListener(this);

        // The single & evaluates both network checks, and the reload layout shows only when both
        // return true.
        if (NetworkUitls.Initial(MyApp.getInstance()) & NetworkUitls.noNetworkTips(MyApp.getInstance())) {
            mReloadlinear.setVisibility(View.VISIBLE);
        }
        if (getArguments() != null && getArguments().getString("code") != null) {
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
            getActivity().startActivity(new Intent(getActivity(), ResortAddActivity.class));
        }
    }


    @Override
    public void onShare() {
        // check current item
        TabInfo tabInfo = mTabsAdapter.getTabByIndex(mViewPager.getCurrentItem());
        Log.i(getClass().getSimpleName(), "check current item index: " + mViewPager.getCurrentItem());
        if (null != tabInfo && tabInfo.fragment != null
                && tabInfo.fragment instanceof OnMenuCallbacks) {
            OnMenuCallbacks onMenuCallbacks = (OnMenuCallbacks) tabInfo.fragment;
            onMenuCallbacks.onShare();
        } else {
            // 故障，如果 fragment 不是 OnMenuCallbacks, 就只能选择其他机制, 比如直接 share
            ((HomeActivity) getActivity()).onShare(null);
        }
    }

    @Override
    public void onRefresh() {
        // With marked resorts, the current position is saved in item and requestedCode is cleared,
        // so the rebuild after the job stays on this page. The forced job runs for the resort at
        // that position in mResortListSort; for example, position 1 of A, B, C refreshes B. With
        // no resorts but the details layout showing, the forced job runs with a null code.
        if (mResortList != null && mResortList.size() > 0) {
            item = mViewPager.getCurrentItem() + "";
            requestedCode = null;
            ResortFcJob.doUpdate(MyApp.getInstance(), mResortListSort.get(Integer.parseInt(item)).getResortCode(), true);
        } else if (mDetailslinear != null && mDetailslinear.getVisibility() == View.VISIBLE) {
            ResortFcJob.doUpdate(MyApp.getInstance(), null, true);
        }

    }

    @Override
    public void onSetup() {
    }


    @Override
    public void onSetCity(String code) {
        // The code picks the selected page until a refresh or an added resort clears it.
        requestedCode = code;
        // Tabs built from now on carry resort_jobFc as true.
        forceUpdate = true;
        buildTab();
    }
}

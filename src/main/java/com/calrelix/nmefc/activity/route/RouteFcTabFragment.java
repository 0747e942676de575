/*
 * Shows one swipeable page per marked route, each a RouteFcFragment that receives its route code
 * in the arguments. onActivityCreated sets up the pager and tabs, calls RouteListJob.doUpdate and
 * builds tabs from the stored route list. EventRouteListJob and EventRouteAddJob with status 1
 * rebuild the tabs. onRefresh remembers the current page in item, so the next buildTab returns to
 * it, and starts RouteFcJob for that page's route. Sharing is handed to the fragment on the
 * current page.
 */
package com.calrelix.nmefc.activity.route;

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
import com.calrelix.nmefc.bean.Route;
import com.calrelix.nmefc.controller.RouteController;
import com.calrelix.nmefc.events.EventRouteAddJob;
import com.calrelix.nmefc.events.EventRouteListJob;
import com.calrelix.nmefc.jobs.RouteFcJob;
import com.calrelix.nmefc.jobs.RouteListJob;
import com.calrelix.nmefc.util.CommonUitls;
import com.calrelix.nmefc.util.NetworkUitls;
import com.calrelix.nmefc.view.slidingtabs.SlidingTabLayout;

import java.util.List;

/**
 * 航道预报tab
 * 
 */

public class RouteFcTabFragment extends EventFragment implements
		View.OnClickListener, OnMenuCallbacks {
	private SlidingTabLayout mSlidingTabStrip;
	private TabsAdapter mTabsAdapter;
	private ViewPager mViewPager;
	private LinearLayout mReloadlinear;
	private LinearLayout mDetailslinear;
	/**
	 * Public, unlike the other views; it shows the no-data layout while a route list update
	 * reports status 0.
	 */
	public LinearLayout mNoData;

	private ViewGroup mEmptyVg;
	private TextView mEmptyTv;
	private ImageView mEmptyImage;
	private ImageView mAddBtn;

	/**
	 * Marked routes in tab order; a page index maps to a route through this list.
	 */
	private List<Route> mRouteListSort;
	private List<Route> mRouteList;
	private List<Route> mAllRouteList;

	/**
	 * Page index saved by onRefresh as a decimal string, restored by buildTab; null or empty means
	 * page 0.
	 */
	private String item;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Converts 4 dp into pixels for the current screen density, used as the gap between pages.
		int margin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4f, getResources()
						.getDisplayMetrics());
		mViewPager.setPageMargin(margin);
		// Keeps up to three pages on each side of the current one alive, so nearby route fragments
		// keep their views and event subscriptions.
		mViewPager.setOffscreenPageLimit(3);
		mTabsAdapter = new TabsAdapter(this, mSlidingTabStrip, mViewPager);
		mSlidingTabStrip.setTextColorStateListResource(R.color.tab_citytravel_title);
		// buildTab runs right after the update starts, with whatever list is already stored; the
		// job's status-1 event later rebuilds it.
		RouteListJob.doUpdate(MyApp.getInstance());
		buildTab();
	}

	public void onEventMainThread(EventRouteListJob event) {
		// Status 0 shows the no-data layout and switches the refresh button state on; status 1
		// hides it, switches the state off and rebuilds the tabs.
		if (event.status == 0) {
			mNoData.setVisibility(View.VISIBLE);
			MyApp.setRefreshActionButtonState(true);
		} else if (event.status == 1) {
			mNoData.setVisibility(View.GONE);
			MyApp.setRefreshActionButtonState(false);
			buildTab();
		}
	}
	
	public void onEventMainThread(EventRouteAddJob event) {
		if (event.status == 1) {
			buildTab();
		}
	}
	public void buildTab() {
		// The full route list only decides whether any route data exists; the tabs come from the
		// marked list below.
		mAllRouteList = RouteController.getRouteList(MyApp.getInstance());
		if (mAllRouteList != null && mAllRouteList.size() != 0) {
			mDetailslinear.setVisibility(View.GONE);
			mReloadlinear.setVisibility(View.GONE);
			mRouteList = RouteController.getRouteListMark(MyApp.getInstance());
			// With routes present but none marked, the empty view with its add image is shown, and
			// the tabs are still rebuilt, with no pages.
			if (mRouteList != null && mRouteList.size() != 0) {
				mEmptyVg.setVisibility(View.GONE);
			} else {
				mEmptyVg.setVisibility(View.VISIBLE);
			}
			// Tabs are cleared and added again on every rebuild, in the order from
			// CommonUitls.onSortRoute, with the route code as each tab's tag.
			mTabsAdapter.clearTab();
			mRouteListSort = CommonUitls.onSortRoute(mRouteList);
			for (Route route : mRouteListSort) {
				Bundle args = new Bundle();
				args.putString("route_code", route.getRouteCode());
				mTabsAdapter.addTab(route.getRouteCode(),route.getRouteName(), R.drawable.ic_launcher,RouteFcFragment.class, args);
			}
			mTabsAdapter.commit();

			// The adapter is attached only when at least one tab exists.
			if (mTabsAdapter.getCount() > 0) {
				mViewPager.setAdapter(mTabsAdapter);
			}
			if (item != null && !item.equals("")) {
				mViewPager.setCurrentItem(Integer.parseInt(item));
			} else {
				mViewPager.setCurrentItem(0);
			}
		} else {
			mDetailslinear.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_slidingtab, container, false);
		mSlidingTabStrip = (SlidingTabLayout) view.findViewById(R.id.tabs);
		mViewPager = (ViewPager) view.findViewById(R.id.pager);
		mReloadlinear = (LinearLayout) view.findViewById(R.id.reload_linear);
		mReloadlinear.setOnClickListener(this);
		mDetailslinear = (LinearLayout) view.findViewById(R.id.details_linear);
		mNoData = (LinearLayout) view.findViewById(R.id.no_data);

		mEmptyVg = (ViewGroup) view.findViewById(R.id.empty_layout);
		mEmptyImage = (ImageView) view.findViewById(R.id.empty_image);
		mEmptyImage.setOnClickListener(this);
		mEmptyTv = (TextView) view.findViewById(R.id.empty_tv);
		mEmptyTv.setText(R.string.route_empty);
		mAddBtn = (ImageView) view.findViewById(R.id.btn_add);
		mAddBtn.setOnClickListener(this);
		// The single & evaluates both network checks every time; the reload layout is shown only
		// when both return true.
		if (NetworkUitls.Initial(MyApp.getInstance())
				& NetworkUitls.noNetworkTips(MyApp.getInstance()) == true) {
			mReloadlinear.setVisibility(View.VISIBLE);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v == mReloadlinear) {
			onRefresh();
		}

		// The add button and the empty-state image both open RouteAddActivity to pick routes.
		if (v == mAddBtn || v == mEmptyImage) {
			getActivity().startActivity(new Intent(getActivity(), RouteAddActivity.class));
		}

	}

	@Override
	public void onRefresh() {
		if (mRouteList != null && mRouteList.size() > 0) {
			// Saving the index lets the rebuild after the update land on the same page.
			item = mViewPager.getCurrentItem() + "";
			RouteFcJob.doUpdate(MyApp.getInstance(), mRouteListSort
					.get(Integer.parseInt(item)).getRouteCode(), true);
		} else {
			// With no marked routes, an update with a null route code runs only while the no-route
			// details layout is visible.
			if (mDetailslinear.getVisibility() == View.VISIBLE) {
				RouteFcJob.doUpdate(MyApp.getInstance(), null, true);
			}
		}
	}

	@Override
	public void onShare() {
		// The tab at the current pager position supplies the fragment to share from;
		// RouteFcFragment implements OnMenuCallbacks and builds its own message.
		TabInfo tabInfo = mTabsAdapter.getTabByIndex(mViewPager
				.getCurrentItem());
		Log.i(getClass().getSimpleName(),
				"check current item index: " + mViewPager.getCurrentItem());
		if (tabInfo != null && tabInfo.fragment != null
				&& tabInfo.fragment instanceof OnMenuCallbacks) {
			((OnMenuCallbacks) tabInfo.fragment).onShare();
		} else {
			((HomeActivity) getActivity()).onShare(null);
		}
	}

	@Override
	public void onSetup() {

	}

	@Override
	public void onSetCity(String cityCode) {

	}

}

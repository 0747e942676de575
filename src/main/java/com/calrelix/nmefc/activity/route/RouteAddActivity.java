/*
 * Feeds BaseAddActivity the route list, sorted by CommonUitls.onSortRoute, and lets it read and
 * write each route's mark. setMark saves the route through RouteController and records a newly
 * marked route's code. It then posts EventRouteAddJob(1) so that listeners of that event can
 * react.
 */
package com.calrelix.nmefc.activity.route;

import android.content.Context;

import com.calrelix.nmefc.R;
import com.calrelix.nmefc.activity.citytravel.BaseAddActivity;
import com.calrelix.nmefc.bean.Route;
import com.calrelix.nmefc.controller.RouteController;
import com.calrelix.nmefc.events.EventRouteAddJob;
import com.calrelix.nmefc.util.CommonUitls;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Marks or unmarks routes for the route tab. A marked route's code is kept in "BookRoute", which
 * JsonToBean reads to mark it again after a list refresh.
 */
public class RouteAddActivity extends BaseAddActivity<Route> {

    @Override
    protected List<Route> getItems() {
        List<Route> list = RouteController.getRouteList(this);
        // A null list from RouteController becomes an empty list, so the sort always gets a list.
        return CommonUitls.onSortRoute(list != null ? list : new ArrayList<Route>());
    }

    @Override
    protected String getName(Route route) {
        return route.getRouteName();
    }

    @Override
    protected boolean isMark(Route route) {
        return route.isMark();
    }

    @Override
    protected void setMark(Route route, boolean mark) {
        route.setMark(mark);
        RouteController.saveRoute(this, route);
        // "BookRoute" keeps one code, so each new mark overwrites the previous one. Unmarking
        // leaves the stored code unchanged. commit writes synchronously before the event is
        // posted.
        if (mark) {
            getSharedPreferences("BookRoute", Context.MODE_PRIVATE).edit()
                    .putString("code", route.getRouteCode()).commit();
        }
        EventBus.getDefault().post(new EventRouteAddJob(1));
    }

    @Override
    protected int getTitleRes() {
        return R.string.route_fc_title;
    }
}

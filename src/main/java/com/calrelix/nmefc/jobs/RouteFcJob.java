/*
 * Background job that refreshes route forecasts, either for one route code or, when the code is
 * null, for every route stored locally. In the null case it first makes sure a route list exists
 * by running RouteListJob on the same thread. It then sends all route codes in one comma-joined
 * request. A single-code run is skipped when the first stored forecast row for that route passes
 * CityFcJob.isFresh, unless force is set. EventRouteFcJob with states 0 and 1 brackets the work.
 */
package com.calrelix.nmefc.jobs;

import android.content.Context;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.Params;
import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.api.ApiToJson;
import com.calrelix.nmefc.api.JsonToBean;
import com.calrelix.nmefc.bean.Route;
import com.calrelix.nmefc.bean.RouteFcInfo;
import com.calrelix.nmefc.controller.RouteController;
import com.calrelix.nmefc.events.EventRouteFcJob;
import com.calrelix.nmefc.json.JsonRouteFcInfo;

import de.greenrobot.event.EventBus;

import java.util.List;

public class RouteFcJob extends Job {

    private Context mContext;
    private String mRouteCode;
    private boolean mForce;

    /**
     * A null code fetches the forecasts of every stored route, loading the route list first
     * when none is stored.
     */
    public RouteFcJob(Context context, String routeCode, boolean force) {
        super(new Params(Priority.LOW)
                .requireNetwork()
                .groupBy("fetch-route-fc"));
        mContext = context;
        mRouteCode = routeCode;
        mForce = force;
    }

    public static void doUpdate(Context context, String routeCode, boolean force) {
        JobManager jobManager = MyApp.getInstance().getJobManager();
        jobManager.addJobInBackground(new RouteFcJob(context, routeCode, force));
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        EventBus.getDefault().post(new EventRouteFcJob(mRouteCode, 0));

        String codes = mRouteCode;
        if (codes == null) {
            List<Route> routes = RouteController.getRouteList(mContext);
            if (routes == null || routes.size() == 0) {
                // Runs the list job's onRun directly so the routes are stored before the re-query
                // below. Its own list events are posted too, and its exceptions end this run.
                new RouteListJob(mContext).onRun();
                routes = RouteController.getRouteList(mContext);
            }
            StringBuilder all = new StringBuilder();
            if (routes != null) {
                for (Route route : routes) {
                    // For routes "A" and "B" this builds "A,B"; with no routes the string stays
                    // empty.
                    all.append(all.length() == 0 ? "" : ",").append(route.getRouteCode());
                }
            }
            codes = all.toString();
        }

        // Nothing is sent for an empty code string. Freshness is tested only when one route was
        // asked for; an all-routes run always requests when any code exists.
        if (codes.length() > 0 && (mForce || mRouteCode == null || !isFresh())) {
            JsonRouteFcInfo result = ApiToJson.getJsonRouteFcInfo(mContext, codes, "");
            // Only result code 0 is saved; anything else keeps the stored forecasts.
            if (result != null && result.getResult() == 0) {
                JsonToBean.saveJsonRouteFcInfoToBean(mContext, result);
            }
        }

        EventBus.getDefault().post(new EventRouteFcJob(mRouteCode, 1));
    }

    /**
     * Fresh only when at least one forecast row exists for mRouteCode and the first row's update
     * time passes CityFcJob.isFresh.
     */
    private boolean isFresh() {
        List<RouteFcInfo> list = RouteController.getRouteFcInfoList(mContext, mRouteCode);
        return list != null && list.size() > 0 && CityFcJob.isFresh(list.get(0).getUpdateTime());
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return true;
    }
}

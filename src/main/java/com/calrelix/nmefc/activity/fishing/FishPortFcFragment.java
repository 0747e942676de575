/*
 * Inflates the fishing-port layout and otherwise only satisfies the event, click and menu
 * interfaces, forwarding share to HomeActivity with a null argument and leaving the other
 * callbacks empty.
 */
package com.calrelix.nmefc.activity.fishing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrelix.nmefc.R;
import com.calrelix.nmefc.activity.EventFragment;
import com.calrelix.nmefc.activity.HomeActivity;
import com.calrelix.nmefc.activity.OnMenuCallbacks;
import com.calrelix.nmefc.events.EventFishSiteFcJob;

/**
 * 渔港气象界面
 */
public class FishPortFcFragment extends EventFragment implements View.OnClickListener, OnMenuCallbacks {

    /**
     * EventBus delivers EventFishSiteFcJob here on the main thread because of the
     * onEventMainThread naming, but the body does nothing with it.
     */
    public void onEventMainThread(EventFishSiteFcJob event) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fishport, container, false);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The cast requires the host activity to be a HomeActivity, otherwise a ClassCastException is
     * thrown.
     */
    @Override
    public void onShare() {
        ((HomeActivity) getActivity()).onShare(null);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onSetup() {

    }

    @Override
    public void onSetCity(String cityCode) {

    }
}

package com.calrelix.nmefc.activity.citytravel;

import com.calrelix.nmefc.R;
import com.calrelix.nmefc.bean.Resort;
import com.calrelix.nmefc.controller.CityAndTravelController;
import com.calrelix.nmefc.events.EventResortAddJob;
import com.calrelix.nmefc.util.CommonUitls;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Marks or unmarks resorts for the resort tab.
 */
public class ResortAddActivity extends BaseAddActivity<Resort> {

    @Override
    protected List<Resort> getItems() {
        List<Resort> list = CityAndTravelController.getResortList(this);
        return CommonUitls.onSortResort(list != null ? list : new ArrayList<Resort>());
    }

    @Override
    protected String getName(Resort resort) {
        return resort.getResortName();
    }

    @Override
    protected boolean isMark(Resort resort) {
        return resort.isMark();
    }

    @Override
    protected void setMark(Resort resort, boolean mark) {
        if (mark) {
            CommonUitls.BookResort(this, resort.getResortCode());
        } else {
            resort.setMark(false);
            CityAndTravelController.saveResort(this, resort);
        }
        EventBus.getDefault().post(new EventResortAddJob(1));
    }

    @Override
    protected int getTitleRes() {
        return R.string.resort_fc_title;
    }
}

/*
 * Supplies beaches to the check-box list and stores each toggle. Every change posts
 * EventBeachAddJob(1), which BeachFcTabFragment answers by rebuilding its tabs.
 */
package com.calrelix.nmefc.activity.citytravel;

import com.calrelix.nmefc.R;
import com.calrelix.nmefc.bean.Beach;
import com.calrelix.nmefc.controller.CityAndTravelController;
import com.calrelix.nmefc.events.EventBeachAddJob;
import com.calrelix.nmefc.util.CommonUitls;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Marks or unmarks beaches for the beach tab.
 */
public class BeachAddActivity extends BaseAddActivity<Beach> {

    @Override
    protected List<Beach> getItems() {
        List<Beach> list = CityAndTravelController.getBeachList(this);
        // A missing list becomes an empty one, so the base class's loops simply run over nothing.
        return CommonUitls.onSortBeach(list != null ? list : new ArrayList<Beach>());
    }

    @Override
    protected String getName(Beach beach) {
        return beach.getBeachName();
    }

    @Override
    protected boolean isMark(Beach beach) {
        return beach.isMark();
    }

    @Override
    protected void setMark(Beach beach, boolean mark) {
        // Marking goes through CommonUitls.BookBeach by code; unmarking clears the flag on the
        // list's own object and saves it directly.
        if (mark) {
            CommonUitls.BookBeach(this, beach.getBeachCode());
        } else {
            beach.setMark(false);
            CityAndTravelController.saveBeach(this, beach);
        }
        EventBus.getDefault().post(new EventBeachAddJob(1));
    }

    @Override
    protected int getTitleRes() {
        return R.string.beach_fc_title;
    }
}

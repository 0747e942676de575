package com.calrelix.nmefc.activity.citytravel;

import com.calrelix.nmefc.R;
import com.calrelix.nmefc.bean.City;
import com.calrelix.nmefc.controller.CityAndTravelController;
import com.calrelix.nmefc.events.EventCityAddJob;
import com.calrelix.nmefc.util.CommonUitls;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Marks or unmarks cities for the city tab, then sends the marks for push subscription.
 */
public class CityAddActivity extends BaseAddActivity<City> {

    @Override
    protected List<City> getItems() {
        List<City> list = CityAndTravelController.getCityList(this);
        return CommonUitls.onSortCity(list != null ? list : new ArrayList<City>());
    }

    @Override
    protected String getName(City city) {
        return city.getCityName();
    }

    @Override
    protected boolean isMark(City city) {
        return city.isMark();
    }

    @Override
    protected void setMark(City city, boolean mark) {
        if (mark) {
            CommonUitls.BookCity(this, city.getCityCode());
        } else {
            city.setMark(false);
            CityAndTravelController.saveCity(this, city);
        }
        CommonUitls.addCity(this);
        EventBus.getDefault().post(new EventCityAddJob(1));
    }

    @Override
    protected int getTitleRes() {
        return R.string.city_fc_title;
    }
}

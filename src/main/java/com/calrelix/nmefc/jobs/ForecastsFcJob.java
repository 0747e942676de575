package com.calrelix.nmefc.jobs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.calrelix.nmefc.bean.City;
import com.calrelix.nmefc.controller.CityAndTravelController;
import com.calrelix.nmefc.events.EventCityListJob;
import com.calrelix.nmefc.json.JsonForecastsSynchronous;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ForecastsFcJob {

	private static List<City> mCityList;
	private static SharedPreferences disaster;

	/**
	 * flage 2 stores the per-category push switches. flage 1 walks the city entries and then posts
	 * EventCityListJob(3). Other values only parse the JSON.
	 */
	public static void getJson(String json, Context ctx, int flage) {

		// getForecast uses this static field, so getJson must run before getForecast is called
		// directly.
		disaster = ctx.getSharedPreferences("pushSwitch", Context.MODE_PRIVATE);
		Log.i("BooK", "====================  JSON  " + json);

		Gson gson = new Gson();
		JsonForecastsSynchronous jsonfroecasts = gson.fromJson(json, JsonForecastsSynchronous.class);

		if (jsonfroecasts != null) {
			List<JsonForecastsSynchronous.JsonSettings> JsonSettinglist = jsonfroecasts.getPushSettings();
			if (JsonSettinglist != null && JsonSettinglist.size() != 0) {
				for (JsonForecastsSynchronous.JsonSettings jsonFcData : JsonSettinglist) {
					String type = jsonFcData.getType();
					String status = jsonFcData.getStatus();

					if (flage == 2) {
						// A non-numeric type or status throws NumberFormatException and skips the
						// remaining entries.
						getForecast(Integer.parseInt(type), Integer.parseInt(status));
					} else if (flage == 1) {
						getForecastCity(type, Integer.parseInt(status), ctx);
					}

				}
				if (flage == 1) {
					// Posted only when the settings list is non-empty.
					EventBus.getDefault().post(new EventCityListJob(3));
				}
			}

		}
	}

	public static void getForecast(int index, int status) {
		SharedPreferences.Editor meditor = disaster.edit();
		String mtype = "";
		// Only status 1 turns a switch on; any other number stores false.
		boolean mstatus = status == 1 ? true : false;
		switch (index) {
		case 0:
			mtype = "city";
			break;
		case 1:
			mtype = "beach";
			break;
		case 2:
			mtype = "resort";
			break;
		case 3:
			mtype = "typhoon";
			break;

		default:
			break;
		}
		// commit writes to storage synchronously, once per settings entry.
		meditor.putBoolean(mtype, mstatus).commit();
	}

	public static void getForecastCity(String cityName, int status, Context ctx) {
		mCityList = CityAndTravelController.getCityList(ctx);
		if (mCityList != null) {
			for (int i = 0; i < mCityList.size(); i++) {
				City city = mCityList.get(i);
				// The entry's type is a city code; its status 1 marks that city, any other unmarks it.
				if (city.getCityCode() != null && city.getCityCode().equals(cityName)) {
					city.setMark(status == 1);
					CityAndTravelController.saveCity(ctx, city);
				}
			}
		}
	}

}

/*
 * Static helpers that parse a push-settings JSON string with Gson and apply each setting entry.
 * With flag 2, each entry becomes a boolean in the "pushSwitch" preferences. With flag 1, each
 * entry marks or unmarks a stored city. The preferences handle is static state assigned only in
 * getJson, so getForecast works only after getJson has run at least once. The parsed-and-applied
 * pass ends with EventCityListJob status 3 only for flag 1, and only when the settings list is
 * non-empty.
 */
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
	private static SharedPreferences pushSwitchPrefs;

	/**
	 * flag 2 stores the per-category push switches. flag 1 walks the city entries and then posts
	 * EventCityListJob(3). Other values only parse the JSON.
	 */
	public static void getJson(String json, Context ctx, int flag) {

		pushSwitchPrefs = ctx.getSharedPreferences("pushSwitch", Context.MODE_PRIVATE);
		Log.i("BooK", "====================  JSON  " + json);

		Gson gson = new Gson();
		// A null or empty json string yields null here, and the method then does nothing.
		JsonForecastsSynchronous jsonForecasts = gson.fromJson(json, JsonForecastsSynchronous.class);

		if (jsonForecasts != null) {
			List<JsonForecastsSynchronous.JsonSettings> settingsList = jsonForecasts.getPushSettings();
			if (settingsList != null && settingsList.size() != 0) {
				for (JsonForecastsSynchronous.JsonSettings setting : settingsList) {
					String type = setting.getType();
					String status = setting.getStatus();

					if (flag == 2) {
						// Both fields must be numeric strings, or parseInt throws
						// NumberFormatException and the remaining entries are not applied.
						getForecast(Integer.parseInt(type), Integer.parseInt(status));
					} else if (flag == 1) {
						getForecastCity(type, Integer.parseInt(status), ctx);
					}

				}
				if (flag == 1) {
					// Posted once, after every entry has been applied, so listeners see all city
					// marks at the same time.
					EventBus.getDefault().post(new EventCityListJob(3));
				}
			}

		}
	}

	/**
	 * Maps the category index to a preference key and stores status 1 as true, anything else as
	 * false. For example, index 3 with status 1 stores "typhoon" = true.
	 */
	public static void getForecast(int index, int status) {
		SharedPreferences.Editor editor = pushSwitchPrefs.edit();
		String key = "";
		boolean enabled = status == 1;
		switch (index) {
		case 0:
			key = "city";
			break;
		case 1:
			key = "beach";
			break;
		case 2:
			key = "resort";
			break;
		case 3:
			key = "typhoon";
			break;

		default:
			break;
		}
		// commit writes synchronously, so the value is on disk before the next entry is processed.
		editor.putBoolean(key, enabled).commit();
	}

	public static void getForecastCity(String cityCode, int status, Context ctx) {
		// The list is reloaded on every call, so each setting entry reads the cities saved by
		// earlier entries.
		mCityList = CityAndTravelController.getCityList(ctx);
		if (mCityList != null) {
			for (int i = 0; i < mCityList.size(); i++) {
				City city = mCityList.get(i);
				// The entry's type is a city code; its status 1 marks that city, any other unmarks it.
				if (city.getCityCode() != null && city.getCityCode().equals(cityCode)) {
					city.setMark(status == 1);
					// Every city whose code matches is saved, not just the first one.
					CityAndTravelController.saveCity(ctx, city);
				}
			}
		}
	}

}

/*
 * Builds request URLs for a marine forecast web service and fetches typed JSON results from it.
 * Most calls block on Ion futures; a few send Apache HttpClient requests on new threads and do not
 * wait for them. Every endpoint path is appended to the server base from getSrvAddr, which is
 * resolved once from the "srv_pref" preferences and then cached in a static field, and query
 * strings come from buildUrl. Many requests carry the push-library device id, and list endpoints
 * carry a data version read from the "Version" preferences. Synchronous fetchers return null on
 * failure, and most also post what=10010 to HomeActivity's static handler; the threaded calls
 * report back through a Handler passed by the caller.
 */
package com.calrelix.nmefc.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.koushikdutta.ion.Ion;
import com.calrelix.lib.push.IPush;
import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.activity.BaseVersion;
import com.calrelix.nmefc.activity.HomeActivity;
import com.calrelix.nmefc.activity.setup.BaseSetupActionbar;
import com.calrelix.nmefc.bean.Beach;
import com.calrelix.nmefc.bean.City;
import com.calrelix.nmefc.bean.Resort;
import com.calrelix.nmefc.database.DatabaseManager;
import com.calrelix.nmefc.jobs.ForecastsFcJob;
import com.calrelix.nmefc.json.JsonBeachFcInfo;
import com.calrelix.nmefc.json.JsonBeachInfo;
import com.calrelix.nmefc.json.JsonBeachList;
import com.calrelix.nmefc.json.JsonCityFcInfo;
import com.calrelix.nmefc.json.JsonCityInfo;
import com.calrelix.nmefc.json.JsonCityList;
import com.calrelix.nmefc.json.JsonFishPortList;
import com.calrelix.nmefc.json.JsonFishPortWarnInfo;
import com.calrelix.nmefc.json.JsonFishSiteList;
import com.calrelix.nmefc.json.JsonFishSiteWarnInfo;
import com.calrelix.nmefc.json.JsonForecastswitch;
import com.calrelix.nmefc.json.JsonGetMediaVideoInfo;
import com.calrelix.nmefc.json.JsonLastVersionInfo;
import com.calrelix.nmefc.json.JsonLocationFcInfo;
import com.calrelix.nmefc.json.JsonNearSeaFcInfo;
import com.calrelix.nmefc.json.JsonRealTimeSceneInfo;
import com.calrelix.nmefc.json.JsonResortFcInfo;
import com.calrelix.nmefc.json.JsonResortInfo;
import com.calrelix.nmefc.json.JsonResortList;
import com.calrelix.nmefc.json.JsonRouteFcInfo;
import com.calrelix.nmefc.json.JsonRoutesList;
import com.calrelix.nmefc.json.JsonSeaIceFcInfo;
import com.calrelix.nmefc.json.JsonSeaIceList;
import com.calrelix.nmefc.json.JsonServerUrlInformation;
import com.calrelix.nmefc.json.JsonTempFcInfo;
import com.calrelix.nmefc.json.JsonTidalFcInfo;
import com.calrelix.nmefc.json.JsonTidalList;
import com.calrelix.nmefc.json.JsonTyphoonFcInfo;
import com.calrelix.nmefc.json.JsonTyphoonList;
import com.calrelix.nmefc.json.JsonVersionFcInfo;
import com.calrelix.nmefc.json.JsonWarnInfo;
import com.calrelix.nmefc.json.JsonWaveFcInfo;
import com.calrelix.nmefc.json.JsonWindfarmInfo;
import com.calrelix.nmefc.util.Configuration;
import com.calrelix.nmefc.util.LocationUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URI;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.CharArrayBuffer;
import org.apache.http.util.EntityUtils;

/**
 * Utility class whose members are all static; the only mutable state is the cached server base
 * URL.
 */
public class ApiToJson {

	/**
	 * Log tag for part of the debug logging; several methods log under their own tags instead.
	 */
	private static final String TAG = "ApiToJson";
	/**
	 * Base used whenever no server address has been saved in "srv_pref"; like every base it ends
	 * with "/api-webapp/", so endpoint paths can be appended directly.
	 */
	private final static String BASE_URL_DEBUG= "http://203.0.113.10:8080/api-webapp/";

	/**
	 * Cached base URL: null until the first getSrvAddr call, after which nothing in this class
	 * changes it for the life of the process.
	 */
	private static String BASE_URL=null;
	private static synchronized String getSrvAddr(){
		if(BASE_URL==null){
			// Assigned first so that the default stands whenever the preference check below finds
			// nothing.
			BASE_URL = BASE_URL_DEBUG;
            SharedPreferences srvPref = MyApp.getInstance().getApplicationContext().getSharedPreferences("srv_pref", Context.MODE_PRIVATE);
            String addr = srvPref.getString("srvAddr","");
            if(!TextUtils.isEmpty(addr)){
                BASE_URL = "http://" + addr + "/api-webapp/";
            }
            Log.d(TAG,"init nmefc server:"+BASE_URL);
        }
		return BASE_URL;
	}
	/**
	 * Hashes the URI's string form with MD5 and renders the 16 digest bytes as a positive
	 * hexadecimal number. BigInteger.toString(16) drops leading zeros, so a digest that starts
	 * with a zero byte yields fewer than 32 characters. getBytes() uses the platform default
	 * charset.
	 */
	private static String uriToKey(URI uri) {
		try {
			final MessageDigest messageDigest = MessageDigest
					.getInstance("MD5");
			byte[] md5bytes = messageDigest.digest(uri.toString().getBytes());
			// Signum 1 makes the bytes read as an unsigned magnitude; without it, a digest whose
			// first bit is set would print with a minus sign.
			return new BigInteger(1, md5bytes).toString(16);
		} catch (NoSuchAlgorithmException e) {
			// Java platforms are required to provide MD5, so this only turns the checked exception
			// into an unchecked one.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Supplies the device id that is sent in query parameters and form fields throughout this
	 * class.
	 */
	public static String getDeviceId(Context context) {
		return IPush.getDeviceUuid(context);
	}

	/**
	 * Reads a stored data version from the private "Version" preferences; an absent key yields the
	 * string "0". The list fetchers send this value as the "version" parameter.
	 */
	public static String getVersion(Context context, String key) {
		SharedPreferences preferences = context.getSharedPreferences(
				"Version", Context.MODE_PRIVATE);
		return preferences.getString(key, "0");
	}

	/**
	 * Builds a path of the form <cacheDir>/ion/<md5-hex of url>.1, naming the file through
	 * uriToKey. URI.create throws IllegalArgumentException if the url is not a valid URI.
	 */
	public static String getIonPath(Context context, String url) {
		return context.getCacheDir() + "/ion/" + uriToKey(URI.create(url))
				+ ".1";
	}

	/**
	 * Appends the map as a query string: "?" once, then "key=value&" for each entry. Only the
	 * value is URL-encoded as UTF-8; keys go in unchanged. For url "a/b" and {code="12 3"}, the
	 * result is "a/b?code=12+3&", and every pair, the last included, is followed by "&". A null or
	 * empty map returns the url unchanged. Pairs follow HashMap iteration order, not insertion
	 * order. A null value makes URLEncoder.encode throw NullPointerException, which leaves this
	 * method, since only UnsupportedEncodingException is caught.
	 */
	public static String buildUrl(String url, Map<String, String> map) {
		StringBuffer str = new StringBuffer(url);
		if (map != null && map.size() > 0) {
			str.append("?");
			Set<Entry<String, String>> entrySet = map.entrySet();
			Iterator<Entry<String, String>> it = entrySet.iterator();
			Entry<String, String> entry;
			while (it.hasNext()) {
				entry = it.next();
				String key = entry.getKey();
				String value = entry.getValue();
				try {
					str.append(key + "=" + URLEncoder.encode(value, "UTF-8")
							+ "&");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return str.toString();
	}

	/**
	 * 海滩预报信息
	 * 
	 * @param codes
	 * @param locale
	 * @return
	 */
	public static JsonBeachFcInfo getJsonBeachFcInfo(Context context,
			String codes, String locale) {

		Map<String, String> map = new HashMap<String, String>();
		map.put("codes", codes);
		map.put("locale", locale);
		map.put("deviceId", getDeviceId(context));

		// The URL comes out as
		// <base>matine/v1/citytravel/beach_fc_info?codes=..&locale=..&deviceId=..&, with the three
		// pairs in HashMap order.
		String url = buildUrl(getSrvAddr() + "matine/v1/citytravel/beach_fc_info", map);
		Log.i("getJsonBeachFcInfo", "=======================" + url);
		JsonBeachFcInfo beachfcinfo = null;
		try {
			// get() waits on the Ion future until the response is fetched and parsed into the
			// class, so it holds up whichever thread calls this method for the full network round
			// trip.
			beachfcinfo = Ion.with(context, url).as(JsonBeachFcInfo.class)
					.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			// Posts what=10010 to HomeActivity's static handler when one is registered, and the
			// result stays null; most fetchers below repeat this pattern.
			if (HomeActivity.handler != null) {
				HomeActivity.handler.sendEmptyMessage(10010);
			}
			e.printStackTrace();
		}
		return beachfcinfo;
	}

	/**
	 * 获取海滩详情
	 * 
	 * @param code
	 * @param locale
	 * @return
	 */
	public static JsonBeachInfo getJsonBeachInfo(Context context, String code,
			String locale) {

		// Detail request keyed by a single "code", unlike the forecast endpoints, which send
		// "codes". Any exception here, an interrupted wait included, returns null and posts 10010.
		Map<String, String> map = new HashMap<String, String>();
		map.put("code", code);
		map.put("locale", locale);
		map.put("deviceId", getDeviceId(context));

		String url = buildUrl(getSrvAddr() + "matine/v1/citytravel/beach_info", map);
		Log.i("JsonBeachInfo", "==================" + url);
		JsonBeachInfo beachinfo = null;
		try {
			beachinfo = Ion.with(context, url).as(JsonBeachInfo.class).get();
		} catch (Exception e) {
			if (HomeActivity.handler != null) {
				HomeActivity.handler.sendEmptyMessage(10010);
			}
			e.printStackTrace();
		}
		return beachinfo;
	}

	/**
	 * 获取海滩列表
	 * 
	 * @param locale
	 * @return
	 */
	public static JsonBeachList getJsonBeachList(Context context, String locale) {

		Map<String, String> map = new HashMap<String, String>();
		DatabaseManager manager = DatabaseManager.getInstance(context);
		// The local Beach table decides which version is sent. If it has rows, the value stored
		// under BaseVersion.BEACH goes out. If it is null or empty, the value stored under the key
		// "0" is sent, which is "0" unless that key was ever written. With no beaches saved and no
		// "0" key, the URL carries version=0. This list request carries no deviceId.
		List<Beach> list = manager.queryForAll(Beach.class);
		if (list != null && !list.isEmpty()) {
			map.put("version", getVersion(context, BaseVersion.BEACH));
		} else {
			map.put("version", getVersion(context, "0"));
		}
		map.put("locale", locale);
		String url = buildUrl(getSrvAddr() + "matine/v1/citytravel/beach_list", map);
		Log.i("JsonBeachList", "=========================" + url);
		JsonBeachList beachlist = null;
		try {
			beachlist = Ion.with(context, url).as(JsonBeachList.class).get();
		} catch (Exception e) {
			if (HomeActivity.handler != null) {
				HomeActivity.handler.sendEmptyMessage(10010);
			}
			e.printStackTrace();
		}
		return beachlist;
	}

	/**
	 * 城市列表的预报信息
	 * 
	 * @param codes
	 * @return
	 */
	public static JsonCityFcInfo getJsonCityFcInfo(Context context,
			String codes) {

		// Sends only the codes and the device id, with no locale. The codes value goes through
		// URLEncoder, so a value such as "a,b" arrives as "a%2Cb".
		Map<String, String> map = new HashMap<String, String>();
		map.put("codes", codes);
		map.put("deviceId", getDeviceId(context));

		String url = buildUrl(getSrvAddr() + "matine/v1/citytravel/city_fc_info", map);
		Log.i("JsonCityFcInfo", "=========================" + url);
		JsonCityFcInfo fcinfo = null;
		try {
			fcinfo = Ion.with(context, url).as(JsonCityFcInfo.class).get();
		} catch (Exception e) {
			if (HomeActivity.handler != null) {
				HomeActivity.handler.sendEmptyMessage(10010);
			}

			e.printStackTrace();
		}
		return fcinfo;
	}

	/**
	 * 城市列表
	 * 
	 * @param version
	 * @param locale
	 * @return
	 */
	public static JsonCityList getJsonCityList(Context context,
			String version, String locale) {

		Map<String, String> map = new HashMap<String, String>();
		DatabaseManager manager = DatabaseManager.getInstance(context);
		// Same version rule as the beach list, keyed on the City table and BaseVersion.CITY.
		List<City> list = manager.queryForAll(City.class);
		if (list != null && !list.isEmpty()) {
			map.put("version", getVersion(context, BaseVersion.CITY));
		} else {
			map.put("version", getVersion(context, "0"));
		}
		map.put("locale", locale);

		String url = buildUrl(getSrvAddr() + "matine/v1/citytravel/city_list", map);
		Log.i("JsonCityList", "===============================" + url);
		JsonCityList cityList = null;
		try {
			cityList = Ion.with(context, url).as(JsonCityList.class).get();
		} catch (Exception e) {
			if (HomeActivity.handler != null) {
				HomeActivity.handler.sendEmptyMessage(10010);
			}
			e.printStackTrace();
		}
		return cityList;
	}

	/**
	 * 获取城市详情
	 * 
	 * @param code
	 * @return
	 */
	public static JsonCityInfo getJsonCityInfo(Context context, String code,
			String locale) {

		// Like the beach detail call: one "code", plus locale and device id.
		Map<String, String> map = new HashMap<String, String>();
		map.put("code", code);
		map.put("locale", locale);
		map.put("deviceId", getDeviceId(context));

		String url = buildUrl(getSrvAddr() + "matine/v1/citytravel/city_info", map);
		Log.i("JsonCityInfo", "==========================" + url);
		JsonCityInfo cityInfo = null;
		try {
			cityInfo = Ion.with(context, url).as(JsonCityInfo.class).get();
		} catch (Exception e) {
			if (HomeActivity.handler != null) {
				HomeActivity.handler.sendEmptyMessage(10010);
			}
			e.printStackTrace();
		}
		return cityInfo;
	}

	/**
	 * 钓鱼列表
	 * 
	 * @param version
	 * @param locale
	 * @return
	 */
	public static JsonFishPortList getJsonFishPortList(Context context,
			String version, String locale) {
		Map<String, String> map = new HashMap<String, String>();
		// The version is read under BaseVersion.FISHSITE, with no local-table check, so the stored
		// value is sent as it is.
		map.put("version", getVersion(context, BaseVersion.FISHSITE));
		map.put("locale", locale);

		String url = buildUrl(getSrvAddr() + "matine/v1/fishing/fishport_list", map);
		JsonFishPortList fishportlist = null;
		try {
			fishportlist = Ion.with(context, url).as(JsonFishPortList.class)
					.get();
		} catch (Exception e) {
			if (HomeActivity.handler != null) {
				HomeActivity.handler.sendEmptyMessage(10010);
			}
			e.printStackTrace();
		}
		return fishportlist;
	}

	/**
	 * 钓鱼港口预警信息
	 * 
	 * @param codes
	 * @return
	 */
	public static JsonFishPortWarnInfo getJsonFishPortWarnInfo(Context context,
			String codes) {
		return null;
	}

	/**
	 * 钓鱼的点
	 * 
	 * @param version
	 * @param locale
	 * @return
	 */
	public static JsonFishSiteList getJsonFishSiteList(Context context,
			String version, String locale) {

		Map<String, String> map = new HashMap<String, String>();
		// Shares the FISHSITE version key with getJsonFishPortList, so one stored value feeds both
		// requests.
		map.put("version", getVersion(context, BaseVersion.FISHSITE));
		map.put("locale", locale);

		String url = buildUrl(getSrvAddr() + "matine/v1/fishing/fishsite_list", map);
		Log.i("JsonFishSiteList", "===================" + url);
		JsonFishSiteList fishSite = null;
		try {
			fishSite = Ion.with(context, url).as(JsonFishSiteList.class).get();
		} catch (Exception e) {
			if (HomeActivity.handler != null) {
				HomeActivity.handler.sendEmptyMessage(10010);
			}
			e.printStackTrace();
		}
		return fishSite;
	}

	/**
	 * 钓鱼的点预警信息
	 * 
	 * @param code
	 * @return
	 */
	public static JsonFishSiteWarnInfo getJsonFishSiteWarnInfo(
			Context context, String code) {

		Map<String, String> map = new HashMap<String, String>();
		// The single code argument is sent under the plural key "codes".
		map.put("codes", code);
		map.put("deviceId", getDeviceId(context));

		String url = buildUrl(getSrvAddr() + "matine/v1/fishing/site_warn_info", map);
		Log.i("JsonFishSiteWarnInfo", "=================" + url);
		JsonFishSiteWarnInfo fishSiteWarnInfo = null;
		try {
			fishSiteWarnInfo = Ion.with(context, url)
					.as(JsonFishSiteWarnInfo.class).get();
		} catch (Exception e) {
			if (HomeActivity.handler != null) {
				HomeActivity.handler.sendEmptyMessage(10010);
			}
			e.printStackTrace();
		}
		return fishSiteWarnInfo;
	}

	/**
	 * 获海域列表
	 * 
	 * @param locale
	 * @return
	 */
	public static JsonSeaIceList getJsonSeaList(Context context, String locale) {

		Map<String, String> map = new HashMap<String, String>();
		// Sends the SEAAREA version together with the device id; the response is parsed as
		// JsonSeaIceList.
		map.put("version", getVersion(context, BaseVersion.SEAAREA));
		map.put("deviceId", getDeviceId(context));

		String url = buildUrl(getSrvAddr() + "matine/v1/matineenv/sea_area_list", map);
		JsonSeaIceList seaIceList = null;
		try {
			seaIceList = Ion.with(context, url).as(JsonSeaIceList.class).get();
		} catch (Exception e) {
			if (HomeActivity.handler != null) {
				HomeActivity.handler.sendEmptyMessage(10010);
			}
			e.printStackTrace();
		}
		return seaIceList;
	}

	/**
	 * 获取近海预报信息
	 * 
	 * @param locale
	 * @return
	 */
	public static JsonNearSeaFcInfo getJsonNearSeaFcInfo(Context context,
			String locale) {
		// Sends only the locale and the device id; no codes are involved.
		Map<String, String> map = new HashMap<String, String>();
		map.put("locale", locale);
		map.put("deviceId", getDeviceId(context));

		String url = buildUrl(getSrvAddr() + "matine/v1/matineenv/near_sea_fc_info",map);
		Log.i("JsonNearSeaFcInfo", "==========================" + url);
		JsonNearSeaFcInfo nearSeaFcInfo = null;
		try {
			nearSeaFcInfo = Ion.with(context, url).as(JsonNearSeaFcInfo.class)
					.get();
		} catch (Exception e) {
			if (HomeActivity.handler != null) {
				HomeActivity.handler.sendEmptyMessage(10010);
			}
			e.printStackTrace();
		}
		return nearSeaFcInfo;
	}

	/**
	 * 获取数据信息
	 * 
	 * @param type
	 * @param locale
	 * @return
	 */
	public static JsonSeaIceFcInfo getJsonSeaIceFcInfo(Context context,
			int type, String locale) {
		Map<String, String> map = new HashMap<String, String>();
		// The int type becomes its decimal string, so type 3 is sent as "type=3".
		map.put("type", type + "");
		map.put("locale", locale);
		map.put("deviceId", getDeviceId(context));

		String url = buildUrl(getSrvAddr() + "matine/v1/matineenv/ocean_fc_info", map);
		Log.i("JsonSeaIceFcInfo", "========================" + url);
		JsonSeaIceFcInfo seaIceFcInfo = null;
		try {
			seaIceFcInfo = Ion.with(context, url).as(JsonSeaIceFcInfo.class)
					.get();
		} catch (Exception e) {
			if (HomeActivity.handler != null) {
				HomeActivity.handler.sendEmptyMessage(10010);
			}
			e.printStackTrace();
		}
		return seaIceFcInfo;
	}

	/**
	 * 获取度假村预报信息
	 * 
	 * @param codes
	 * @param locale
	 * @return
	 */
	public static JsonResortFcInfo getJsonResortFcInfo(Context context,
			String codes, String locale) {

		Map<String, String> map = new HashMap<String, String>();
		// Same parameters as the beach forecast call, but here every exception, an interrupted
		// wait included, posts 10010.
		map.put("codes", codes);
		map.put("locale", locale);
		map.put("deviceId", getDeviceId(context));

		String url = buildUrl(getSrvAddr() + "matine/v1/citytravel/resort_fc_info", map);
		Log.i("JsonResortFcInfo", "============================" + url);
		JsonResortFcInfo resortFcInfo = null;
		try {
			resortFcInfo = Ion.with(context, url).as(JsonResortFcInfo.class)
					.get();
		} catch (Exception e) {
			if (HomeActivity.handler != null) {
				HomeActivity.handler.sendEmptyMessage(10010);
			}
			e.printStackTrace();
		}
		return resortFcInfo;
	}

	/**
	 * 获取度假村详情
	 * 
	 * @param code
	 * @param locale
	 * @return
	 */
	public static JsonResortInfo getJsonResortInfo(Context context,
			String code, String locale) {

		Map<String, String> map = new HashMap<String, String>();
		map.put("code", code);
		map.put("locale", locale);
		map.put("deviceId", getDeviceId(context));

		String url = buildUrl(getSrvAddr() + "matine/v1/citytravel/resort_info", map);
		Log.i("JsonResortInfo", "=======================" + url);
		JsonResortInfo resortInfo = null;
		try {
			resortInfo = Ion.with(context, url).as(JsonResortInfo.class).get();
		} catch (Exception e) {
			if (HomeActivity.handler != null) {
				HomeActivity.handler.sendEmptyMessage(10010);
			}
			e.printStackTrace();
		}
		return resortInfo;
	}

	/**
	 * 获取度假村列表信息
	 * 
	 * @param version
	 * @param locale
	 * @return
	 */
	public static JsonResortList getJsonResortList(Context context,
			String version, String locale) {

		Map<String, String> map = new HashMap<String, String>();
		DatabaseManager manager = DatabaseManager.getInstance(context);
		// Same version rule as the beach and city lists, keyed on the Resort table and
		// BaseVersion.RESORT.
		List<Resort> list = manager.queryForAll(Resort.class);
		if (list != null && !list.isEmpty()) {
			map.put("version", getVersion(context, BaseVersion.RESORT));
		} else {
			map.put("version", getVersion(context, "0"));
		}
		map.put("locale", locale);

		String url = buildUrl(getSrvAddr() + "matine/v1/citytravel/resort_list", map);
		Log.i("JsonResortList", "=======================" + url);
		JsonResortList resortList = null;
		try {
			resortList = Ion.with(context, url).as(JsonResortList.class).get();
		} catch (Exception e) {
			if (HomeActivity.handler != null) {
				HomeActivity.handler.sendEmptyMessage(10010);
			}
			e.printStackTrace();
		}
		return resortList;
	}

	/**
	 * 获取热门航线的预报
	 * 
	 * @param codes
	 * @param locale
	 * @return
	 */
	public static JsonRouteFcInfo getJsonRouteFcInfo(Context context,
			String codes, String locale) {

		Map<String, String> map = new HashMap<String, String>();
		// Route forecast for the given codes under the route path, with locale and device id.
		map.put("codes", codes);
		map.put("locale", locale);
		map.put("deviceId", getDeviceId(context));

		String url = buildUrl(getSrvAddr() + "matine/v1/route/route_fc_info", map);
		Log.i("JsonRouteFcInfo", "=====================" + url);
		JsonRouteFcInfo routeFcInfo = null;
		try {
			routeFcInfo = Ion.with(context, url).as(JsonRouteFcInfo.class)
					.get();
		} catch (Exception e) {
			if (HomeActivity.handler != null) {
				HomeActivity.handler.sendEmptyMessage(10010);
			}
			e.printStackTrace();
		}
		return routeFcInfo;
	}

	/**
	 * 获取热门航线列表
	 * @param version
	 * @param locale
	 * @return
	 */
	public static JsonRoutesList getJsonRoutesList(Context context,
			String version, String locale) {

		Map<String, String> map = new HashMap<String, String>();
		// The ROUTE version is sent with no local-table check, together with the locale and
		// without a device id.
		map.put("version", getVersion(context, BaseVersion.ROUTE));
		map.put("locale", locale);

		String url = buildUrl(getSrvAddr() + "matine/v1/route/routes_list", map);
		Log.i("JsonRoutesList", "==================" + url);
		JsonRoutesList routeList = null;
		try {
			routeList = Ion.with(context, url).as(JsonRoutesList.class).get();
		} catch (Exception e) {
			if (HomeActivity.handler != null) {
				HomeActivity.handler.sendEmptyMessage(10010);
			}
			e.printStackTrace();
		}
		return routeList;
	}

	/**
	 * 获取温度预报
	 * 
	 * @param scope
	 * @return
	 */
	public static JsonTempFcInfo getJsonTempFcInfo(Context context, String scope) {

		Map<String, String> map = new HashMap<String, String>();
		// The scope string is sent as it is, alongside the device id.
		map.put("scope", scope);
		map.put("deviceId", getDeviceId(context));

		String url = buildUrl(getSrvAddr() + "matine/v1/matineenv/temp_fc_info", map);
		Log.i("JsonTempFcInfo", "=====================" + url);
		JsonTempFcInfo tempFcInfo = null;
		try {
			tempFcInfo = Ion.with(context, url).as(JsonTempFcInfo.class).get();
		} catch (Exception e) {
			if (HomeActivity.handler != null) {
				HomeActivity.handler.sendEmptyMessage(10010);
			}
			e.printStackTrace();
		}
		return tempFcInfo;
	}

	/**
	 * 获取潮位站列表
	 * 
	 * @param version
	 * @param locale
	 * @return
	 */
	public static JsonTidalList getJsonTidalList(Context context,
			String version, String locale) {
		Map<String, String> map = new HashMap<String, String>();
		// Only the TIDAL version is sent; no locale and no device id are added.
		map.put("version", getVersion(context, BaseVersion.TIDAL));

		String url = buildUrl(getSrvAddr() + "matine/v1/matineenv/tide_station_list", map);
		Log.i("JsonTidalList", "======================" + url);
		JsonTidalList tidalList = null;
		try {
			tidalList = Ion.with(context, url).as(JsonTidalList.class).get();
		} catch (Exception e) {
			if (HomeActivity.handler != null) {
				HomeActivity.handler.sendEmptyMessage(10010);
			}
			e.printStackTrace();
		}
		return tidalList;
	}

	/**
	 * 海潮
	 * 
	 * @param codes
	 * @return
	 */
	public static JsonTidalFcInfo getJsonTidalFcInfo(Context context,
			String codes) {
		Map<String, String> map = new HashMap<String, String>();
		// The codes argument is sent under the key "cities".
		map.put("cities", codes);
		map.put("deviceId", getDeviceId(context));

		String url = buildUrl(getSrvAddr() + "matine/v1/matineenv/tidal_fc_info", map);
		Log.i("JsonTidalFcInfo", "==========================" + url);
		JsonTidalFcInfo tidalFcInfo = null;
		try {
			tidalFcInfo = Ion.with(context, url).as(JsonTidalFcInfo.class)
					.get();
		} catch (Exception e) {
			if (HomeActivity.handler != null) {
				HomeActivity.handler.sendEmptyMessage(10010);
			}
			e.printStackTrace();
		}
		return tidalFcInfo;
	}

	/**
	 * 获取台风列表
	 * 
	 * @param version
	 * @param locale
	 * @return
	 */
	public static JsonTyphoonList getJsonTyphoonList(Context context,
			String version, String locale) {
		Map<String, String> map = new HashMap<String, String>();
		// Sends only the TYPHOON version, to the metewarn/port_list path, and parses the reply as
		// JsonTyphoonList.
		map.put("version", getVersion(context, BaseVersion.TYPHOON));

		String url = buildUrl(getSrvAddr() + "matine/v1/metewarn/port_list", map);
		Log.i("JsonTyphoonList", "======================JsonTyphoonList" + url);
		JsonTyphoonList typhoonList = null;

		try {
			typhoonList = Ion.with(context, url).as(JsonTyphoonList.class)
					.get();
		} catch (Exception e) {
			if (HomeActivity.handler != null) {
				HomeActivity.handler.sendEmptyMessage(10010);
			}
			e.printStackTrace();
		}
		return typhoonList;
	}

	/**
	 * 获取台风的预报
	 * 
	 * @param codes
	 * @return
	 */
	public static JsonTyphoonFcInfo getJsonTyphoonInfoList(
			Context context, String codes) {

		Map<String, String> map = new HashMap<String, String>();
		// Sends codes and device id; the log line prints the codes ahead of the URL.
		map.put("codes", codes);
		map.put("deviceId", getDeviceId(context));

		String url = buildUrl(getSrvAddr() + "matine/v1/metewarn/typhoons_info", map);
		Log.i("JsonTyphoonFcInfo", codes + "==========================" + url);
		JsonTyphoonFcInfo typhoonFcInfo = null;
		try {
			typhoonFcInfo = Ion.with(context, url)
					.as(JsonTyphoonFcInfo.class).get();
		} catch (Exception e) {
			if (HomeActivity.handler != null) {
				HomeActivity.handler.sendEmptyMessage(10010);
			}
			e.printStackTrace();
		}
		return typhoonFcInfo;
	}

	/**
	 * 获取警告信息
	 * 
	 * @param type
	 * @param locale
	 * @return
	 */
	public static JsonWarnInfo getJsonWarnInfo(Context context, int type,
			String locale) {

		Map<String, String> map = new HashMap<String, String>();
		// The type goes out as its decimal string, with locale and device id, under the matinedis
		// path.
		map.put("type", type + "");
		map.put("locale", locale);
		map.put("deviceId", getDeviceId(context));

		String url = buildUrl(getSrvAddr() + "matine/v1/matinedis/warn_info", map);
		Log.i("JsonWarnInfourl", "=================" + url);
		JsonWarnInfo warnInfo = null;
		try {
			warnInfo = Ion.with(context, url).as(JsonWarnInfo.class).get();
		} catch (Exception e) {
			if (HomeActivity.handler != null) {
				HomeActivity.handler.sendEmptyMessage(10010);
			}
			e.printStackTrace();
		}
		return warnInfo;
	}

	/**
	 * 获取海浪信息
	 * 
	 * @return
	 */
	public static JsonWaveFcInfo getJsonWaveFcInfo(
			Context context) {

		Map<String, String> map = new HashMap<String, String>();
		// Only the device id is sent, so the URL ends "wave_fc_info?deviceId=<id>&".
		map.put("deviceId", getDeviceId(context));

		String url = buildUrl(getSrvAddr() + "matine/v1/matineenv/wave_fc_info", map);
		Log.i("JsonWaveFcInfo", "=========================" + url);
		JsonWaveFcInfo waveFcInfo = null;
		try {
			waveFcInfo = Ion.with(context, url).as(JsonWaveFcInfo.class).get();
		} catch (Exception e) {
			if (HomeActivity.handler != null) {
				HomeActivity.handler.sendEmptyMessage(10010);
			}
			e.printStackTrace();
		}
		return waveFcInfo;
	}

	/**
	 * 获取风电的信息
	 * 
	 * @param screenType
	 * @return
	 */
	public static JsonWindfarmInfo getJsonWindfarmInfo(Context context,
			String screenType) {

		Map<String, String> map = new HashMap<String, String>();
		// screenType passes through URLEncoder like every other value.
		map.put("screenType", screenType);
		map.put("deviceId", getDeviceId(context));

		String url = buildUrl(getSrvAddr() + "matine/v1/metewarn/windfarm_info", map);
		Log.i("JsonWindfarmInfo", "========================" + url);
		JsonWindfarmInfo windfarmInfo = null;
		try {
			windfarmInfo = Ion.with(context, url).as(JsonWindfarmInfo.class)
					.get();
		} catch (Exception e) {
			if (HomeActivity.handler != null) {
				HomeActivity.handler.sendEmptyMessage(10010);
			}
			e.printStackTrace();
		}
		return windfarmInfo;
	}

	/**
	 * 检查版本更新信息
	 * 
	 * @param versionCode
	 * @return
	 */
	public static JsonVersionFcInfo getJsonVersionInfo(Context context,
			String versionCode) {
		Map<String, String> map = new HashMap<String, String>();
		// Sends the caller's version code and this app's package name. On failure it only prints a
		// stack trace and returns null, with no HomeActivity notification.
		map.put("version_code", versionCode);
		map.put("pkg_name", context.getPackageName());

		String url = buildUrl(getSrvAddr() + "matine/v1/system/check_client_app", map);
		Log.i("JsonVersionFcInfo", "==================" + url);
		Log.d(TAG,"getJsonVersionInfo "+url);
		JsonVersionFcInfo versionInfo = null;
		try {
			versionInfo = Ion.with(context, url)
					.as(JsonVersionFcInfo.class).get();
			Log.d(TAG,"getJsonVersionInfo check resault "+versionInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionInfo;
	}

	/**
	 * 注册设备信息
	 */
	public static JsonLocationFcInfo save2(String UUID, String EASTLONG,String NORTHERN,Context ctx){

		// Registers the device synchronously through Ion on the calling thread. Unlike save, it
		// also sends Build.MODEL as deviceModel and returns the parsed JsonLocationFcInfo, or null
		// after an interrupted wait or a failed request.
		Map<String, String> map = new HashMap<String, String>();
		map.put("deviceId", UUID);
		map.put("eastLongitude",EASTLONG);
		map.put("northernLatitude",NORTHERN);
		map.put("type","1");
		map.put("deviceModel", Build.MODEL);
		// The check compares two identical literals, so versionType is always added as "0".
		if (TextUtils.equals("0", "0")) {
			map.put("versionType", "0");
		}

		String url = buildUrl(getSrvAddr() + "matine/v1/register/register", map);
		Log.d(TAG,"check url: "+url);
		JsonLocationFcInfo locationInfo = null;
		try {
			locationInfo = Ion.with(ctx, url)
					.as(JsonLocationFcInfo.class).get();
			Log.d(TAG,"getLocationFcInfo: "+locationInfo);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return locationInfo;
	}



	/**
	 * 注册设备信息
	 */
	public static void  save(final String UUID, final String EASTLONG, final String NORTHERN, final Handler handler) throws Exception {
		// Runs the registration request on a new thread with a plain HttpClient GET. The method
		// returns right after start(), so the caller learns the outcome only through the handler.
		new Thread(new Runnable() {
			// Becomes true only on a 200 response; it is the value placed in the message bundle.
			boolean flag = false;
			@Override
			public void run() {
				HttpClient httpclient; // 创建一个新的HttpClient
				httpclient = new DefaultHttpClient();

				Map<String, String> map = new HashMap<String, String>();
				map.put("deviceId", UUID);
				map.put("eastLongitude",EASTLONG);
				map.put("northernLatitude",NORTHERN);
				map.put("type","1");
				if (TextUtils.equals("0", "0")) {
					map.put("versionType", "0");
				}

				String path = buildUrl(getSrvAddr() + "matine/v1/register/register", map);
				Log.d("WWW","check url: "+path);
				HttpGet httpGet = new HttpGet(path);
				try {
					HttpResponse response = httpclient.execute(httpGet);
					Log.d("WWW","check response status code: "+response.getStatusLine().getStatusCode());
					HttpEntity entity = response.getEntity();
					InputStream inStream = entity.getContent();
					Reader reader = new BufferedReader(new InputStreamReader(inStream, "UTF-8"));
					// getContentLength returns -1 when the length is unknown, and the buffer then
					// starts at 4*1024 = 4096 chars; a known length of 300 starts it at 300.
					// CharArrayBuffer grows on append, so this sets only the first allocation.
					int estimatedSize = (int)entity.getContentLength();
					if (estimatedSize < 0) {
						estimatedSize = 4*1024;
					}
					CharArrayBuffer buffer = new CharArrayBuffer(estimatedSize);
					try {
						char[] tmp = new char[1024];
						// Reads in 1024-char chunks until read returns -1 at end of stream; the
						// collected body is used only for the debug log.
						for (int l = -1; (l = reader.read(tmp)) != -1;) {
							buffer.append(tmp, 0, l);
						}
					} finally {
						// Closing the reader also closes the entity's input stream beneath it.
						reader.close();
					}


					Log.d("WWW", "### " + buffer.toString());

					// Only status 200 sends a message: what is LocationUtils.MSG_UPLOAD_OK, and
					// the bundle holds "request"=true. Any other status, or an IOException, sends
					// nothing. handler is dereferenced here, so a null handler fails on a 200
					// response.
					if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
						flag = true;
						Message message =new Message();
						Bundle bundle = new Bundle();
						bundle.putBoolean("request",flag);
						message.setData(bundle);
						message.what = LocationUtils.MSG_UPLOAD_OK;
						handler.sendMessage(message);

					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Shutting down the connection manager in finally releases the client's
					// connections whether the request completed or threw.
					httpclient.getConnectionManager().shutdown();
				}
			}
		}).start();

	}

	/**
	 * 发起意见反馈
	 * @param content 反馈内容
	 * @throws Exception
	 */
	public static void getJsonFeedbackInfo(final String content,final Context context, final Handler handler) throws Exception {

		// buildUrl returns the url unchanged for a null map, so the path has no query string; the
		// fields travel in the POST body instead.
		final String path = buildUrl(getSrvAddr()+"matine/v1/user/feedback",null);
		// A null or empty content starts no thread and sends no message, so the caller's handler
		// never hears back in that case.
		if (content!=null&&!content.equals("")){
			new Thread(new Runnable() {
				public void run() {
					HttpClient httpclient; // 创建一个新的HttpClient
					httpclient = new DefaultHttpClient();

					HttpPost httppost = new HttpPost(path);
					try {
		                    /*添加form_data*/
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("deviceId", getDeviceId(context)));
						nameValuePairs.add(new BasicNameValuePair("words", content));
						// The form fields are encoded as UTF-8, so non-ASCII feedback text is
						// carried intact.
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
								"UTF-8"));
		                    /*获取响应信息*/
						HttpResponse response = httpclient.execute(httppost);
						// The body is consumed to release the connection before the status is
						// checked.
						EntityUtils.consume(response.getEntity());

						// On 200, the caller's handler, if one was given, receives
						// what=BaseSetupActionbar.FEEDBACK. A non-200 status sends nothing, and an
						// exception sends 10010 to HomeActivity instead.
						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							if (handler != null) {
								handler.sendEmptyMessage(BaseSetupActionbar.FEEDBACK);
							}
						}
					} catch (Exception e) {
						if (HomeActivity.handler != null) {
							HomeActivity.handler.sendEmptyMessage(10010);
						}
						e.printStackTrace();

					} finally {
						httpclient.getConnectionManager().shutdown();
					}
				}
			}).start();
		}

	}


	/**
	 *
	 * @param forecastswitch 预报开关
	 * @param context
	 *
	 */

	public static void getJsonForecastInfo(JsonForecastswitch forecastswitch, Context context){
		// Posts the push switch settings in the background: the device id plus the
		// forecastswitch's type and status strings, under "types" and "statuses". Nothing is
		// reported back; success is only logged.
		final String path = buildUrl(getSrvAddr()+"matine/v1/publish/set_push",null);
		Log.i("getJsonForecastInfo", "========== url: "+path);
		new Thread(new Runnable() {
			public void run() {
				HttpClient httpclient; // 创建一个新的HttpClient
				httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(path);
				try {
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("deviceId", getDeviceId(context)));
					nameValuePairs.add(new BasicNameValuePair("types", forecastswitch.getType()));
					nameValuePairs.add(new BasicNameValuePair("statuses", forecastswitch.getStatus()));
					Log.d("ApiToJson","===========预报开关Entity: "+nameValuePairs);
					// This UrlEncodedFormEntity overload is given no charset, unlike the UTF-8
					// form posts elsewhere in this class.
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				/*获取响应信息*/
					HttpResponse response = httpclient.execute(httppost);
					EntityUtils.consume(response.getEntity());
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						Log.i("getJsonForecastInfo","=========================预报开关");
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
			}
		}).start();

	}




	public static void getJsonForecastInfo(Context context, int type)
			throws Exception {
		// Fetches this device's push settings in the background. On a 200 response it hands the
		// raw body and the type argument to ForecastsFcJob.getJson; other statuses and exceptions
		// produce no callback.
		final String path = buildUrl(getSrvAddr()+"matine/v1/publish/push_setting_info",null);

		new Thread(new Runnable() {
			public void run() {
				HttpClient httpclient; // 创建一个新的HttpClient
				httpclient = new DefaultHttpClient();

				HttpPost httppost = new HttpPost(path);
				try {
					/*添加form_data*/
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("deviceId", getDeviceId(context)));
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
							"UTF-8"));
					/*获取响应信息*/
					HttpResponse response = httpclient.execute(httppost);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						// EntityUtils.toString reads the whole body into memory, and
						// ForecastsFcJob.getJson then runs on this worker thread, not on the main
						// thread.
						ForecastsFcJob.getJson(EntityUtils.toString(response.getEntity()),context,type);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}



	public static JsonGetMediaVideoInfo getMediaVideoInfo(Context ctx) {
		// No parameters are added, so the URL is the bare endpoint path with no "?". Failures
		// print a stack trace and return null without notifying HomeActivity.
		String url = getSrvAddr()+"matine/v1/media/media_video";
		JsonGetMediaVideoInfo mediaVideoInfo = null;
		try {
			mediaVideoInfo = Ion.with(ctx, url).as(JsonGetMediaVideoInfo.class).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return mediaVideoInfo;
	}

	public static JsonRealTimeSceneInfo getRealTimeSceneInfo(Context ctx, int pageIndex, int pageSize) {
		// Requests one page of real-time scene images. Page index and size become decimal strings,
		// and the size is sent under the key "pageSise". Longitude and latitude come from
		// Configuration's last stored values; a null from either would make buildUrl throw
		// NullPointerException before any request is made.
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageIndex",""+pageIndex);
		params.put("pageSise",""+pageSize);
		params.put("longitude", Configuration.getLastLongitude());
		params.put("latitude",Configuration.getLastLatitude());

		String url = buildUrl(getSrvAddr() + "matine/v1/media/get_imagin", params);
		Log.d(TAG,"getRealTimeSceneInfo: "+url);

		JsonRealTimeSceneInfo realTimeSceneInfo = null;
		try {
			realTimeSceneInfo = Ion.with(ctx, url).as(JsonRealTimeSceneInfo.class).get();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return realTimeSceneInfo;
	}

	/**
	 * 获取下载地址
	 * @param context
	 * @return
	 */
	public static JsonServerUrlInformation getDownloadServerUrlInfo(Context context) {
		// Loads the service configuration endpoint with no parameters. InterruptedException and
		// ExecutionException are caught, and in those cases the result is null.
		String url = getSrvAddr() + "matine/v1/media/serviceConfig";

		Log.d(TAG, "getDownloadServerUrlInfo: "+url);
		JsonServerUrlInformation jsonDownloadServerUrlInfo = null;
		try {
			jsonDownloadServerUrlInfo = Ion.with(context, url)
					.as(JsonServerUrlInformation.class).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return jsonDownloadServerUrlInfo;
	}

	public static String getSaveRealTimeImageUrl(){
		// Returns only the upload URL for real-time images; no request is made here, so the upload
		// itself is left to the caller.
		return getSrvAddr() + "matine/v1/media/save";
	}


	/**
	 * 获取最新版本信息
	 *
	 * @param ctx
	 * @return
	 */
	public static JsonLastVersionInfo getLastVersionInfo(Context ctx){
		// Asks for the latest Android app version with versionType "0", the same value that
		// registration sends. Any exception yields null with no HomeActivity notification.
		Map<String, String> params = new HashMap<String, String>();
		params.put("platform", JsonLastVersionInfo.PARAMS.PLATFORM_ANDROID);
		params.put("versionType", "0");
		String url = buildUrl(getSrvAddr() + "matine/v1/system/get_latest_app_version_second", params);

		Log.d(TAG, "JsonLastVersion2Info: "+url);
		JsonLastVersionInfo jsonLastVersionInfo = null;
		try {
			jsonLastVersionInfo = Ion.with(ctx, url).as(JsonLastVersionInfo.class).get();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonLastVersionInfo;
	}

}

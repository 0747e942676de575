package com.calrelix.nmefc.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calrelix.nmefc.api.ApiToJson;
import com.calrelix.nmefc.bean.Beach;
import com.calrelix.nmefc.bean.City;
import com.calrelix.nmefc.bean.Resort;
import com.calrelix.nmefc.bean.Route;
import com.calrelix.nmefc.bean.Tidal;
import com.calrelix.nmefc.bean.TyphoonFcInfo;
import com.calrelix.nmefc.controller.CityAndTravelController;
import com.calrelix.nmefc.json.JsonForecastswitch;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CommonUitls {

    /**
     * Sorts the given list in place by post time, entries with no post time first, then newest to
     * oldest. The return value is always null, so callers read the list they passed in.
     */
    public static List sortList(List list) {
        Collections.sort(list, new Comparator<TyphoonFcInfo>() {
            private Date getPostTime(TyphoonFcInfo data) {
                Date d = null;
                if (data != null && data.getPostTime() != null) {
                    try {
                        d = data.getPostTime();
                    } catch (Exception e) {
                    }
                }
                return d;
            }

            // Orders nulls and null post times before dated entries; two undated entries compare
            // equal.
            @Override
            public int compare(TyphoonFcInfo d1, TyphoonFcInfo d2) {
                Date postTime1 = getPostTime(d1);
                Date postTime2 = getPostTime(d2);
                if (postTime1 == null && postTime2 == null)
                    return 0;
                if (postTime1 == null)
                    return -1;
                if (postTime2 == null)
                    return 1;
                // Arguments are reversed so that later dates sort earlier.
                return postTime2.compareTo(postTime1);
            }
        });
        return null;
    }

    /**
     * 半角转全角
     */
    public static String ToSBC(String input) {
        // Maps a space to U+3000 and each printable ASCII char 0x21 to 0x7E up by 65248 (0xFEE0),
        // e.g. 'A' 0x41 becomes 0xFF21. Other chars are left as they are. A null input throws.
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else if (c[i] > '\u0020' && c[i] < '\u007f') {
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }

    /**
     * 全角转半角
     *
     * @param input String
     * @return 半角字符串
     */
    public static String ToDBC(String input) {
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // Inverse of ToSBC: U+3000 becomes a space, and 0xFF01 to 0xFF5E shift down by 65248,
            // e.g. 0xFF21 becomes 'A'.
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 65248);

            }
        }
        return new String(c);
    }

    /**
     * 特殊字符过滤
     */
    public static String StringFilter(String str) throws PatternSyntaxException {
        // Bracket and exclamation replacements run before 『』 are stripped and the result is
        // trimmed. None of these chars are regex metacharacters, so replaceAll matches them
        // literally.
        str = str.replaceAll("【", "[").replaceAll("】", "]")
                .replaceAll("！", "!");// 替换中文标号
        String regEx = "[『』]"; // 清除掉特殊字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();

    }

    /**
     * Returns a new list of the cities ordered by name under the Chinese collator; the input list
     * is not changed. Every name must be non-null, or the sort or equals throws.
     */
    public static List<City> onSortCity(List list) {
        List<City> sortCityList = new ArrayList<City>();

        Comparator cmp = Collator.getInstance(Locale.CHINA);

        String[] strings = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            City city = (City) list.get(i);
            strings[i] = city.getCityName();
        }
        // The collator orders names by locale rules rather than by char code, so the order differs
        // from String.compareTo.
        Arrays.sort(strings, cmp);

        // Each sorted name is matched back to every city with that exact name that is not in the
        // result yet, so a shared name adds its cities once.
        for (int i = 0; i < strings.length; i++) {
            for (int j = 0; j < list.size(); j++) {
                City city = (City) list.get(j);
                if (city.getCityName().equals(strings[i]) && !sortCityList.contains(city)) {
                    sortCityList.add(city);
                }
            }
        }

        return sortCityList;
    }

    /**
     * Same approach as onSortCity, keyed on the beach name.
     */
    public static List<Beach> onSortBeach(List list) {
        List<Beach> sortBeachList = new ArrayList<Beach>();
        Comparator cmp = Collator.getInstance(Locale.CHINA);
        String[] strings = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            Beach beach = (Beach) list.get(i);
            strings[i] = beach.getBeachName();
        }
        Arrays.sort(strings, cmp);
        for (int i = 0; i < strings.length; i++) {
            for (int j = 0; j < list.size(); j++) {
                Beach beach = (Beach) list.get(j);
                if (beach.getBeachName().equals(strings[i]) && !sortBeachList.contains(beach)) {
                    sortBeachList.add(beach);
                }
            }
        }
        return sortBeachList;
    }

    /**
     * Same approach as onSortCity, keyed on the resort name.
     */
    public static List<Resort> onSortResort(List list) {
        List<Resort> sortResortList = new ArrayList<Resort>();
        Comparator cmp = Collator.getInstance(Locale.CHINA);
        String[] strings = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            Resort resort = (Resort) list.get(i);
            strings[i] = resort.getResortName();
        }
        Arrays.sort(strings, cmp);
        for (int i = 0; i < strings.length; i++) {
            for (int j = 0; j < list.size(); j++) {
                Resort resort = (Resort) list.get(j);
                if (resort.getResortName().equals(strings[i]) && !sortResortList.contains(resort)) {
                    sortResortList.add(resort);
                }
            }
        }
        return sortResortList;
    }

    /**
     * Same approach as onSortCity, keyed on the route name.
     */
    public static List<Route> onSortRoute(List list) {
        List<Route> sortRouteList = new ArrayList<Route>();
        Comparator cmp = Collator.getInstance(Locale.CHINA);
        String[] strings = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            Route route = (Route) list.get(i);
            strings[i] = route.getRouteName();
        }
        Arrays.sort(strings, cmp);
        for (int i = 0; i < strings.length; i++) {
            for (int j = 0; j < list.size(); j++) {
                Route route = (Route) list.get(j);
                if (route.getRouteName().equals(strings[i]) && !sortRouteList.contains(route)) {
                    sortRouteList.add(route);
                }
            }
        }
        return sortRouteList;
    }

    /**
     * Same approach as onSortCity, keyed on the tidal name.
     */
    public static List<Tidal> onSortTidal(List list) {
        List<Tidal> sortTidalList = new ArrayList<Tidal>();
        Comparator cmp = Collator.getInstance(Locale.CHINA);
        String[] strings = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            Tidal tidal = (Tidal) list.get(i);
            strings[i] = tidal.getTidalName();
        }
        Arrays.sort(strings, cmp);
        for (int i = 0; i < strings.length; i++) {
            for (int j = 0; j < list.size(); j++) {
                Tidal tidal = (Tidal) list.get(j);
                if (tidal.getTidalName().equals(strings[i]) && !sortTidalList.contains(tidal)) {
                    sortTidalList.add(tidal);
                }
            }
        }
        return sortTidalList;
    }

    /**
     * A null or empty code does nothing. Otherwise the code is stored under "code" in the
     * "BookCity" preferences, even when no city list exists.
     */
    public static void BookCity(Context context, String code) {
        if (!TextUtils.isEmpty(code)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "BookCity", Context.MODE_PRIVATE);
            // The city is marked and saved, and the broadcast is sent, only when a non-empty city
            // list is present.
            List<City> cityList = CityAndTravelController.getCityList(context);
            if (cityList != null && cityList.size() != 0) {
                City cityInfo = CityAndTravelController.getCityInfo(context,
                        code);
                cityInfo.setMark(true);
                CityAndTravelController.saveCity(context, cityInfo);
                Intent intent = new Intent("com.calrelix.lib.UPLOAD_DEVICE_COORDINATES");
                context.sendBroadcast(intent);
            }
            // commit() writes synchronously, so the code is on disk when this method returns.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("code", code);
            editor.commit();
        }
    }

    /**
     * Sends every city code with a matching 1/0 mark flag in the same order, e.g. codes "A,B" with
     * marks "1,0". Nothing is sent when the list is null or empty.
     */
    public static void addCity(Context context) {
        List<City> cityList = CityAndTravelController.getCityList(context);
        if (cityList != null && cityList.size() != 0) {
            JsonForecastswitch forecastSwitch = new JsonForecastswitch();
            StringBuffer codes = new StringBuffer();
            StringBuffer mark = new StringBuffer();
            for (City city : cityList) {
                codes.append(city.getCityCode() + ",");
                mark.append(city.isMark() ? 1 : 0).append(",");
            }
            if (!codes.toString().equals("") && !mark.toString().equals("")) {
                // Drops the trailing comma that the loop appends after the last entry.
                forecastSwitch.setType(codes.toString().substring(0, codes.length() - 1));
                forecastSwitch.setStatus(mark.toString().substring(0, mark.length() - 1));
                ApiToJson.getJsonForecastInfo(forecastSwitch, context);
                Intent intent = new Intent("com.calrelix.lib.UPLOAD_DEVICE_COORDINATES");
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * Same flow as BookCity for beaches, with no broadcast.
     */
    public static void BookBeach(Context context, String code) {
        if (!TextUtils.isEmpty(code)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "BookBeach", Context.MODE_PRIVATE);
            List<Beach> beachList = CityAndTravelController.getBeachList(context);
            if (beachList != null && beachList.size() != 0) {
                Beach beach = CityAndTravelController.getBeachInfo(context, code);
                beach.setMark(true);
                CityAndTravelController.saveBeach(context, beach);
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("code", code);
            editor.commit();
        }

    }

    /**
     * Same flow as BookCity for resorts; a resort not found for the code is skipped, but the code
     * is still stored.
     */
    public static void BookResort(Context context, String code) {
        if (!TextUtils.isEmpty(code)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "BookResort", Context.MODE_PRIVATE);
            List<Resort> resortList = CityAndTravelController
                    .getResortList(context);
            if (resortList != null && resortList.size() != 0) {
                Resort resort = CityAndTravelController.getResortInfo(context,
                        code);
                if (resort != null) {
                    resort.setMark(true);
                    CityAndTravelController.saveResort(context, resort);
                }
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("code", code);
            editor.commit();
        }

    }
}

/*
 * Keeps per-city weather text and a comma-joined list of city names in one private
 * SharedPreferences file, opened lazily by initPrefs and shared by every method through the static
 * prefs field. Weather keys are "weather" plus the city name with one trailing 市 removed, so "杭州市"
 * and "杭州" share one entry. City names match by prefix in either direction, and each write uses
 * commit, which blocks until the value is written.
 */
package com.just.kf.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("CommitPrefEdits")
public final class CityPrefs {
	private static SharedPreferences prefs = null;

	public static String getWeather(Context context, String name) {
		if ((context == null) || (TextUtils.isEmpty(name))) {
			return "";
		}
		initPrefs(context);
		// Strips only a final 市; a name without it keeps its full text, since name.length() - 1 is
		// never -1 for a non-empty name.
		if (name.lastIndexOf("市") == (name.length() - 1)) {
			name = name.substring(0, name.length() - 1);
		}
		return prefs.getString("weather" + name, "");
	}

	public static void saveWeather(Context context, String name, String weatherInfo) {
		if ((context == null) || (TextUtils.isEmpty(name))) {
			return;
		}
		initPrefs(context);
		if (name.lastIndexOf("市") == (name.length() - 1)) {
			name = name.substring(0, name.length() - 1);
		}
		prefs.edit().putString("weather" + name, weatherInfo).commit();
	}

	public static void saveCityList(Context context, List<HashMap<String, Object>> cities) {
		// An empty or null list returns without writing, so the stored list is left as it was
		// rather than cleared.
		if ((context == null) || (cities == null) || (cities == null) || (cities.size() <= 0)) {
			return;
		}
		List<String> result = new ArrayList<String>();
		for (HashMap<String, Object> city : cities) {
			// Entries lacking a non-empty "cityName" are dropped; a name holding a comma would
			// read back as two cities.
			if ((city != null) && (city.containsKey("cityName"))) {
				String cityName = (String) city.get("cityName");
				if (!TextUtils.isEmpty(cityName)) {
					result.add(cityName);
				}
			}
		}
		String cityList = TextUtils.join(",", result);
		initPrefs(context);
		prefs.edit().putString("city_list", cityList).commit();
	}

	public static String[] getCityList(Context context) {
		if (context == null) {
			return null;
		}
		initPrefs(context);
		String cityStr = prefs.getString("city_list", "");
		if (TextUtils.isEmpty(cityStr)) {
			// Returns null, not an empty array, when nothing is stored; getCityCount and addCity
			// both check for that null.
			return null;
		}
		return TextUtils.split(cityStr, ",");
	}

	public static int getCityCount(Context context) {
		int count = 0;
		if (context == null) {
			return count;
		}
		String[] cities = getCityList(context);
		if (cities == null) {
			return count;
		}
		count = cities.length;
		return count;
	}

	public static void removeWeather(Context context, String name) {
		if ((context == null) || (TextUtils.isEmpty(name))) {
			return;
		}
		initPrefs(context);
		if (name.lastIndexOf("市") == (name.length() - 1)) {
			name = name.substring(0, name.length() - 1);
		}
		prefs.edit().remove("weather" + name).commit();
	}

	public static boolean isSameCity(Context context, String city01, String city02) {
		if (context == null) {
			return false;
		}
		if (TextUtils.isEmpty(city01)) {
			return false;
		}
		if (TextUtils.isEmpty(city02)) {
			return false;
		}
		// True when either name starts with the other, e.g. "北京" and "北京市"; "京" and "北京" fail
		// because the match must begin at index 0.
		if (city01.indexOf(city02) == 0) {
			return true;
		}
		return city02.indexOf(city01) == 0;
	}

	private static byte[] lock = new byte[0];

	/**
	 * The first context passed in fixes the preferences instance; later contexts are ignored once
	 * prefs is set.
	 */
	private static void initPrefs(Context context) {
		if (prefs == null) {
			synchronized (lock) {
				if (prefs == null) {
					prefs = context.getSharedPreferences("weather_info", Context.MODE_PRIVATE);
				}
			}
		}
	}

	public static void addCity(Context cxt, String name) {
		if ((cxt == null) || (TextUtils.isEmpty(name))) {
			return;
		}
		String[] cities = getCityList(cxt);
		if ((cities == null) || (cities.length <= 0)) {
			initPrefs(cxt);
			prefs.edit().putString("city_list", name).commit();
		} else {
			for (String city : cities) {
				if (!(TextUtils.isEmpty(city)) && !(TextUtils.isEmpty(name))) {
					// Skips the add when an existing entry prefix-matches, so with "北京,上海" stored,
					// adding "北京市" changes nothing while "广州" gives "北京,上海,广州".
					if ((city.indexOf(name) == 0) || (name.indexOf(city) == 0)) {
						return;
					}
				}
			}
			String cityList = TextUtils.join(",", cities);
			cityList = cityList + "," + name;
			initPrefs(cxt);
			prefs.edit().putString("city_list", cityList).commit();
		}
	}

	public static boolean containsCity(Context cxt, String name) {
		if ((cxt == null) || (TextUtils.isEmpty(name))) {
			return false;
		}
		String[] cities = getCityList(cxt);
		if ((cities == null) || (cities.length <= 0)) {
			return false;
		}
		for (String city : cities) {
			if (!(TextUtils.isEmpty(city)) && !(TextUtils.isEmpty(name))) {
				if ((city.indexOf(name) == 0) || (name.indexOf(city) == 0)) {
					return true;
				}
			}
		}
		return false;
	}
}

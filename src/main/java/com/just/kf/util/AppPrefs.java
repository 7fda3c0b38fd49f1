/*
 * Reads and writes the app's local settings through three private SharedPreferences files.
 * query_info stores the last search inputs. account_info stores the push, sound and vibrate
 * switches as "1"/"0" strings. app_info stores counters, cached server JSON, location,
 * update-cancel state and first-use guide flags. Most setters commit at once. The two news-id
 * editors return an uncommitted Editor so callers can combine writes before committing. Getters
 * fall back to fixed defaults when a key is absent.
 */
package com.just.kf.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的本地设置：上次的查询条件、消息数、推送开关、缓存的起售和广告信息、定位、引导页标记
 */
public final class AppPrefs {

	/**
	 * 上次查询条件
	 */
	private static final String QUERY_INFO = "query_info";

	/**
	 * 账户设置(推送开关与NotifyHelper共用)
	 */
	private static final String ACCOUNT_INFO = "account_info";

	/**
	 * 其它设置
	 */
	private static final String APP_INFO = "app_info";

	private AppPrefs() {
	}

	private static SharedPreferences prefs(Context context, String name) {
		// Each call looks the file up by name. MODE_PRIVATE keeps it readable only by this app.
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	// ---------- 上次查询条件 ----------

	/**
	 * 读取上次查询条件
	 * @param key 如query_info_zz_form_station
	 */
	public static String getQueryInfo(Context context, String key, String defValue) {
		// Keys are the full names written by the save methods below, such as
		// query_info_zz_to_station.
		return prefs(context, QUERY_INFO).getString(key, defValue);
	}

	/**
	 * 保存站站查询：出发站、到达站、日期(yyyy年MM月dd日)
	 */
	public static void saveZzQuery(Context context, String fromStation, String toStation, String date) {
		// commit writes synchronously. The three values are stored in one edit, so they are saved
		// together.
		prefs(context, QUERY_INFO).edit()
			.putString("query_info_zz_form_station", fromStation)
			.putString("query_info_zz_to_station", toStation)
			.putString("query_info_zz_train_date", date).commit();
	}

	/**
	 * 保存车次查询：车次、日期(yyyy年MM月dd日)
	 */
	public static void saveCcTrainQuery(Context context, String trainCode, String date) {
		// Shares the query_info file with the other searches but uses its own cc-prefixed keys.
		prefs(context, QUERY_INFO).edit()
			.putString("query_info_cc_train_code", trainCode)
			.putString("query_info_cc_train_date", date).commit();
	}

	/**
	 * 保存订餐查询：车次、日期(yyyy年MM月dd日)
	 */
	public static void saveMealQuery(Context context, String trainCode, String date) {
		// The meal search has its own keys, so it does not overwrite the train-number search.
		prefs(context, QUERY_INFO).edit()
			.putString("query_info_meal_train_code", trainCode)
			.putString("query_info_meal_train_date", date).commit();
	}

	/**
	 * 保存正晚点查询：车次、车站
	 */
	public static void saveZwdQuery(Context context, String trainCode, String stationName) {
		// The delay search is stored as a train code and a station name, with no date.
		prefs(context, QUERY_INFO).edit()
			.putString("query_info_zwd_train_code", trainCode)
			.putString("query_info_zwd_station_name", stationName).commit();
	}

	/**
	 * 保存候车信息查询：车次、车站
	 */
	public static void saveWaitQuery(Context context, String trainCode, String stationName) {
		// The waiting-room search follows the same train code and station pattern as the delay
		// search.
		prefs(context, QUERY_INFO).edit()
			.putString("query_info_wait_train_code", trainCode)
			.putString("query_info_wait_station_name", stationName).commit();
	}

	// ---------- 资讯消息 ----------

	/**
	 * 已读到的最大资讯编号
	 */
	public static String getNewsLastId(Context context) {
		// Returned as a string. "0" means none has been read yet.
		return prefs(context, APP_INFO).getString("news_last_id", "0");
	}

	/**
	 * 记下已读到的最大资讯编号，调用者commit
	 */
	public static SharedPreferences.Editor editNewsLastId(Context context, String newsId) {
		// Nothing is saved until the caller commits the returned editor.
		return prefs(context, APP_INFO).edit().putString("news_last_id", newsId);
	}

	/**
	 * 服务器上最新的资讯编号，打开资讯页后才记为已读
	 */
	public static String getNewsLastIdTemp(Context context) {
		// Kept apart from news_last_id, so the gap between them can be tracked until the news page
		// is opened.
		return prefs(context, APP_INFO).getString("news_last_id_temp", "0");
	}

	/**
	 * 记下服务器上最新的资讯编号，调用者commit
	 */
	public static SharedPreferences.Editor editNewsLastIdTemp(Context context, String newsId) {
		// Also uncommitted. It can be chained with other puts before a single commit.
		return prefs(context, APP_INFO).edit().putString("news_last_id_temp", newsId);
	}

	/**
	 * 未读资讯数
	 */
	public static int getNewsCount(Context context) {
		// 0 when never stored.
		return prefs(context, APP_INFO).getInt("news_count", 0);
	}

	public static void setNewsCount(Context context, int count) {
		prefs(context, APP_INFO).edit().putInt("news_count", count).commit();
	}

	// ---------- 推送消息 ----------

	/**
	 * 未读推送消息数
	 */
	public static int getPushMessageCount(Context context) {
		// Stored in app_info next to the news count but under its own key.
		return prefs(context, APP_INFO).getInt("push_message_count", 0);
	}

	public static void setPushMessageCount(Context context, int count) {
		prefs(context, APP_INFO).edit().putInt("push_message_count", count).commit();
	}

	/**
	 * 是否接收推送消息，account_info里的is_push_msg，"0"为否
	 */
	public static boolean isPushMsgEnabled(Context context) {
		// A missing value counts as enabled. Any stored string other than "0" also counts as
		// enabled.
		return !"0".equals(prefs(context, ACCOUNT_INFO).getString("is_push_msg", "1"));
	}

	public static void setPushMsgEnabled(Context context, boolean enabled) {
		// Written as "1"/"0" strings rather than booleans, to match the format the getter parses.
		prefs(context, ACCOUNT_INFO).edit().putString("is_push_msg", enabled ? "1" : "0").commit();
	}

	/**
	 * 消息提示音，account_info里的msg_sound，"1"为开
	 */
	public static boolean isMsgSoundEnabled(Context context) {
		// Unlike the push switch, only exactly "1" is on here. A missing value still defaults to
		// on.
		return "1".equals(prefs(context, ACCOUNT_INFO).getString("msg_sound", "1"));
	}

	public static void setMsgSoundEnabled(Context context, boolean enabled) {
		// Stored as a "1"/"0" string in account_info, alongside the push switch.
		prefs(context, ACCOUNT_INFO).edit().putString("msg_sound", enabled ? "1" : "0").commit();
	}

	/**
	 * 消息振动，account_info里的msg_vibrate，"1"为开
	 */
	public static boolean isMsgVibrateEnabled(Context context) {
		// Same rule as the sound switch: only "1" is on, and a missing value defaults to on.
		return "1".equals(prefs(context, ACCOUNT_INFO).getString("msg_vibrate", "1"));
	}

	public static void setMsgVibrateEnabled(Context context, boolean enabled) {
		prefs(context, ACCOUNT_INFO).edit().putString("msg_vibrate", enabled ? "1" : "0").commit();
	}

	// ---------- 缓存的服务器信息 ----------

	/**
	 * 起售时间信息(JSON数组)
	 */
	public static String getSalesInfo(Context context) {
		// An empty string means nothing has been cached yet.
		return prefs(context, APP_INFO).getString("sales_info", "");
	}

	public static void setSalesInfo(Context context, String salesInfo) {
		// The string is stored as given. It is not checked to be a JSON array.
		prefs(context, APP_INFO).edit().putString("sales_info", salesInfo).commit();
	}

	/**
	 * 首页广告(JSON数组)
	 */
	public static String getAdInfo(Context context) {
		// An empty string means no cached ads.
		return prefs(context, APP_INFO).getString("ad_info", "");
	}

	public static void setAdInfo(Context context, String adInfo) {
		// Replaces the whole cached ad list with the given string.
		prefs(context, APP_INFO).edit().putString("ad_info", adInfo).commit();
	}

	// ---------- 定位 ----------

	/**
	 * 定位到的城市
	 */
	public static String getUserCity(Context context) {
		// An empty string means no city has been located yet.
		return prefs(context, APP_INFO).getString("user_city", "");
	}

	public static void setUserCity(Context context, String city) {
		prefs(context, APP_INFO).edit().putString("user_city", city).commit();
	}

	/**
	 * 定位到的坐标
	 * @param isLng true为经度，false为纬度
	 */
	public static float getUserCoordinate(Context context, boolean isLng) {
		// One method serves both axes. The flag picks user_lng or user_lat, and an unstored axis
		// reads as 0.
		return prefs(context, APP_INFO).getFloat(isLng ? "user_lng" : "user_lat", 0f);
	}

	public static void setUserCoordinate(Context context, float value, boolean isLng) {
		// Saves one axis per call, so callers store longitude and latitude with two calls.
		prefs(context, APP_INFO).edit().putFloat(isLng ? "user_lng" : "user_lat", value).commit();
	}

	// ---------- 升级 ----------

	/**
	 * 用户是否取消了升级
	 */
	public static boolean isUpdateAppCanceled(Context context) {
		// false until the user cancels an update.
		return prefs(context, APP_INFO).getBoolean("update_app_canceled", false);
	}

	public static void setUpdateAppCanceled(Context context, boolean canceled) {
		prefs(context, APP_INFO).edit().putBoolean("update_app_canceled", canceled).commit();
	}

	/**
	 * 取消升级的时间(毫秒)
	 */
	public static long getUpdateAppCancelTime(Context context) {
		// Milliseconds, as given by the caller. 0 when never cancelled.
		return prefs(context, APP_INFO).getLong("update_app_cancel_time", 0L);
	}

	public static void setUpdateAppCancelTime(Context context, long time) {
		// Only the given time is saved. The canceled flag is set by its own method.
		prefs(context, APP_INFO).edit().putLong("update_app_cancel_time", time).commit();
	}

	// ---------- 首次使用引导 ----------

	/**
	 * 是否第一次用购物车(显示引导)
	 */
	public static boolean isFirstShopping(Context context) {
		// Defaults to true, so the guide shows until clearFirstShopping has run once.
		return prefs(context, APP_INFO).getBoolean("first_shopping", true);
	}

	public static void clearFirstShopping(Context context) {
		prefs(context, APP_INFO).edit().putBoolean("first_shopping", false).commit();
	}

	/**
	 * 是否显示时刻表结果页的引导(第一次查时刻表)
	 */
	public static boolean shouldShowTimeTableGuide(Context context) {
		// Reads the first_train_time key, which is true until clearFirstTrainTime runs.
		return prefs(context, APP_INFO).getBoolean("first_train_time", true);
	}

	public static void clearFirstTrainTime(Context context) {
		// Once written, the timetable guide stays hidden for good.
		prefs(context, APP_INFO).edit().putBoolean("first_train_time", false).commit();
	}
}

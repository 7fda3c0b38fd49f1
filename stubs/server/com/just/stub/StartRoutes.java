package com.just.stub;

import static com.just.stub.BackendServer.table;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in commands of the home screen (part of the backend stand-in, see BackendServer): the ad
 * banner (a006_adlist), the weather of a city (cmd_queryweather) and the update check
 * (a006_check_app_version). Their records come from stubs/server/start-data.json.
 */
final class StartRoutes {
	private static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	private StartRoutes() {
	}

	static void register() {
		// 广告: 按 seqid 排序的前 number 条
		BackendServer.ROUTES.put("a006_adlist", c -> {
			List<JSONObject> rows = new ArrayList<JSONObject>(BackendServer.where(table("a006_adlist"), "status", "1"));
			Collections.sort(rows, (a, b) -> a.optInt("seqid") - b.optInt("seqid"));
			return BackendServer.list(BackendServer.page(rows, 1, c.getInt("number", 5)));
		});
		// 天气: 所问城市的逐日记录, 从今天起排日期
		BackendServer.ROUTES.put("cmd_queryweather", c -> weather(c.get("cityName")));
		// 版本检查: 版本记录比送来的版本新才回 200
		BackendServer.ROUTES.put("a006_check_app_version", c -> {
			String os = c.get("osType").isEmpty() ? "android" : c.get("osType");
			JSONObject newest = null;
			for (JSONObject row : BackendServer.where(table("a006_app_version"), "os_type", os)) {
				if (newest == null || compareVersions(row.optString("version"), newest.optString("version")) > 0) {
					newest = row;
				}
			}
			if (newest == null || compareVersions(newest.optString("version"), c.get("version")) <= 0) {
				return BackendServer.error("309", "当前已是最新版本");
			}
			return BackendServer.item(new JSONObject().put("version", newest.optString("version"))
					.put("downloadurl", newest.optString("downloadurl")).put("content", newest.optString("content")));
		});
	}

	/** The records of the city (its name with or without "市"), as results[0].weather_data from today on. */
	private static JSONObject weather(String cityName) throws Exception {
		String city = cityName.trim();
		if (city.endsWith("市")) {
			city = city.substring(0, city.length() - 1);
		}
		List<JSONObject> days = new ArrayList<JSONObject>(BackendServer.where(table("a006_weather"), "city", city));
		if (city.isEmpty() || days.isEmpty()) {
			return BackendServer.error("309", "暂无" + cityName + "的天气信息");
		}
		Collections.sort(days, (a, b) -> a.optInt("day") - b.optInt("day"));
		Calendar cal = Calendar.getInstance();
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(cal.getTime());
		JSONArray data = new JSONArray();
		for (JSONObject day : days) {
			Calendar d = Calendar.getInstance();
			d.add(Calendar.DATE, day.optInt("day"));
			String title = WEEK[d.get(Calendar.DAY_OF_WEEK) - 1];
			JSONObject w = new JSONObject();
			if (day.optInt("day") == 0) {
				title += " " + new SimpleDateFormat("MM月dd日", Locale.CHINA).format(d.getTime()) + " (实时：" + day.optString("rt") + "℃)";
				w.put("rtTemperature", day.optString("rt") + "℃");
			}
			String icon = day.optString("icon");
			w.put("date", title).put("weather", day.optString("weather")).put("wind", day.optString("wind"))
					.put("temperature", day.optString("high") + " ~ " + day.optString("low") + "℃")
					.put("dayPictureUrl", "http://127.0.0.1:" + BackendServer.PORT + "/weather/day/" + icon + ".png")
					.put("nightPictureUrl", "http://127.0.0.1:" + BackendServer.PORT + "/weather/night/" + icon + ".png");
			data.put(w);
		}
		JSONObject first = days.get(0);
		JSONArray index = new JSONArray()
				.put(new JSONObject().put("title", "穿衣").put("zs", first.optInt("high") >= 25 ? "热" : "舒适")
						.put("des", "最高气温" + first.optString("high") + "℃，请按气温增减衣物。"))
				.put(new JSONObject().put("title", "紫外线强度").put("zs", first.optString("weather").contains("晴") ? "强" : "弱")
						.put("des", "外出请留意防晒。"));
		JSONObject result = new JSONObject().put("currentCity", city).put("pm25", first.optString("pm25"))
				.put("index", index).put("weather_data", data);
		return BackendServer.item(new JSONObject().put("date", today).put("results", new JSONArray().put(result)));
	}

	/** Dotted versions compared part by part as numbers: 1.10 is newer than 1.9. */
	static int compareVersions(String a, String b) {
		String[] x = a.trim().split("\\.");
		String[] y = b.trim().split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? number(x[i]) : 0;
			int q = i < y.length ? number(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	private static int number(String part) {
		try {
			return Integer.parseInt(part.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}

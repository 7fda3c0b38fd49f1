package com.just.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in commands of the ticket-site and station screens (part of the backend stand-in, see
 * BackendServer): the sale agencies of a county (30410), the waiting-room rows of a station
 * (a006_traininfo) and the running delays of trains (a006_queryzwd).
 *
 * Agencies (name, address, phone, coordinates) come from stubs/server/tickets-data.json. Waiting
 * rows and delays are computed from the timetable of TimetableRoutes: the trains leaving a station
 * today in order of departure, with gate, waiting room and a status from the present time; a
 * delay arises at the station given in "delays" and shrinks by "recover" minutes at each later
 * stop. Both lists page by "lastId", the row number (RN) of the last row shown, 10 rows a page.
 */
final class SitesRoutes {
	private static final int PAGE = 10;

	private SitesRoutes() {
	}

	static void register() {
		// 取票网点: 城市代码相符, 区县为空时全市
		BackendServer.ROUTES.put("30410", c -> {
			JSONArray all = TimetableRoutes.data().getJSONArray("agencies");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (int i = 0; i < all.length(); i++) {
				JSONObject site = all.getJSONObject(i);
				if (site.optString("city_code").equals(c.get("cityCode"))
						&& (c.get("county").isEmpty() || site.optString("county").equals(c.get("county")))) {
					rows.add(new JSONObject(site.toString()));
				}
			}
			return BackendServer.list(rows);
		});
		// 候乘信息: 今天从该站开出的列车; trainCode 为 -1 时全部, 按 lastId 分页
		BackendServer.ROUTES.put("a006_traininfo", c -> {
			String tel = TimetableRoutes.telecode(c.get("stationName"));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			if (tel != null) {
				rows = waitingRows(tel, c.get("stationName").trim());
			}
			String code = c.get("trainCode").trim();
			if (!code.isEmpty() && !"-1".equals(code)) {
				List<JSONObject> one = new ArrayList<JSONObject>();
				for (JSONObject row : rows) {
					if (row.optString("C001").toUpperCase(Locale.ROOT).startsWith(code.toUpperCase(Locale.ROOT) + "/")) {
						one.add(row);
					}
				}
				return BackendServer.list(one);
			}
			return BackendServer.list(after(rows, c.getInt("lastId", 0)));
		});
		// 正晚点: 车次的各站图定和实际时刻; trainCode 为 -1 时全部列车, 按 lastId 分页
		BackendServer.ROUTES.put("a006_queryzwd", c -> {
			String code = c.get("trainCode").trim();
			List<JSONObject> trains = "-1".equals(code) || code.isEmpty() ? TimetableRoutes.trains()
					: TimetableRoutes.trainsByCode(code);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject train : trains) {
				rows.add(delayRow(train, rows.size() + 1));
			}
			return BackendServer.list(after(rows, c.getInt("lastId", 0)));
		});
	}

	/** The page after row number lastId. */
	static List<JSONObject> after(List<JSONObject> rows, int lastId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : rows) {
			if (row.optInt("RN") > lastId && out.size() < PAGE) {
				out.add(row);
			}
		}
		return out;
	}

	/** Trains leaving the station, in order of departure, numbered RN from 1. */
	static List<JSONObject> waitingRows(String tel, String stationName) throws Exception {
		List<JSONObject[]> leaving = new ArrayList<JSONObject[]>();
		for (JSONObject train : TimetableRoutes.trains()) {
			JSONArray stops = train.getJSONArray("stops");
			for (int i = 0; i < stops.length() - 1; i++) {
				if (stops.getJSONArray(i).getString(0).equals(tel)) {
					leaving.add(new JSONObject[] { train, new JSONObject().put("i", i) });
				}
			}
		}
		Collections.sort(leaving, (a, b) -> depart(a).compareTo(depart(b)));
		JSONObject roomsByStation = TimetableRoutes.data().getJSONObject("waiting_rooms");
		JSONArray rooms = roomsByStation.optJSONArray(tel);
		int now = now();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject[] item : leaving) {
			JSONObject train = item[0];
			JSONArray stops = train.getJSONArray("stops");
			String depart = depart(item);
			int n = rows.size() + 1;
			int left = TimetableRoutes.clock(depart) - now;
			String status = left < 0 ? "已开车" : left <= 15 ? "正在检票" : "候车";
			rows.add(new JSONObject().put("RN", n)
					.put("C001", train.optString("code") + "/" + TimetableRoutes.name(stops.getJSONArray(stops.length() - 1).getString(0)))
					.put("C002", depart.substring(0, 2) + ":" + depart.substring(2))
					.put("C003", "A" + ((n - 1) % 16 + 1))
					.put("C007", rooms == null ? "候车室" : rooms.getString((n - 1) % rooms.length()))
					.put("status", status).put("NAME", stationName));
		}
		return rows;
	}

	private static String depart(JSONObject[] item) {
		try {
			return item[0].getJSONArray("stops").getJSONArray(item[1].getInt("i")).getString(2);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A train today: its stops with scheduled (tdTime) and actual (sjTime) times and the delay. */
	static JSONObject delayRow(JSONObject train, int rn) throws Exception {
		JSONArray stops = train.getJSONArray("stops");
		JSONObject delay = null;
		JSONArray delays = TimetableRoutes.data().getJSONArray("delays");
		for (int i = 0; i < delays.length(); i++) {
			if (delays.getJSONObject(i).optString("train").equals(train.optString("code"))) {
				delay = delays.getJSONObject(i);
			}
		}
		JSONArray infos = new JSONArray();
		int late = 0;
		for (int i = 0; i < stops.length(); i++) {
			JSONArray stop = stops.getJSONArray(i);
			if (delay != null && stop.getString(0).equals(delay.optString("station"))) {
				late = delay.getInt("minutes");
			} else if (late > 0) {
				late = Math.max(0, late - delay.getInt("recover"));
			}
			String scheduled = stop.getString(1);
			int actual = TimetableRoutes.clock(scheduled) + late;
			infos.put(new JSONObject().put("station", TimetableRoutes.name(stop.getString(0)))
					.put("tdTime", hhmm(TimetableRoutes.clock(scheduled))).put("sjTime", hhmm(actual))
					.put("late", late > 0 ? "晚点" + late + "分" : "正点"));
		}
		String start = stops.getJSONArray(0).getString(2);
		return new JSONObject().put("RN", rn).put("trainNo", train.optString("code"))
				.put("sfStation", TimetableRoutes.name(stops.getJSONArray(0).getString(0)))
				.put("zdStation", TimetableRoutes.name(stops.getJSONArray(stops.length() - 1).getString(0)))
				.put("sfDate", TimetableRoutes.today() + " " + hhmm(TimetableRoutes.clock(start)))
				.put("stationInfos", infos);
	}

	static String hhmm(int minutes) {
		int m = ((minutes % 1440) + 1440) % 1440;
		return String.format("%02d:%02d", m / 60, m % 60);
	}

	static int now() {
		Calendar cal = Calendar.getInstance();
		return cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
	}

	static String date() {
		return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(Calendar.getInstance().getTime());
	}
}

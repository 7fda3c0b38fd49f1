package com.just.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in commands of the timetable screens (part of the backend stand-in, see BackendServer):
 * trains between two stations (304030, also 30403), a train by its code (30203), its stops
 * (30204, 302040), its fares between two of its stops (30404), tickets left (30402), the sale
 * periods per bureau (30108) and the global sale window (30109), and ticket orders per ID
 * number (403011).
 *
 * Everything is computed from stubs/server/tickets-data.json: trains with their stops
 * (telecode, arrival, departure, km from the origin) and seats per class, fare rates per km,
 * sale rules per bureau and ticket orders. Station names come from the app's station data file
 * src/main/assets/sql/stations.sql. Times are HHmm; fares are in tenths of a yuan (order prices
 * in fen); tickets left are the seats of a class less the stored orders on that train and date.
 */
final class TimetableRoutes {
	private static final String DATA = "stubs/server/tickets-data.json";
	private static final String STATIONS = "src/main/assets/sql/stations.sql";

	/** Seat classes: price keys (tenths of a yuan per km from "rates") and the tickets-left key. */
	private static final String[][] SEAT_PRICES = { { "SW", "SW_price" }, { "ZY", "ZY_price" }, { "ZE", "ZE_price" },
			{ "YZ", "YZ_price" }, { "YW_S", "YW_Sprice" }, { "YW_Z", "YW_Zprice" }, { "YW_X", "YW_Xprice" },
			{ "RW_S", "RW_Sprice" }, { "RW_X", "RW_Xprice" } };
	private static final Map<String, String> SEAT_NAMES = new HashMap<String, String>();

	static {
		SEAT_NAMES.put("SW", "商务座");
		SEAT_NAMES.put("ZY", "一等座");
		SEAT_NAMES.put("ZE", "二等座");
		SEAT_NAMES.put("YZ", "硬座");
		SEAT_NAMES.put("YW", "硬卧");
		SEAT_NAMES.put("RW", "软卧");
	}

	private static JSONObject data;
	private static Map<String, String> stationNames;

	private TimetableRoutes() {
	}

	static void register() {
		// 两站间车次: 先后经停出发站和到达站的列车
		BackendServer.Route between = c -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject train : trains()) {
				int[] seg = segment(train, c.get("fromStationTelCode"), c.get("toStationTelCode"));
				if (seg != null) {
					rows.add(sectionRow(train, seg[0], seg[1]));
				}
			}
			sortByStart(rows);
			return BackendServer.list(rows);
		};
		BackendServer.ROUTES.put("304030", between);
		BackendServer.ROUTES.put("30403", between);
		// 按车次查询: 车次以所给字头开始的列车, 全程
		BackendServer.ROUTES.put("30203", c -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject train : trainsByCode(c.get("trainParts"))) {
				JSONArray stops = train.getJSONArray("stops");
				JSONObject row = sectionRow(train, 0, stops.length() - 1);
				// 全程: 终到时刻叫 end_time, 没有出发/到达站
				row.put("end_time", row.remove("arrive_time"));
				row.remove("from_station_telecode");
				row.remove("to_station_telecode");
				rows.add(row);
			}
			sortByStart(rows);
			return BackendServer.list(rows);
		});
		// 经停站: 按内部车次号, 否则按车次
		BackendServer.ROUTES.put("30204", c -> {
			JSONObject train = trainByNo(c.get("trainNo"));
			if (train == null && !trainsByCode(c.get("trainCode")).isEmpty()) {
				train = trainsByCode(c.get("trainCode")).get(0);
			}
			return BackendServer.list(train == null ? new ArrayList<JSONObject>() : stopRows(train));
		});
		BackendServer.ROUTES.put("302040", c -> {
			List<JSONObject> found = trainsByCode(c.get("trainParts"));
			return BackendServer.list(found.isEmpty() ? found : stopRows(found.get(0)));
		});
		// 区间票价: 一条车次在两站间的行程和票价
		BackendServer.ROUTES.put("30404", c -> {
			JSONObject train = trainByNo(c.get("trainNo"));
			int[] seg = train == null ? null : segment(train, c.get("fromStationTelcode"), c.get("toStationTelcode"));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			if (seg != null) {
				rows.add(sectionRow(train, seg[0], seg[1]));
			}
			return BackendServer.list(rows);
		});
		// 余票: 各席别定员减去该日该车次区间重叠的订单
		BackendServer.ROUTES.put("30402", c -> {
			JSONObject train = trainByNo(c.get("trainCode"));
			int[] seg = train == null ? null : segment(train, c.get("fromStationTel"), c.get("toStationTel"));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			if (seg != null) {
				rows.add(ticketsLeft(train, c.get("trainDate"), seg[0], seg[1]));
			}
			return BackendServer.list(rows);
		});
		// 起售时间: 该地区各站的起售时点, 预售期按全局售票窗口
		BackendServer.ROUTES.put("30108", c -> {
			JSONObject sales = data().getJSONObject("sales");
			JSONArray rules = sales.getJSONArray("rules");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (int i = 0; i < rules.length(); i++) {
				JSONObject rule = rules.getJSONObject(i);
				if (rule.optString("bureau").equals(c.get("bureauCode"))) {
					rows.add(periods(sales, rule.optString("change_hour")).put("station_telecode", rule.optString("station"))
							.put("ticket_type", rule.optString("ticket_type")).put("train_class", rule.optString("train_class")));
				}
			}
			// 其它(*)排在最后
			Collections.sort(rows, (a, b) -> Boolean.compare("*".equals(a.optString("station_telecode")),
					"*".equals(b.optString("station_telecode"))));
			return BackendServer.list(rows);
		});
		BackendServer.ROUTES.put("30109", c -> {
			JSONObject sales = data().getJSONObject("sales");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			rows.add(periods(sales, sales.optString("change_hour")).put("reserve_type", "DP"));
			return BackendServer.list(rows);
		});
		// 订单: 证件号、乘车日期、车次都相符的车票
		BackendServer.ROUTES.put("403011", c -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject order : orders()) {
				if (order.optString("id_no").equalsIgnoreCase(c.get("cardno").trim())
						&& order.optString("train_code").equalsIgnoreCase(c.get("train_code").trim())
						&& date(order.optInt("day")).equals(c.get("train_date"))) {
					JSONObject row = orderRow(order);
					if (row != null) {
						rows.add(row);
					}
				}
			}
			return BackendServer.list(rows);
		});
		SitesRoutes.register();
	}

	// ---- timetable ----

	static List<JSONObject> trains() throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray all = data().getJSONArray("trains");
		for (int i = 0; i < all.length(); i++) {
			out.add(all.getJSONObject(i));
		}
		return out;
	}

	/** Trains whose code starts with the given part (case ignored); none for an empty part. */
	static List<JSONObject> trainsByCode(String part) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		String p = part.trim().toUpperCase(Locale.ROOT);
		if (p.isEmpty()) {
			return out;
		}
		for (JSONObject train : trains()) {
			if (train.optString("code").equals(p)) {
				out.add(0, train);
			} else if (train.optString("code").startsWith(p)) {
				out.add(train);
			}
		}
		return out;
	}

	static JSONObject trainByNo(String trainNo) throws Exception {
		for (JSONObject train : trains()) {
			if (train.optString("train_no").equalsIgnoreCase(trainNo.trim())) {
				return train;
			}
		}
		return null;
	}

	/** Stop indexes of from and to when the train calls at from before to, else null. */
	static int[] segment(JSONObject train, String fromTel, String toTel) throws Exception {
		JSONArray stops = train.getJSONArray("stops");
		int from = -1;
		for (int i = 0; i < stops.length(); i++) {
			String tel = stops.getJSONArray(i).getString(0);
			if (tel.equalsIgnoreCase(fromTel.trim()) && from < 0) {
				from = i;
			} else if (tel.equalsIgnoreCase(toTel.trim()) && from >= 0) {
				return new int[] { from, i };
			}
		}
		return null;
	}

	/** Minutes from the origin's departure to the arrival (0) or departure (1) at stop i. */
	static int minutes(JSONObject train, int i, int which) throws Exception {
		JSONArray stops = train.getJSONArray("stops");
		int day = 0;
		int last = clock(stops.getJSONArray(0).getString(2));
		int start = last;
		for (int k = 0; k <= i; k++) {
			for (int w = 1; w <= 2; w++) {
				if (k == i && w - 1 > which) {
					break;
				}
				int t = clock(stops.getJSONArray(k).getString(w));
				if (t < last) {
					day++;
				}
				last = t;
			}
		}
		return day * 1440 + last - start;
	}

	static int clock(String hhmm) {
		return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(2, 4));
	}

	/** A journey from stop i to stop j: times, duration, day change and fares. */
	static JSONObject sectionRow(JSONObject train, int i, int j) throws Exception {
		JSONArray stops = train.getJSONArray("stops");
		JSONArray from = stops.getJSONArray(i);
		JSONArray to = stops.getJSONArray(j);
		JSONArray first = stops.getJSONArray(0);
		JSONArray last = stops.getJSONArray(stops.length() - 1);
		int depart = minutes(train, i, 1);
		int arrive = minutes(train, j, 0);
		int startClock = clock(first.getString(2));
		JSONObject row = new JSONObject().put("train_no", train.optString("train_no"))
				.put("train_num", train.optString("code")).put("station_train_code", train.optString("code"))
				.put("start_station_telecode", first.getString(0)).put("start_station_name", name(first.getString(0)))
				.put("end_station_telecode", last.getString(0)).put("end_station_name", name(last.getString(0)))
				.put("from_station_telecode", from.getString(0)).put("to_station_telecode", to.getString(0))
				.put("start_time", from.getString(2)).put("arrive_time", to.getString(1))
				.put("lishi", String.valueOf(arrive - depart))
				.put("day_difference", String.valueOf((startClock + arrive) / 1440 - (startClock + depart) / 1440));
		int km = to.getInt(3) - from.getInt(3);
		JSONObject rates = data().getJSONObject("rates");
		JSONObject seats = train.getJSONObject("seats");
		for (String[] seat : SEAT_PRICES) {
			if (seats.has(seat[0].split("_")[0])) {
				row.put(seat[1], String.valueOf(Math.round(km * rates.getDouble(seat[0]) * 10)));
			}
		}
		return row;
	}

	static void sortByStart(List<JSONObject> rows) {
		Collections.sort(rows, (a, b) -> a.optString("start_time").compareTo(b.optString("start_time")));
	}

	/** The stop list: station_no, names, times and running_time (minutes from the origin). */
	static List<JSONObject> stopRows(JSONObject train) throws Exception {
		JSONArray stops = train.getJSONArray("stops");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; i < stops.length(); i++) {
			JSONArray stop = stops.getJSONArray(i);
			rows.add(new JSONObject().put("station_no", String.format("%02d", i + 1))
					.put("station_name", name(stop.getString(0))).put("station_telecode", stop.getString(0))
					.put("arrive_time", stop.getString(1)).put("start_time", stop.getString(2))
					.put("running_time", String.valueOf(minutes(train, i, 0)))
					.put("station_train_code", train.optString("code")));
		}
		return rows;
	}

	/** Tickets left per seat class for the journey from stop i to stop j on a date. */
	static JSONObject ticketsLeft(JSONObject train, String trainDate, int i, int j) throws Exception {
		JSONObject seats = train.getJSONObject("seats");
		JSONObject row = new JSONObject().put("train_no", train.optString("train_no"))
				.put("station_train_code", train.optString("code"));
		for (Iterator<String> it = seats.keys(); it.hasNext();) {
			String seat = it.next();
			int left = seats.getInt(seat);
			for (JSONObject order : orders()) {
				int[] seg = segment(train, order.optString("from"), order.optString("to"));
				if (order.optString("train_code").equals(train.optString("code"))
						&& date(order.optInt("day")).equals(trainDate)
						&& order.optString("seat").split("_")[0].equals(seat) && seg != null && seg[0] < j && i < seg[1]) {
					left--;
				}
			}
			row.put(seat + "_num", String.valueOf(Math.max(left, 0)));
		}
		return row;
	}

	// ---- sale periods ----

	/** Days on sale before and after the change hour, from the presale window. */
	static JSONObject periods(JSONObject sales, String changeHour) throws Exception {
		int days = sales.getInt("presale_days");
		String first = String.valueOf(sales.getInt("first_day"));
		return new JSONObject().put("change_hour", changeHour).put("from_period_1", first)
				.put("to_period_1", String.valueOf(days - 2)).put("from_period_2", first)
				.put("to_period_2", String.valueOf(days - 1));
	}

	// ---- orders ----

	static List<JSONObject> orders() throws Exception {
		if (!BackendServer.TABLES.containsKey("ticket_order")) {
			JSONArray seed = data().getJSONArray("orders");
			for (int i = 0; i < seed.length(); i++) {
				BackendServer.table("ticket_order").add(new JSONObject(seed.getJSONObject(i).toString()));
			}
		}
		return BackendServer.table("ticket_order");
	}

	/** An order as 403011 answers it: its journey from the timetable, price in fen. */
	static JSONObject orderRow(JSONObject order) throws Exception {
		List<JSONObject> found = trainsByCode(order.optString("train_code"));
		if (found.isEmpty() || !found.get(0).optString("code").equals(order.optString("train_code"))) {
			return null;
		}
		JSONObject train = found.get(0);
		int[] seg = segment(train, order.optString("from"), order.optString("to"));
		if (seg == null) {
			return null;
		}
		JSONObject section = sectionRow(train, seg[0], seg[1]);
		String seat = order.optString("seat");
		String priceKey = null;
		for (String[] s : SEAT_PRICES) {
			if (s[0].equals(seat)) {
				priceKey = s[1];
			}
		}
		JSONArray stops = train.getJSONArray("stops");
		String trainDate = date(order.optInt("day"));
		JSONObject row = new JSONObject(order.toString());
		row.put("train_date", trainDate).put("board_train_code", train.optString("code"))
				.put("from_station_name", name(order.optString("from"))).put("to_station_name", name(order.optString("to")))
				.put("start_time", section.optString("start_time")).put("arrive_time", section.optString("arrive_time"))
				.put("distance", String.valueOf(stops.getJSONArray(seg[1]).getInt(3) - stops.getJSONArray(seg[0]).getInt(3)))
				.put("seat_name", SEAT_NAMES.get(seat.split("_")[0]))
				.put("ticket_price", String.valueOf(Long.parseLong(section.optString(priceKey, "0")) * 10))
				.put("limit_time", trainDate + section.optString("start_time") + "00");
		return row;
	}

	/** Today plus days, as yyyyMMdd. */
	static String date(int days) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, days);
		return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(cal.getTime());
	}

	// ---- data ----

	static synchronized JSONObject data() throws Exception {
		if (data == null) {
			File file = new File(System.getProperty("basedir", "."), DATA);
			data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		}
		return data;
	}

	/** Station name of a telecode, from the app's station data file. */
	static synchronized String name(String telecode) throws Exception {
		if (stationNames == null) {
			Map<String, String> names = new LinkedHashMap<String, String>();
			File file = new File(System.getProperty("basedir", "."), STATIONS);
			Matcher m = Pattern.compile("INSERT INTO Stations \\([^)]*\\) VALUES \\('([A-Z]+)', '([^']*)'")
					.matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			while (m.find()) {
				names.put(m.group(1), m.group(2));
			}
			stationNames = names;
		}
		String name = stationNames.get(telecode);
		return name == null ? telecode : name;
	}

	/** Telecode of a station name, or null. */
	static String telecode(String stationName) throws Exception {
		name("");
		for (Map.Entry<String, String> e : stationNames.entrySet()) {
			if (e.getValue().equals(stationName.trim())) {
				return e.getKey();
			}
		}
		return null;
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}
}

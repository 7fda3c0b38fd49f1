package com.just.stub;

import static com.just.stub.BackendServer.add;
import static com.just.stub.BackendServer.error;
import static com.just.stub.BackendServer.item;
import static com.just.stub.BackendServer.list;
import static com.just.stub.BackendServer.ok;
import static com.just.stub.BackendServer.table;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Stand-in commands of the meal-ordering and porter (red cap) screens (part of the backend
 * stand-in, see BackendServer). Products ("a006_meal_product") are sold on the trains named in
 * their "train_codes"; a006_meal_productlist lists those of a train for a travel date (today or
 * later) with their praise and comment counts and, for limited products, the stock left that day
 * after the orders already taken. Praises and comments are stored per product (a006_praise_add,
 * a006_comment_add); a006_comment_query pages the comments newest first by "rowid" (the comment
 * id: the next page holds the ids below "lastid", 10 a page, 309 past the end). a006_meal_add
 * checks the contact fields, the train, the products and the stock, prices the items itself and
 * stores the order and its items per user; a006_meal_query lists a user's orders (orderid "-1")
 * or the items of one order. Porter orders: a006_recieve_add (the time must be
 * "yyyy-MM-dd HH:mm:ss") and a006_recieve_query per user. Seed records:
 * stubs/server/meals-data.json.
 */
public final class MealRoutes {
	static final String PRODUCTS = "a006_meal_product";
	static final String COMMENTS = "a006_meal_comment";
	static final String PRAISES = "a006_meal_praise";
	static final String ORDERS = "a006_meal_order";
	static final String ORDER_ITEMS = "a006_meal_orderitem";
	static final String PORTER_ORDERS = "a006_recieve";
	static final int COMMENT_PAGE = 10;

	private MealRoutes() {
	}

	static void register() {
		BackendServer.ROUTES.put("a006_meal_productlist", c -> {
			Date day = travelDay(c.get("trainDate"));
			if (day == null) {
				return error("400", "乘车日期无效");
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject p : products(c.get("trainCode"))) {
				if (!"-1".equals(c.get("productid")) && !c.get("productid").isEmpty()
						&& !c.get("productid").equals(p.optString("productid"))) {
					continue;
				}
				JSONObject row = new JSONObject(p.toString());
				row.remove("train_codes");
				String id = p.optString("productid");
				row.put("comment_count", BackendServer.where(table(COMMENTS), "productid", id).size());
				row.put("praise_count", BackendServer.where(table(PRAISES), "productid", id).size());
				if (p.optInt("islimit") == 1) {
					row.put("store_count", p.optInt("store_count") - ordered(c.get("trainCode"), c.get("trainDate"), id));
				}
				rows.add(row);
			}
			if (rows.isEmpty()) {
				return error("309", "该车次当日暂无餐品");
			}
			return list(rows);
		});
		BackendServer.ROUTES.put("a006_praise_add", c -> {
			if (product(c.get("productId")) == null) {
				return error("404", "餐品不存在");
			}
			add(PRAISES, new JSONObject().put("productid", c.get("productId")).put("usernumber", c.get("usernumber")));
			return ok("点赞成功");
		});
		BackendServer.ROUTES.put("a006_comment_add", c -> {
			if (product(c.get("productId")) == null) {
				return error("404", "餐品不存在");
			}
			if (c.get("content").trim().isEmpty()) {
				return error("400", "请输入评论内容");
			}
			add(COMMENTS, new JSONObject().put("productid", c.get("productId")).put("user_number", c.get("usernumber"))
					.put("username", c.get("username")).put("content", c.get("content").trim()));
			return ok("评论成功");
		});
		BackendServer.ROUTES.put("a006_comment_query", c -> {
			int last = c.getInt("lastid", 0);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject row : byIdDescending(BackendServer.where(table(COMMENTS), "productid", c.get("productId")))) {
				if (last <= 0 || row.optInt("id") < last) {
					rows.add(new JSONObject(row.toString()).put("rowid", row.optInt("id")));
				}
			}
			if (c.get("productId").isEmpty()) {
				rows.clear();
			}
			if (rows.isEmpty()) {
				return error("309", last > 0 ? "没有更多评论了" : "暂无评论");
			}
			return list(BackendServer.page(rows, 1, COMMENT_PAGE));
		});
		BackendServer.ROUTES.put("a006_meal_add", c -> {
			String user = c.get("userNumber").isEmpty() ? c.get("usernumber") : c.get("userNumber");
			if (user.isEmpty()) {
				return error("401", "请先登录");
			}
			if (c.get("carriage").trim().isEmpty() || c.get("seat").trim().isEmpty()) {
				return error("400", "请输入车厢号和座位号");
			}
			if (c.get("mobile").trim().isEmpty()) {
				return error("400", "请输入联系手机");
			}
			if (!c.get("mobile").trim().matches("1\\d{10}")) {
				return error("400", "手机号码格式不正确");
			}
			if (c.get("username").trim().isEmpty()) {
				return error("400", "请输入联系人");
			}
			Date day = travelDay(c.get("trainDate"));
			if (day == null) {
				return error("400", "乘车日期无效");
			}
			JSONArray items = c.params.optJSONArray("items");
			if (items == null && !c.get("items").isEmpty()) {
				items = new JSONArray(c.get("items"));
			}
			if (items == null || items.length() == 0) {
				return error("400", "请选择餐品");
			}
			List<JSONObject> lines = new ArrayList<JSONObject>();
			double total = 0;
			int count = 0;
			for (int i = 0; i < items.length(); i++) {
				JSONObject it = items.getJSONObject(i);
				JSONObject p = product(it.optString("productid"));
				if (p == null || !onTrain(p, c.get("trainCode"))) {
					return error("404", "该车次没有所选餐品");
				}
				int n = Integer.parseInt(it.optString("count", "0").trim());
				if (n <= 0) {
					return error("400", "餐品数量无效");
				}
				if (p.optInt("islimit") == 1
						&& ordered(c.get("trainCode"), c.get("trainDate"), p.optString("productid")) + n > p.optInt("store_count")) {
					return error("410", p.optString("name") + "库存不足");
				}
				total += Double.parseDouble(p.optString("price")) * n;
				count += n;
				lines.add(new JSONObject().put("productid", p.optString("productid")).put("name", p.optString("name"))
						.put("type", p.optString("type")).put("price", p.optString("price")).put("count", n)
						.put("unit_name", p.optString("unit_name")).put("logo_url", p.optString("logo_url")));
			}
			String stamp = new SimpleDateFormat("yyyyMMdd").format(new Date());
			String orderid = "DC" + stamp + String.format("%04d", table(ORDERS).size() + 1);
			// 24 小时内的订单(time_type 0): 乘车日在明天此时之前
			int timeType = day.getTime() - System.currentTimeMillis() < 24L * 3600 * 1000 ? 0 : 1;
			add(ORDERS, new JSONObject().put("orderid", orderid).put("usernumber", user)
					.put("train_date", c.get("trainDate")).put("train_code", c.get("trainCode").toUpperCase())
					.put("boxno", c.get("carriage").trim()).put("bedno", c.get("seat").trim())
					.put("phone", c.get("mobile").trim()).put("username", c.get("username").trim())
					.put("total_price", price(total)).put("total_count", count)
					.put("process_result", 0).put("pay_result", 0).put("time_type", String.valueOf(timeType)));
			for (JSONObject line : lines) {
				add(ORDER_ITEMS, line.put("orderid", orderid));
			}
			return item(new JSONObject().put("orderid", orderid).put("time_type", timeType)
					.put("total_price", price(total)).put("total_count", count)).put("info", "下单成功");
		});
		BackendServer.ROUTES.put("a006_meal_query", c -> {
			String user = c.get("usernumber");
			List<JSONObject> orders = BackendServer.where(table(ORDERS), "usernumber", user);
			if (user.isEmpty()) {
				orders.clear();
			}
			String orderid = c.get("orderid");
			if (orderid.isEmpty() || "-1".equals(orderid)) {
				return list(byIdDescending(orders));
			}
			if (BackendServer.where(orders, "orderid", orderid).isEmpty()) {
				return error("309", "订单不存在");
			}
			return list(BackendServer.where(table(ORDER_ITEMS), "orderid", orderid));
		});
		BackendServer.ROUTES.put("a006_recieve_add", c -> {
			if (c.get("usernumber").isEmpty()) {
				return error("401", "请先登录");
			}
			if (c.get("stationName").trim().isEmpty()) {
				return error("400", "请选择车站");
			}
			if (travelDay(c.get("trainDate")) == null) {
				return error("400", "乘车日期无效");
			}
			SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			timeFormat.setLenient(false);
			String time = c.get("requireTime").trim();
			try {
				if (!timeFormat.format(timeFormat.parse(time)).equals(time)) {
					return error("400", "接送时间格式不正确");
				}
			} catch (ParseException e) {
				return error("400", "接送时间格式不正确");
			}
			if (c.get("address").trim().isEmpty() || c.get("baggage").trim().isEmpty()) {
				return error("400", "请输入接送地点和行李情况");
			}
			String stamp = new SimpleDateFormat("yyyyMMdd").format(new Date());
			add(PORTER_ORDERS, new JSONObject()
					.put("orderid", "HM" + stamp + String.format("%04d", table(PORTER_ORDERS).size() + 1))
					.put("usernumber", c.get("usernumber")).put("train_date", c.get("trainDate"))
					.put("station_name", c.get("stationName").trim()).put("typeid", c.getInt("typeId", 0))
					.put("require_time", time).put("station_address", c.get("address").trim())
					.put("baggage", c.get("baggage").trim()).put("note", c.get("note")).put("price", c.get("price"))
					.put("process_result", 0).put("pay_result", 0));
			return ok("预约成功");
		});
		BackendServer.ROUTES.put("a006_recieve_query", c -> {
			List<JSONObject> rows = BackendServer.where(table(PORTER_ORDERS), "usernumber", c.get("usernumber"));
			if (c.get("usernumber").isEmpty()) {
				rows.clear();
			}
			if (!c.get("orderid").isEmpty() && !"-1".equals(c.get("orderid"))) {
				rows = BackendServer.where(rows, "orderid", c.get("orderid"));
			}
			return list(byIdDescending(rows));
		});
	}

	/** The travel day of yyyyMMdd when it is today or later, else null. */
	private static Date travelDay(String trainDate) {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		f.setLenient(false);
		try {
			Date day = f.parse(trainDate.trim());
			Calendar today = Calendar.getInstance();
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);
			today.set(Calendar.MILLISECOND, 0);
			return day.before(today.getTime()) ? null : day;
		} catch (ParseException e) {
			return null;
		}
	}

	private static List<JSONObject> products(String trainCode) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject p : table(PRODUCTS)) {
			if (onTrain(p, trainCode)) {
				out.add(p);
			}
		}
		return out;
	}

	private static boolean onTrain(JSONObject product, String trainCode) {
		String code = trainCode.trim().toUpperCase();
		for (String t : product.optString("train_codes").split(",")) {
			if (!code.isEmpty() && t.trim().equals(code)) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject product(String productid) {
		List<JSONObject> rows = BackendServer.where(table(PRODUCTS), "productid", productid);
		return productid.isEmpty() || rows.isEmpty() ? null : rows.get(0);
	}

	/** Units of a product already ordered on a train and day. */
	private static int ordered(String trainCode, String trainDate, String productid) {
		int n = 0;
		for (JSONObject order : table(ORDERS)) {
			if (order.optString("train_code").equalsIgnoreCase(trainCode.trim()) && order.optString("train_date").equals(trainDate)) {
				for (JSONObject line : BackendServer.where(table(ORDER_ITEMS), "orderid", order.optString("orderid"))) {
					if (line.optString("productid").equals(productid)) {
						n += line.optInt("count");
					}
				}
			}
		}
		return n;
	}

	private static List<JSONObject> byIdDescending(List<JSONObject> rows) {
		List<JSONObject> out = new ArrayList<JSONObject>(rows);
		Collections.sort(out, (a, b) -> b.optInt("id") - a.optInt("id"));
		return out;
	}

	/** 25.0 as "25", 37.5 as "37.5". */
	private static String price(double value) {
		return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
	}
}

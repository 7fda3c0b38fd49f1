package com.just.stub;

import static com.just.stub.BackendServer.error;
import static com.just.stub.BackendServer.list;
import static com.just.stub.BackendServer.table;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in commands of the news and lost-and-found screens and the web pages the app opens (part
 * of the backend stand-in, see BackendServer). Notices ("a006_notice"; the ones of this file join
 * those of the base seed) are listed per "typeId" newest first
 * (a006_notice_query; "rowid" is the notice id, the next page holds the ids below "lastId", 10 a
 * page, 309 past the end); each row links ("desc_url") to its page here. Lost goods ("a006_losegood", a006_losegood_query2) are
 * filtered by train date (yyyyMMdd), train code and a keyword found in the description, place or
 * stations ("-1" = any); unfiltered lists are paged by "rowid" like the notices, filtered ones
 * come as one page. Web pages under /rmip_a006/html/: claim.html (认领须知, base info
 * URL_HTML_001), passenger.html (重点旅客须知, URL_HTML_002), take_ticket.html (an online-service
 * answer), broadcast.html (广铁播报: the notices of type 4, res/values/net.xml broadcast_url) and
 * notice?id=N. The weather
 * (cmd_queryweather) is answered by StartRoutes. Seed records: stubs/server/info-data.json.
 */
public final class InfoRoutes {
	static final String NOTICES = "a006_notice";
	static final String LOST_GOODS = "a006_losegood";
	static final int PAGE = 10;
	static final String BROADCAST = "4";

	private InfoRoutes() {
	}

	static void register() {
		BackendServer.ROUTES.put("a006_notice_query", c -> {
			int last = c.getInt("lastId", 0);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject row : byIdDescending(BackendServer.where(table(NOTICES), "typeid", c.get("typeId")))) {
				if (last <= 0 || row.optInt("id") < last) {
					JSONObject out = new JSONObject(row.toString()).put("rowid", row.optInt("id"))
							.put("publish_time", row.optString("create_time"));
					if (!row.has("desc_url")) {
						out.put("desc_url", base() + "notice?id=" + row.optString("id"));
					}
					rows.add(out);
				}
			}
			if (c.get("typeId").isEmpty()) {
				rows.clear();
			}
			if (rows.isEmpty()) {
				return error("309", last > 0 ? "没有更多资讯了" : "暂无资讯");
			}
			return list(BackendServer.page(rows, 1, PAGE));
		});
		BackendServer.ROUTES.put("a006_losegood_query2", c -> {
			String date = any(c.get("trainDate"));
			String code = any(c.get("trainCode")).toUpperCase();
			String keyword = any(c.get("keyword"));
			boolean filtered = !date.isEmpty() || !code.isEmpty() || !keyword.isEmpty();
			int last = c.getInt("lastId", 0);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject row : byIdDescending(table(LOST_GOODS))) {
				if (!date.isEmpty() && !row.optString("train_date").replace("-", "").startsWith(date)) {
					continue;
				}
				if (!code.isEmpty() && !row.optString("train_code").equalsIgnoreCase(code)) {
					continue;
				}
				if (!keyword.isEmpty() && !(row.optString("feature") + " " + row.optString("location") + " "
						+ row.optString("station_name") + " " + row.optString("own_station")).contains(keyword)) {
					continue;
				}
				if (!filtered && last > 0 && row.optInt("id") >= last) {
					continue;
				}
				rows.add(new JSONObject(row.toString()).put("rowid", row.optInt("id")));
			}
			if (rows.isEmpty()) {
				return error("309", filtered ? "没有符合条件的失物" : "没有更多失物信息了");
			}
			return list(filtered ? rows : BackendServer.page(rows, 1, PAGE));
		});
	}

	/** GET /rmip_a006/html/...: the pages the base info and the notices link to. */
	static void page(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			String html = null;
			if ("claim.html".equals(name)) {
				html = html("认领须知", "<p>1. 认领失物请携带本人有效身份证件到失物所在车站办理。</p>"
						+ "<p>2. 请准确说出失物的特征、遗失时间和车次。</p>"
						+ "<p>3. 失物保管期限为九十天，逾期按规定处理。</p>");
			} else if ("passenger.html".equals(name)) {
				html = html("重点旅客须知", "<p>老、幼、病、残、孕旅客可提前预约车站重点旅客服务。</p>"
						+ "<p>请至少提前一天预约，并在开车前一小时到车站服务台。</p>");
			} else if ("take_ticket.html".equals(name)) {
				html = html("网上购票后如何取票", "<p>1. 凭购票时使用的有效身份证件到车站售票窗口、代售点或自动售票机取票。</p>"
						+ "<p>2. 请在开车前留出足够的取票时间，春运期间请提前一小时到站。</p>");
			} else if ("broadcast.html".equals(name)) {
				// 广铁播报: 播报公告 (typeid 4) 的列表, 放在页面脚本要找的 wx_single 里, 其第一个 div 是标题栏
				StringBuilder items = new StringBuilder();
				synchronized (BackendServer.TABLES) {
					for (JSONObject row : byIdDescending(BackendServer.where(table(NOTICES), "typeid", BROADCAST))) {
						items.append("<li><a href=\"notice?id=").append(row.optString("id")).append("\">").append(row.optString("title"))
								.append("</a> ").append(row.optString("create_time")).append("</li>");
					}
				}
				html = html("广铁播报", "<div id=\"wx_single\"><div>广铁播报</div><ul>" + items + "</ul></div>");
			} else if ("notice".equals(name)) {
				String query = ex.getRequestURI().getRawQuery();
				String id = query == null ? "" : query.replaceAll("(?:^|.*&)id=([^&]*).*", "$1");
				synchronized (BackendServer.TABLES) {
					for (JSONObject row : BackendServer.where(table(NOTICES), "id", id)) {
						html = html(row.optString("title"), "<p>" + row.optString("create_time") + "</p><p>"
								+ row.optString("content") + "</p>");
					}
				}
			}
			BackendServer.send(ex, html == null ? 404 : 200, null, (html == null ? html("页面不存在", "") : html).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			ex.close();
		}
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
				+ title + "</h3>" + body + "</body></html>";
	}

	private static String base() {
		return "http://127.0.0.1:" + BackendServer.PORT + "/rmip_a006/html/";
	}

	/** "-1" (or nothing) means any. */
	private static String any(String value) {
		return "-1".equals(value.trim()) ? "" : value.trim();
	}

	private static List<JSONObject> byIdDescending(List<JSONObject> rows) {
		List<JSONObject> out = new ArrayList<JSONObject>(rows);
		Collections.sort(out, (a, b) -> b.optInt("id") - a.optInt("id"));
		return out;
	}
}

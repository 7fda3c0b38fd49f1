package com.just.stub;

import static com.just.stub.BackendServer.add;
import static com.just.stub.BackendServer.error;
import static com.just.stub.BackendServer.list;
import static com.just.stub.BackendServer.now;
import static com.just.stub.BackendServer.ok;
import static com.just.stub.BackendServer.page;
import static com.just.stub.BackendServer.table;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Stand-in commands of the complaint, advice and feedback screens (part of the backend stand-in,
 * see BackendServer). Complaints ("a006_cporder") come in as the multipart a006_usercp_service2
 * with up to three photos, kept with their bytes, which the photo URLs serve; they are
 * listed per user newest first (a006_cporder_list, pages of "pagesize" rows, 20 by default),
 * cancelled (a006_cporder_cancel: only while under review) and updated (a006_cporder_update) by
 * id. Station replies per complaint (a006_usercp_zdbacklist) come from "a006_usercp_zdback".
 * Advice per user (a006_advise_add, a006_advise_query) and feedback from the settings screen
 * (a006_useradvise_add) are stored as sent. Seed records: stubs/server/complaint-data.json.
 */
public final class ComplaintRoutes {
	static final String COMPLAINTS = "a006_cporder";
	static final String STATION_REPLIES = "a006_usercp_zdback";
	static final String ADVICE = "a006_advise";
	static final String FEEDBACK = "a006_useradvise";
	/** The uploaded photos: "file" (orderid_name) and the bytes as "data" (base64). */
	static final String PHOTOS = "a006_cporder_photo";
	/** result: 0 已完成, 1 处理中, 2 审核中, 3 审核不通过, 4 取消 */
	static final int UNDER_REVIEW = 2;
	static final int CANCELLED = 4;

	private ComplaintRoutes() {
	}

	static void register() {
		BackendServer.ROUTES.put("a006_usercp_service2", c -> {
			if (c.get("user_number").isEmpty()) {
				return error("401", "请先登录");
			}
			if (c.get("content").trim().isEmpty()) {
				return error("400", "请输入投诉内容");
			}
			String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
			JSONObject row = new JSONObject()
					.put("orderid", "TS" + day + String.format("%04d", table(COMPLAINTS).size() + 1))
					.put("user_number", c.get("user_number")).put("calling", c.get("user_number"))
					.put("username", c.get("username")).put("sex", c.get("sex"))
					.put("call_zd", c.get("station_name")).put("traincode", c.get("traincode"))
					.put("unitname", c.get("unitname")).put("call_nr", c.get("content"))
					.put("yw_type", c.get("yw_type")).put("yw_ly", c.get("yw_ly"))
					.put("iscallback", c.get("iscallback")).put("result", UNDER_REVIEW)
					.put("zd_proc_status", "").put("back_counts", "0")
					.put("start_time", now()).put("yw_timelimit", later(3))
					// 投诉时间按表单的 yyyy-MM-dd HH:mm 存成 yyyy-MM-dd HH:mm:ss
					.put("create_time", c.get("create_time").length() == 16 ? c.get("create_time") + ":00" : c.get("create_time"));
			int n = 0;
			for (int i = 1; i <= 3; i++) {
				String name = c.get("image" + i);
				if (!name.isEmpty() && c.files.containsKey("image" + i)) {
					n++;
					String file = row.getString("orderid") + "_" + name;
					String url = "http://127.0.0.1:" + BackendServer.PORT + "/rmip_a006/upload/images/" + file;
					row.put("image_name" + n, name).put("image_url" + n, url).put("logo_url" + n, url);
					table(PHOTOS).add(new JSONObject().put("file", file)
							.put("data", Base64.getEncoder().encodeToString(c.files.get("image" + i))));
				}
			}
			add(COMPLAINTS, row);
			return ok("投诉提交成功");
		});
		BackendServer.ROUTES.put("a006_cporder_list", c -> {
			List<JSONObject> rows = newestFirst(BackendServer.where(table(COMPLAINTS), "user_number", c.get("user_number")));
			if (c.get("user_number").isEmpty()) {
				rows.clear();
			}
			return list(page(rows, c.getInt("page", 1), c.getInt("pagesize", 20)));
		});
		BackendServer.ROUTES.put("a006_cporder_cancel", c -> {
			JSONObject row = complaint(c.get("user_number"), c.get("orderid"));
			if (row == null) {
				return error("404", "投诉不存在");
			}
			if (row.optInt("result") != UNDER_REVIEW) {
				return error("400", "该投诉已受理，不能撤单");
			}
			row.put("result", CANCELLED);
			return ok("撤单成功");
		});
		BackendServer.ROUTES.put("a006_cporder_update", c -> {
			JSONObject row = complaint(c.get("user_number"), c.get("orderid"));
			if (row == null) {
				return error("404", "投诉不存在");
			}
			row.put("call_nr", c.get("content")).put("username", c.get("username")).put("sex", c.get("sex"))
					.put("call_zd", c.get("station_name")).put("yw_ly", c.get("yw_ly"))
					.put("traincode", c.get("traincode")).put("unitname", c.get("unitname"))
					.put("iscallback", c.get("iscallback"));
			return ok("修改成功");
		});
		BackendServer.ROUTES.put("a006_usercp_zdbacklist", c -> {
			List<JSONObject> rows = newestFirst(BackendServer.where(table(STATION_REPLIES), "orderid", c.get("orderid")));
			if (c.get("orderid").isEmpty()) {
				rows.clear();
			}
			return list(rows);
		});
		BackendServer.ROUTES.put("a006_advise_add", c -> {
			if (c.get("content").trim().isEmpty()) {
				return error("400", "请输入建议内容");
			}
			add(ADVICE, new JSONObject().put("usernumber", c.get("usernumber")).put("ctype", "建议")
					.put("contenttxt", c.get("content")).put("complaintime", now()));
			return ok("建议提交成功");
		});
		BackendServer.ROUTES.put("a006_advise_query", c -> {
			List<JSONObject> rows = newestFirst(BackendServer.where(table(ADVICE), "usernumber", c.get("usernumber")));
			if (c.get("usernumber").isEmpty()) {
				rows.clear();
			}
			return list(page(rows, c.getInt("page", 1), c.getInt("pagesize", 20)));
		});
		BackendServer.ROUTES.put("a006_useradvise_add", c -> {
			add(FEEDBACK, new JSONObject().put("username", c.get("username")).put("phone", c.get("phone"))
					.put("content", c.get("content")));
			return ok("提交成功，感谢您的反馈");
		});
	}

	private static JSONObject complaint(String user, String orderid) {
		for (JSONObject row : table(COMPLAINTS)) {
			if (row.optString("orderid").equals(orderid) && row.optString("user_number").equals(user)) {
				return row;
			}
		}
		return null;
	}

	/** Later records first: stored order reversed. */
	private static List<JSONObject> newestFirst(List<JSONObject> rows) {
		List<JSONObject> out = new ArrayList<JSONObject>(rows);
		Collections.reverse(out);
		return out;
	}

	private static String later(int days) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + days * 24L * 3600 * 1000));
	}

	/** GET /rmip_a006/upload/images/orderid_name: a complaint's photo as it was uploaded. */
	static void photo(HttpExchange ex) {
		String path = ex.getRequestURI().getPath();
		byte[] data = null;
		synchronized (BackendServer.TABLES) {
			for (JSONObject row : BackendServer.where(table(PHOTOS), "file", path.substring(path.lastIndexOf('/') + 1))) {
				data = Base64.getDecoder().decode(row.optString("data"));
			}
		}
		BackendServer.send(ex, data == null ? 404 : 200, null, data == null ? new byte[0] : data);
	}
}

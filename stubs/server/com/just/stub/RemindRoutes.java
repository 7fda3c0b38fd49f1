package com.just.stub;

import static com.just.stub.BackendServer.add;
import static com.just.stub.BackendServer.error;
import static com.just.stub.BackendServer.list;
import static com.just.stub.BackendServer.ok;
import static com.just.stub.BackendServer.table;
import static com.just.stub.BackendServer.where;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in commands of the reminder screens (part of the backend stand-in, see BackendServer):
 * reminders ("a006_alert") are stored per user with a "seqid" (a006_alert_add), listed by alert
 * time (a006_alert_query), changed (a006_alert_update, by "seqid"), switched on or off
 * (a006_alert_updatestatus, "status" 1/0 by "seqId") and deleted (a006_alert_delete, by "seqId"),
 * each only for the user who made it. A new reminder is on. No seed records.
 */
public final class RemindRoutes {
	static final String ALERTS = "a006_alert";

	private RemindRoutes() {
	}

	static void register() {
		BackendServer.ROUTES.put("a006_alert_query", c -> {
			if (c.get("usernumber").isEmpty()) {
				return error("401", "请先登录");
			}
			List<JSONObject> rows = new ArrayList<JSONObject>(where(table(ALERTS), "usernumber", c.get("usernumber")));
			Collections.sort(rows, (a, b) -> a.optString("alert_time").compareTo(b.optString("alert_time")));
			return list(rows);
		});
		BackendServer.ROUTES.put("a006_alert_add", c -> {
			if (c.get("usernumber").isEmpty()) {
				return error("401", "请先登录");
			}
			String missing = missing(c);
			if (missing != null) {
				return error("400", missing);
			}
			JSONObject row = fill(new JSONObject().put("usernumber", c.get("usernumber")).put("status", 1), c);
			add(ALERTS, row);
			row.put("seqid", row.getString("id"));
			return ok("提醒添加成功");
		});
		BackendServer.ROUTES.put("a006_alert_update", c -> {
			JSONObject row = alert(c.get("usernumber"), c.get("seqid"));
			if (row == null) {
				return error("404", "提醒不存在");
			}
			String missing = missing(c);
			if (missing != null) {
				return error("400", missing);
			}
			fill(row, c);
			return ok("提醒修改成功");
		});
		BackendServer.ROUTES.put("a006_alert_updatestatus", c -> {
			JSONObject row = alert(c.get("usernumber"), c.get("seqId"));
			if (row == null) {
				return error("404", "提醒不存在");
			}
			row.put("status", "1".equals(c.get("status")) ? 1 : 0);
			return ok(row.optInt("status") == 1 ? "提醒已开启" : "提醒已关闭");
		});
		BackendServer.ROUTES.put("a006_alert_delete", c -> {
			JSONObject row = alert(c.get("usernumber"), c.get("seqId"));
			if (row == null) {
				return error("404", "提醒不存在");
			}
			table(ALERTS).remove(row);
			return ok("提醒已删除");
		});
	}

	/** The fields of the add/update form, as the list gives them back. */
	private static JSONObject fill(JSONObject row, BackendServer.Call c) throws Exception {
		return row.put("train_date", c.get("trainDate")).put("train_code", c.get("trainCode"))
				.put("station_name", c.get("stationName")).put("alert_time", c.get("alertTime"))
				.put("alert_type", c.get("alertType")).put("alert_name", c.get("alertName"))
				.put("alert_model", c.get("alertModel")).put("alert_content", c.get("alertContent"));
	}

	private static String missing(BackendServer.Call c) {
		if (c.get("trainCode").isEmpty() || c.get("stationName").isEmpty()) {
			return "车次和车站不能为空";
		}
		if (!c.get("alertTime").matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) {
			return "提醒时间格式不正确";
		}
		return null;
	}

	/** The user's reminder with that seqid, or null. */
	private static JSONObject alert(String user, String seqId) {
		if (user.isEmpty() || seqId.isEmpty()) {
			return null;
		}
		for (JSONObject row : where(table(ALERTS), "usernumber", user)) {
			if (seqId.equals(row.optString("seqid"))) {
				return row;
			}
		}
		return null;
	}
}

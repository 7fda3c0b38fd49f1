package com.just.stub;

import static com.just.stub.BackendServer.add;
import static com.just.stub.BackendServer.error;
import static com.just.stub.BackendServer.item;
import static com.just.stub.BackendServer.list;
import static com.just.stub.BackendServer.ok;
import static com.just.stub.BackendServer.page;
import static com.just.stub.BackendServer.table;
import static com.just.stub.BackendServer.where;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in commands of the online service, key-passenger and identity-check screens (part of the
 * backend stand-in, see BackendServer).
 * - Online service: question types (a006_online_quest_typelist); questions of a type, or found by
 *   the words of a typed question (a006_online_question_query_page, pages of "pagesize" rows, 10
 *   by default, with "pagecount"; a006_online_question_query, all of them); the answer of a
 *   question by its exact text (a006_online_answer_query, counting the click); the knowledge base
 *   (a006_online_question_query_lib, pages, searched by words). Rows are numbered in "rowid" in
 *   the order found.
 * - Key passengers: bookings per user (a006_travel_query2, newest first; a006_travel_add2 stores
 *   the form as a booking waiting to be accepted).
 * - Identity check: a card type and number looked up in a small register of people
 *   (user_checkcardvalid, the mobile must be the registered one); the contacts of a registered
 *   account (contactor_checkvalid, pages of 5 with the total in "records").
 * Seed records: stubs/server/service-data.json.
 */
public final class ServiceRoutes {
	static final String TYPES = "a006_online_qtype";
	static final String QUESTIONS = "a006_online_question";
	static final String TRAVELS = "a006_travel";
	static final String PEOPLE = "user_register";
	static final String CONTACTS = "user_contactor";
	static final int CONTACT_PAGE_SIZE = 5;

	private ServiceRoutes() {
	}

	static void register() {
		// 问题类型
		BackendServer.ROUTES.put("a006_online_quest_typelist", c -> {
			return list(new ArrayList<JSONObject>(table(TYPES)));
		});
		// 按类型名或问题的词找问题, 分页, 带总页数
		BackendServer.ROUTES.put("a006_online_question_query_page", c -> {
			List<JSONObject> found = search(c.get("keyname"), true);
			int size = c.getInt("pagesize", 10);
			int pageNo = c.getInt("pagenum", 1);
			if (found.isEmpty()) {
				return error("309", "没有找到相关问题");
			}
			List<JSONObject> rows = numbered(found, pageNo, size);
			JSONObject reply = list(rows);
			reply.getJSONObject("item").put("pagecount", (found.size() + size - 1) / size);
			return reply;
		});
		// 旧版: 找到的全部问题
		BackendServer.ROUTES.put("a006_online_question_query", c -> {
			List<JSONObject> found = search(c.get("keyname"), true);
			return list(numbered(found, 1, Math.max(1, found.size())));
		});
		// 问题的答案: 按问题原文, 并记一次点击
		BackendServer.ROUTES.put("a006_online_answer_query", c -> {
			String name = strip(c.get("name"));
			for (JSONObject q : table(QUESTIONS)) {
				if (strip(q.optString("question")).equals(name)) {
					q.put("clickcount", q.optInt("clickcount") + 1);
					for (JSONObject t : where(table(TYPES), "typeid", q.optString("typeid"))) {
						t.put("clickcount", t.optInt("clickcount") + 1);
					}
					List<JSONObject> rows = new ArrayList<JSONObject>();
					rows.add(new JSONObject().put("question", q.optString("question")).put("answer", q.optString("answer"))
							.put("isurl", q.optInt("isurl")).put("url", q.optString("url")));
					return list(rows);
				}
			}
			return error("309", "没有找到答案");
		});
		// 知识库: 按词找, 空词为全部, 分页
		BackendServer.ROUTES.put("a006_online_question_query_lib", c -> {
			List<JSONObject> found = search(c.get("keyname"), false);
			return list(numbered(found, c.getInt("pagenum", 1), c.getInt("pagesize", 20)));
		});

		// 重点旅客预约: 本人的, 新的在前; orderid 为 -1 时全部
		BackendServer.ROUTES.put("a006_travel_query2", c -> {
			if (c.get("usernumber").isEmpty()) {
				return error("401", "请先登录");
			}
			List<JSONObject> rows = new ArrayList<JSONObject>(where(table(TRAVELS), "usernumber", c.get("usernumber")));
			if (!c.get("orderid").isEmpty() && !"-1".equals(c.get("orderid"))) {
				rows = where(rows, "id", c.get("orderid"));
			}
			Collections.sort(rows, (a, b) -> b.optInt("id") - a.optInt("id"));
			return list(rows);
		});
		BackendServer.ROUTES.put("a006_travel_add2", c -> {
			if (c.get("usernumber").isEmpty()) {
				return error("401", "请先登录");
			}
			String date = c.get("trainDate");
			if (!date.matches("\\d{8}") || c.get("trainCode").isEmpty() || c.get("fromStation").isEmpty()
					|| c.get("toStation").isEmpty()) {
				return error("400", "乘车日期、车次和发到站不能为空");
			}
			JSONObject row = new JSONObject().put("usernumber", c.get("usernumber")).put("ctype", c.get("itemName"))
					.put("time_on", date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6) + " 00:00:00")
					.put("train_num", c.get("trainCode")).put("station_on", c.get("fromStation"))
					.put("station_up", c.get("toStation")).put("car_num", c.get("boxNo")).put("seat_no", c.get("bedNo"))
					.put("special_type", c.get("serviceObject")).put("contenttxt", c.get("serviceDesc"))
					.put("special_name", c.get("contactor")).put("s_sex", c.get("sex")).put("tel_num", c.get("phone"))
					.put("special_other", c.getInt("specialOther", 0)).put("card_type", c.get("card_type"))
					.put("card_num", c.get("card_num")).put("status", 1).put("suggest", "").put("follow_up", "");
			add(TRAVELS, row);
			return ok("预约成功，请等待车站受理");
		});

		// 身份核验: 证件类型和号码查登记, 手机号须是登记的
		BackendServer.ROUTES.put("user_checkcardvalid", c -> {
			JSONObject person = person(c.get("cardtype"), c.get("cardid"));
			if (person == null) {
				return error("309", "没有查到该证件的注册信息");
			}
			if (!person.optString("mobile").equals(c.get("mobile"))) {
				return error("300", "手机号码与注册信息不一致");
			}
			return item(new JSONObject(person.toString()));
		});
		// 常用联系人核验: 已登记账户的联系人, 每页 5 条
		BackendServer.ROUTES.put("contactor_checkvalid", c -> {
			JSONObject person = null;
			for (JSONObject p : where(table(PEOPLE), "account", c.get("account"))) {
				if (p.optString("cardid").equalsIgnoreCase(c.get("cardid"))) {
					person = p;
				}
			}
			if (c.get("account").isEmpty() || person == null) {
				return error("309", "没有查到该账户的注册信息");
			}
			List<JSONObject> rows = where(table(CONTACTS), "account", c.get("account"));
			JSONArray items = new JSONArray();
			for (JSONObject row : page(rows, c.getInt("page", 1), CONTACT_PAGE_SIZE)) {
				items.put(new JSONObject().put("username", row.optString("username")).put("cardname", row.optString("cardname"))
						.put("nation", row.optString("nation")).put("status", row.optString("status"))
						.put("cardid", row.optString("cardid")));
			}
			return item(new JSONObject().put("items", items).put("records", String.valueOf(rows.size())));
		});
	}

	/**
	 * A type's questions when the key is a type name; else the questions holding the key's words
	 * (or, for longer words, two-character pieces of them), best match first. An empty key finds
	 * nothing in the chat (byType) and every question in the knowledge base.
	 */
	private static List<JSONObject> search(String key, boolean byType) throws Exception {
		String k = strip(key);
		List<JSONObject> out = new ArrayList<JSONObject>();
		if (byType) {
			for (JSONObject t : table(TYPES)) {
				if (t.optString("typename").equals(k)) {
					for (JSONObject q : where(table(QUESTIONS), "typeid", t.optString("typeid"))) {
						out.add(withType(q));
					}
					return out;
				}
			}
			if (k.isEmpty()) {
				return out;
			}
		}
		final List<int[]> scores = new ArrayList<int[]>();
		List<JSONObject> questions = table(QUESTIONS);
		for (int i = 0; i < questions.size(); i++) {
			int score = k.isEmpty() ? 1 : score(questions.get(i).optString("question"), key);
			if (score > 0) {
				scores.add(new int[] { i, score });
			}
		}
		Collections.sort(scores, (a, b) -> a[1] != b[1] ? b[1] - a[1]
				: questions.get(b[0]).optInt("clickcount") - questions.get(a[0]).optInt("clickcount"));
		for (int[] s : scores) {
			out.add(withType(questions.get(s[0])));
		}
		return out;
	}

	/** Whole words count their length twice; of a longer word missing whole, each 2-character piece found counts 1. */
	private static int score(String question, String key) {
		int score = 0;
		for (String word : key.split("[\\s\\p{Punct}？，。！、；：“”（）]+")) {
			if (word.isEmpty()) {
				continue;
			}
			if (question.contains(word)) {
				score += word.length() * 2;
			} else {
				for (int i = 0; i + 2 <= word.length(); i++) {
					if (question.contains(word.substring(i, i + 2))) {
						score++;
					}
				}
			}
		}
		return score;
	}

	private static JSONObject withType(JSONObject q) throws Exception {
		JSONObject row = new JSONObject(q.toString());
		for (JSONObject t : where(table(TYPES), "typeid", q.optString("typeid"))) {
			row.put("typename", t.optString("typename"));
		}
		return row;
	}

	/** Page pageNo of the rows, each numbered in "rowid" by its place in all of them. */
	private static List<JSONObject> numbered(List<JSONObject> rows, int pageNo, int size) throws Exception {
		List<JSONObject> out = page(rows, pageNo, size);
		int first = (Math.max(1, pageNo) - 1) * size;
		for (int i = 0; i < out.size(); i++) {
			out.set(i, new JSONObject(out.get(i).toString()).put("rowid", String.valueOf(first + i + 1)));
		}
		return out;
	}

	private static JSONObject person(String cardType, String cardId) {
		for (JSONObject p : where(table(PEOPLE), "cardtype", cardType)) {
			if (!cardId.isEmpty() && p.optString("cardid").equalsIgnoreCase(cardId.trim())) {
				return p;
			}
		}
		return null;
	}

	/** The text without spaces and a closing question mark. */
	private static String strip(String text) {
		return text.trim().replaceAll("[?？\\s]+$", "");
	}
}

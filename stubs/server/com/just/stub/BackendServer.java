package com.just.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend (rmip_a006), which can't be had here.
 *
 * POST /rmip_a006/doAction takes the app's JSON envelope {appcode, func, timestamp, checkcode,
 * version, paralist}; POST /rmip_a006/upload/doAction takes the same envelope or a multipart form
 * with ?func=... in the URL. It routes on func through ROUTES and answers
 * {func, status, info, model, datatype, item}: "200" with item.list (datatype 1) or one item
 * (datatype 2), "309" when a query finds nothing, "501" for an unknown func. The checkcode is
 * ignored (the native library that makes it is absent). Records live in memory in TABLES, seeded
 * at each start from the SEEDS files of stubs/server; submissions are stored and returned by later
 * queries. Commands are added to ROUTES with the screens that send them. Other paths serve the
 * pictures the records name (ads, weather icons, meal logos and images) from stubs/server/pictures.
 */
public final class BackendServer {
	public static final int PORT = 8050;

	/** One command: computes the reply from the call. */
	public interface Route {
		JSONObject handle(Call call) throws Exception;
	}

	/** One request: func, parameters (paralist or form fields), uploaded files, user from Authorization. */
	public static final class Call {
		public final String func;
		public final JSONObject params;
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();
		public final String user;

		Call(String func, JSONObject params, String user) {
			this.func = func;
			this.params = params;
			this.user = user;
		}

		public String get(String key) {
			return params.optString(key, "");
		}

		public int getInt(String key, int def) {
			try {
				return Integer.parseInt(get(key).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	public static final Map<String, Route> ROUTES = new HashMap<String, Route>();
	public static final Map<String, List<JSONObject>> TABLES = new HashMap<String, List<JSONObject>>();
	/** The seed files of stubs/server, each {table: [rows]}: the base records and those of each area. */
	private static final String[] SEEDS = { "backend-data.json", "account-data.json", "complaint-data.json",
			"info-data.json", "meals-data.json", "service-data.json", "start-data.json" };
	private static HttpServer server;

	static {
		// 基础配置: 比请求的 update_time 新的参数, 加上服务器时间
		ROUTES.put("a006_basecfg", c -> {
			List<JSONObject> rows = newer(table("a006_basecfg"), "update_time", c.get("update_time"));
			rows.add(new JSONObject().put("paraname", "SERVER_TIME").put("paravalue", now()));
			return list(rows);
		});
		// 新消息数量: 编号大于 seqid 的公告
		ROUTES.put("a006_message_count", c -> {
			int last = c.getInt("seqid", 0);
			int max = last;
			int count = 0;
			for (JSONObject row : table("a006_notice")) {
				int id = row.optInt("id");
				if (id > last) {
					count++;
					max = Math.max(max, id);
				}
			}
			return item(new JSONObject().put("news_id", String.valueOf(max)).put("news_count", count));
		});
		// 增量同步: 比请求的 updateTime 新的记录
		ROUTES.put("a006_station", c -> list(newer(table("a006_station"), "updatetime", c.get("updateTime"))));
		ROUTES.put("a006_mealtype_query", c -> list(newer(table("a006_meal_producttype"), "update_time", c.get("updateTime"))));
		ROUTES.put("a006_trainno_query", c -> list(newer(table("a006_trainno"), "update_time", c.get("updateTime"))));
		// 崩溃日志: JSON 的 crash_content, 或表单上传的文件
		ROUTES.put("a006_crash_add", c -> {
			JSONObject row = new JSONObject().put("user_name", c.get("user_name")).put("crash_content", c.get("crash_content"));
			for (byte[] file : c.files.values()) {
				row.put("crash_content", new String(file, StandardCharsets.UTF_8));
			}
			add("a006_crash", row);
			return ok("提交成功");
		});
		AccountRoutes.register();
		ComplaintRoutes.register();
		StartRoutes.register();
		ServiceRoutes.register();
		RemindRoutes.register();
		MealRoutes.register();
		InfoRoutes.register();
		TimetableRoutes.register();
	}

	private BackendServer() {
	}

	/** Starts the server on 127.0.0.1:port with the seed records; does nothing if it runs. */
	public static synchronized void start(int port) throws Exception {
		if (server != null) {
			return;
		}
		TABLES.clear();
		for (String name : SEEDS) {
			File seed = new File(System.getProperty("basedir", "."), "stubs/server/" + name);
			JSONObject data = new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
			for (Iterator<String> it = data.keys(); it.hasNext();) {
				String table = it.next();
				JSONArray rows = data.getJSONArray(table);
				for (int i = 0; i < rows.length(); i++) {
					table(table).add(rows.getJSONObject(i));
				}
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/rmip_a006/", BackendServer::serve);
		server.createContext("/rmip_a006/html/", InfoRoutes::page);
		server.createContext("/rmip_a006/upload/images/", ComplaintRoutes::photo);
		server.createContext("/", BackendServer::picture);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static void main(String[] args) throws Exception {
		start(PORT);
	}

	private static void serve(HttpExchange ex) {
		String func = "";
		JSONObject reply;
		try {
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			Call call;
			String user = user(ex.getRequestHeaders().getFirst("Authorization"));
			if (type != null && type.startsWith("multipart/form-data")) {
				String query = ex.getRequestURI().getRawQuery();
				Matcher m = Pattern.compile("(?:^|&)func=([^&]*)").matcher(query == null ? "" : query);
				func = m.find() ? m.group(1) : "";
				call = new Call(func, new JSONObject(), user);
				parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), call);
			} else {
				JSONObject env = new JSONObject(new String(body, StandardCharsets.UTF_8));
				func = env.optString("func");
				JSONObject params = env.optJSONObject("paralist");
				call = new Call(func, params == null ? new JSONObject() : params, user);
			}
			Route route = ROUTES.get(func);
			synchronized (TABLES) {
				reply = route == null ? error("501", "请求内容无效") : route.handle(call);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = error("500", "系统繁忙,请稍后重试...");
		}
		try {
			reply.put("func", func);
		} catch (Exception e) {
			e.printStackTrace();
		}
		send(ex, 200, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** GET /ad/..., /weather/..., /meal/...: the pictures the records name, from stubs/server/pictures. */
	private static void picture(HttpExchange ex) {
		File file = new File(System.getProperty("basedir", "."), "stubs/server/pictures" + ex.getRequestURI().getPath());
		try {
			send(ex, file.isFile() ? 200 : 404, null, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Answers with the bytes; a null type is taken from the path's name (a page when it has none). */
	static void send(HttpExchange ex, int status, String type, byte[] out) {
		try {
			if (type == null) {
				type = URLConnection.guessContentTypeFromName(ex.getRequestURI().getPath());
			}
			ex.getResponseHeaders().set("Content-Type", type == null ? "text/html;charset=UTF-8" : type);
			ex.sendResponseHeaders(status, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ex.close();
	}

	// ---- replies ----

	/** 200 with item.list (datatype 1), or 309 when there are no rows. */
	public static JSONObject list(List<JSONObject> rows) throws Exception {
		if (rows.isEmpty()) {
			return error("309", "没有数据");
		}
		return reply("200", "查询成功", 1).put("item", new JSONObject().put("list", new JSONArray(rows)));
	}

	/** 200 with a single item (datatype 2). */
	public static JSONObject item(JSONObject item) throws Exception {
		return reply("200", "查询成功", 2).put("item", item);
	}

	/** 200 with no data, for submissions. */
	public static JSONObject ok(String info) throws Exception {
		return reply("200", info, 0);
	}

	public static JSONObject error(String status, String info) {
		return reply(status, info, 0);
	}

	private static JSONObject reply(String status, String info, int datatype) {
		try {
			return new JSONObject().put("status", status).put("info", info).put("model", 0).put("datatype", datatype);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- records ----

	public static List<JSONObject> table(String name) {
		List<JSONObject> rows = TABLES.get(name);
		if (rows == null) {
			rows = new ArrayList<JSONObject>();
			TABLES.put(name, rows);
		}
		return rows;
	}

	/** Stores a submitted record with the next "id" and a "create_time" unless it has them. */
	public static JSONObject add(String name, JSONObject row) throws Exception {
		int max = 0;
		for (JSONObject r : table(name)) {
			max = Math.max(max, r.optInt("id"));
		}
		if (!row.has("id")) {
			row.put("id", String.valueOf(max + 1));
		}
		if (!row.has("create_time")) {
			row.put("create_time", now());
		}
		table(name).add(row);
		return row;
	}

	/** Rows whose field equals value; an empty value keeps all rows. */
	public static List<JSONObject> where(List<JSONObject> rows, String field, String value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : rows) {
			if (value == null || value.isEmpty() || value.equals(row.optString(field))) {
				out.add(row);
			}
		}
		return out;
	}

	/** Rows whose time field is later than since (yyyy-MM-dd HH:mm:ss); an empty since keeps all. */
	public static List<JSONObject> newer(List<JSONObject> rows, String field, String since) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : rows) {
			if (since == null || since.isEmpty() || row.optString(field).compareTo(since) > 0) {
				out.add(row);
			}
		}
		return out;
	}

	/** Page pageNo (from 1) of pageSize rows. */
	public static List<JSONObject> page(List<JSONObject> rows, int pageNo, int pageSize) {
		int from = Math.max(0, (pageNo - 1) * pageSize);
		return new ArrayList<JSONObject>(rows.subList(Math.min(from, rows.size()), Math.min(from + pageSize, rows.size())));
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// ---- wire ----

	/** The user name of "Basic base64(user:pass)" or of the bare base64 the upload sends. */
	private static String user(String auth) {
		if (auth == null) {
			return "";
		}
		try {
			String text = new String(Base64.getDecoder().decode(auth.replaceFirst("^Basic ", "").trim()), StandardCharsets.UTF_8);
			return text.contains(":") ? text.substring(0, text.indexOf(':')) : text;
		} catch (IllegalArgumentException e) {
			return "";
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Call call) throws Exception {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary;
		int pos = text.indexOf(delimiter);
		while (pos >= 0) {
			int start = pos + delimiter.length();
			if (text.startsWith("--", start)) {
				break;
			}
			int next = text.indexOf("\r\n" + delimiter, start);
			if (next < 0) {
				break;
			}
			String part = text.substring(start + 2, next);
			int split = part.indexOf("\r\n\r\n");
			String headers = part.substring(0, split);
			byte[] content = part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
			if (name.find()) {
				if (file.find()) {
					call.files.put(name.group(1), content);
					call.params.put(name.group(1), file.group(1));
				} else {
					call.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next + 2;
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}

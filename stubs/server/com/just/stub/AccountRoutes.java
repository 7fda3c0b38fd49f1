package com.just.stub;

import static com.just.stub.BackendServer.add;
import static com.just.stub.BackendServer.error;
import static com.just.stub.BackendServer.item;
import static com.just.stub.BackendServer.ok;
import static com.just.stub.BackendServer.table;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Random;

/**
 * Stand-in commands of the account screens (part of the backend stand-in, see BackendServer):
 * a user store in table "a006_user" with the password's MD5 as the app sends it. Register
 * (a006_userreg; 400 when the mobile or e-mail is taken; by mobile the SMS code must match),
 * log in (a006_userlogin by mobile or e-mail; 401 unknown user, 402 wrong password; the reply
 * item is the user without the password), SMS codes per mobile (a006_sms_checkcode_sec, kept in
 * "a006_sms_code"; every text "sent" is kept in "a006_sms_outbox"), password reset
 * (a006_findpwd: type 0 by e-mail, type 1 by mobile and SMS code, which sets a new password and
 * "sends" it), password change (a006_updatepwd), profile (a006_userupdate) and signature
 * (a006_usersign) updates, stored and returned by the next login. Seed records come from
 * stubs/server/account-data.json, loaded again after each start of the server.
 */
public final class AccountRoutes {
	static final String USERS = "a006_user";
	static final String CODES = "a006_sms_code";
	static final String OUTBOX = "a006_sms_outbox";
	private static final Random RANDOM = new Random();

	private AccountRoutes() {
	}

	static void register() {
		BackendServer.ROUTES.put("a006_userreg", c -> {
			String mobile = c.get("user_number");
			String email = c.get("email");
			if (mobile.isEmpty() || c.get("password").isEmpty()) {
				return error("400", "注册信息不完整");
			}
			if (find(mobile) != null || (!email.isEmpty() && find(email) != null)) {
				return error("400", "该用户已注册");
			}
			// 手机注册(flag 0)须带该手机号的验证码
			if ("0".equals(c.get("flag")) && !takeCode(mobile, c.get("checkcode"))) {
				return error("403", "验证码错误");
			}
			JSONObject user = new JSONObject().put("user_number", mobile).put("email", email)
					.put("password", c.get("password")).put("username", mobile).put("integral", 0)
					.put("sign", "").put("city", "").put("qq", "").put("birthday", "").put("sex", 1);
			add(USERS, user);
			return ok("注册成功");
		});
		BackendServer.ROUTES.put("a006_userlogin", c -> {
			JSONObject user = find(c.get("username"));
			if (user == null) {
				return error("401", "用户不存在");
			}
			if (!user.optString("password").equals(c.get("password"))) {
				return error("402", "密码错误");
			}
			JSONObject body = new JSONObject(user.toString());
			body.remove("password");
			return item(body);
		});
		BackendServer.ROUTES.put("a006_sms_checkcode_sec", c -> {
			String mobile = c.get("usernumber");
			if (mobile.isEmpty()) {
				return error("400", "请输入手机号码");
			}
			// type 1 (找回密码) 要求手机号已注册
			if ("1".equals(c.get("type")) && find(mobile) == null) {
				return error("401", "该手机号未注册");
			}
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			table(CODES).removeIf(r -> mobile.equals(r.optString("mobile")));
			add(CODES, new JSONObject().put("mobile", mobile).put("code", code).put("type", c.get("type")));
			send(mobile, "您的验证码是" + code);
			return ok("验证码已发送，请注意查收");
		});
		BackendServer.ROUTES.put("a006_findpwd", c -> {
			if ("0".equals(c.get("type"))) {
				if (find(c.get("email")) == null) {
					return error("401", "该邮箱未注册");
				}
				return ok("重置密码邮件已发送");
			}
			String mobile = c.get("mobile");
			JSONObject user = find(mobile);
			if (user == null) {
				return error("401", "该手机号未注册");
			}
			if (!takeCode(mobile, c.get("checkcode"))) {
				return error("403", "验证码错误");
			}
			String password = String.format("%06d", RANDOM.nextInt(1000000));
			user.put("password", md5(password));
			send(mobile, "您的新密码是" + password);
			return ok("新密码已发送到您的手机");
		});
		BackendServer.ROUTES.put("a006_updatepwd", c -> {
			JSONObject user = find(c.get("usernumber"));
			if (user == null) {
				return error("401", "用户不存在");
			}
			if (!user.optString("password").equals(c.get("password"))) {
				return error("402", "原密码错误");
			}
			user.put("password", c.get("newPassword"));
			return ok("密码修改成功，请重新登录");
		});
		BackendServer.ROUTES.put("a006_userupdate", c -> {
			// 用户由请求的 Authorization 认出, 否则按 e-mail
			JSONObject user = find(c.user);
			if (user == null) {
				user = find(c.get("email"));
			}
			if (user == null) {
				return error("401", "用户不存在");
			}
			for (Iterator<String> it = c.params.keys(); it.hasNext();) {
				String key = it.next();
				String value = c.get(key);
				// 界面总是发空的 sign/cardid/province/address: 空值不覆盖已存的资料
				if (value.isEmpty() || "email".equals(key)) {
					continue;
				}
				user.put(key, "sex".equals(key) ? (Object) c.getInt(key, 1) : value);
			}
			return ok("保存成功");
		});
		BackendServer.ROUTES.put("a006_usersign", c -> {
			JSONObject user = find(c.get("usernumber"));
			if (user == null) {
				return error("401", "用户不存在");
			}
			user.put("sign", c.get("signatrue"));
			return ok("签名已更新");
		});
	}

	/** The user whose mobile (user_number) or e-mail is key; null for none. */
	static JSONObject find(String key) {
		if (key == null || key.isEmpty()) {
			return null;
		}
		for (JSONObject user : table(USERS)) {
			if (key.equals(user.optString("user_number")) || key.equalsIgnoreCase(user.optString("email"))) {
				return user;
			}
		}
		return null;
	}

	/** True when code is the last one issued to mobile; a matched code is used up. */
	private static boolean takeCode(String mobile, String code) {
		for (JSONObject row : table(CODES)) {
			if (mobile.equals(row.optString("mobile")) && !code.isEmpty() && code.equals(row.optString("code"))) {
				table(CODES).remove(row);
				return true;
			}
		}
		return false;
	}

	private static void send(String mobile, String text) throws Exception {
		add(OUTBOX, new JSONObject().put("mobile", mobile).put("content", text));
	}

	static String md5(String text) throws Exception {
		byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		StringBuilder out = new StringBuilder();
		for (byte b : digest) {
			out.append(String.format("%02x", b & 0xff));
		}
		return out.toString();
	}
}

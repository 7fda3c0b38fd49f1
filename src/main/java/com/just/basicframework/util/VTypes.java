/*
 * Checks email addresses and mainland mobile numbers with static regexes; input is trimmed first,
 * and null fails both checks.
 */
package com.just.basicframework.util;

import java.util.regex.Pattern;

/**
 * 常用输入格式校验：电子邮箱、手机号码。
 */
public final class VTypes {

	/**
	 * Requires a dotted domain ending in at least two letters, so user@localhost fails.
	 */
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/** 大陆手机号码：1开头，第二位3-9，共11位数字 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	private VTypes() {
	}

	public static boolean isEmail(String text) {
		return text != null && EMAIL.matcher(text.trim()).matches();
	}

	public static boolean isMobile(String text) {
		return text != null && MOBILE.matcher(text.trim()).matches();
	}
}

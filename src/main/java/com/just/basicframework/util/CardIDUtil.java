/*
 * Validates an ID number in order: length, digits, birth date, province code and, for 18
 * characters, the weighted check character. It returns the first failing reason, or an empty
 * string when all checks pass. A 15-digit number is checked as an 18-digit body with the century
 * inserted. hideMonthDay masks the month and day digits by position alone.
 */
package com.just.basicframework.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 居民身份证号码工具：校验号码（15位或18位）并遮住出生月日。
 */
public final class CardIDUtil {

	/** 18位号码前17位的加权因子 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	/** 加权和模11所对应的校验码 */
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	/** 省级行政区划代码（号码前两位） */
	private static final String AREA_CODES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,91,";

	private CardIDUtil() {
	}

	/**
	 * 校验身份证号码。
	 * 
	 * @return 号码有效时返回空串，否则返回原因。
	 */
	public static String IDCardValidate(String idStr) {
		if (idStr == null || (idStr.length() != 15 && idStr.length() != 18)) {
			return "身份证号码长度应该为15位或18位。";
		}
		// 15位号码补全世纪后按18位的前17位校验
		String body = idStr.length() == 18 ? idStr.substring(0, 17)
				: idStr.substring(0, 6) + "19" + idStr.substring(6, 15);
		for (int i = 0; i < body.length(); i++) {
			if (body.charAt(i) < '0' || body.charAt(i) > '9') {
				return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字。";
			}
		}

		String birth = body.substring(6, 14);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects impossible dates such as 19900230 instead of rolling them
		// into March.
		format.setLenient(false);
		Date birthday;
		try {
			birthday = format.parse(birth);
		} catch (ParseException e) {
			return "身份证生日无效。";
		}
		Calendar earliest = Calendar.getInstance();
		// Lower bound is 1 January 1900 in local time; dates after now are also rejected.
		earliest.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
		if (birthday.after(new Date()) || birthday.before(earliest.getTime())) {
			return "身份证生日不在有效范围。";
		}

		// Wrapping the two digits in commas matches whole list entries only.
		if (AREA_CODES.indexOf("," + body.substring(0, 2) + ",") < 0) {
			return "身份证地区编码错误。";
		}

		if (idStr.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (body.charAt(i) - '0') * WEIGHTS[i];
			}
			// sum % 11 indexes the check table; a lower-case x passes because the last character
			// is upper-cased first.
			char expected = CHECK_CODES[sum % 11];
			if (Character.toUpperCase(idStr.charAt(17)) != expected) {
				return "身份证无效，不是合法的身份证号码。";
			}
		}
		return "";
	}

	/**
	 * 把号码中出生日期的月、日换成星号，如 440103199001011234 显示为 4401031990****1234。
	 * 长度不是15或18位时原样返回。
	 */
	public static String hideMonthDay(String idStr) {
		if (idStr == null) {
			return "";
		}
		if (idStr.length() == 18) {
			// Keeps the area code and year (first 10 characters), masks indices 10 to 13 and keeps
			// the rest; the 15-digit branch does the same with its 2-digit year.
			return idStr.substring(0, 10) + "****" + idStr.substring(14);
		}
		if (idStr.length() == 15) {
			return idStr.substring(0, 8) + "****" + idStr.substring(12);
		}
		return idStr;
	}
}

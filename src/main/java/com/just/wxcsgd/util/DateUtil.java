package com.just.wxcsgd.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化与解析
 */
public class DateUtil {

	/**
	 * 按格式输出日期
	 * 
	 * @param pattern 格式,如"yyyy-MM-dd"
	 * @param date 日期
	 * @return 日期文本
	 */
	public static String getFormatString(String pattern, Date date) {
		// A new SimpleDateFormat on each call, because one instance is not safe to share across
		// threads.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * 按格式解析日期
	 * 
	 * @param pattern 格式
	 * @param text 日期文本
	 * @return 日期,文本为空或不合格式时返回null
	 */
	public static Date getDate(String pattern, String text) {
		try {
			// Null text, text that does not match the pattern, or a bad pattern all land in the
			// catch and return null.
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
		} catch (Exception e) {
			return null;
		}
	}

	/** 当前时间,格式yyyy-MM-dd HH:mm:ss */
	public static String getLongDate() {
		return getFormatString("yyyy-MM-dd HH:mm:ss", new Date());
	}

	/** 当天日期,格式yyyyMMdd */
	public static String getYYYYMMDD() {
		return getFormatString("yyyyMMdd", new Date());
	}

	/** 当前时间,格式yyyyMMddHHmmss */
	public static String getYYYYMMDDHHMMSS() {
		return getFormatString("yyyyMMddHHmmss", new Date());
	}

	/** 当天日期,格式yyyy-MM-dd */
	public static String getYYYYMMDate() {
		return getFormatString("yyyy-MM-dd", new Date());
	}

	/**
	 * 日期带星期,格式yyyy年MM月dd日 EEE,如"2014年05月12日 星期一"
	 */
	public static String getYYYYMMDD_EEE(Date date) {
		// With Locale.CHINA, EEE prints the weekday as 星期一 and so on.
		return getFormatString("yyyy年MM月dd日 EEE", date);
	}
}

/*
 * Static helpers that turn minute counts, date strings and Date objects into display text, shift
 * dates by calendar fields, and compare dates with the current device time. The string-based
 * methods parse and reformat through DateUtil with a pattern the caller passes in. Most of them
 * catch exceptions and return an empty string, null, false or true as a fallback.
 */
package com.just.kf.util;

import android.content.Context;
import android.text.TextUtils;

import com.just.kf.R;
import com.just.wxcsgd.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class TimeUtil {

	/**
	 * 格式化时间.
	 * 
	 * @param context
	 * @param duration 单位:分
	 * @return
	 */
	public static String formatDuration(Context context, String duration) {
		// Empty text passes isDigitsOnly but then fails Integer.valueOf, and so does a digit
		// string too long for an int; both end in the catch and return "".
		if (!TextUtils.isDigitsOnly(duration) || context == null) {
			return "";
		}

		String result = "";
		try {
			int tmpDuration = Integer.valueOf(duration);
			// For example 135 gives hours 2 and minutes 15 and uses the hours-and-minutes
			// template; 45 gives hours 0 and uses the minutes-only template.
			int hours = tmpDuration / 60;
			int minutes = tmpDuration % 60;
			if (hours > 0) {
				result = context.getString(
						R.string.train_time_table_take_time, hours + "", minutes
								+ "");
			} else {
				result = context.getString(
						R.string.train_time_table_take_time2, minutes + "");
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 给指定时间加n天。
	 * 
	 * @param srcDate
	 *            原时间字符串。
	 * @param days
	 *            需要做加法的天数。
	 * @return
	 */
	public static String addDaysFormatted(String format, String srcDate,
			int days) {
		if (TextUtils.isEmpty(srcDate)) {
		    return "";
		}
		
		try {
			// The same pattern parses and reformats, and Calendar rolls over month and year ends,
			// so adding 1 to the last day of a month yields the first of the next; a null parse or
			// any exception returns "".
			Date date = DateUtil.getDate(format, srcDate);
			if(date != null){
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				calendar.add(Calendar.DAY_OF_MONTH, days);
				
				return DateUtil.getFormatString(format,calendar.getTime());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 格式化时间。
	 * 
	 * @param date
	 *            原时间日期对象。
	 * @return
	 */
	public static String formatDateTime(Date date) {
		// Returns null rather than "" for a null date, and always uses this fixed pattern.
		String ret = null;
		if (date != null) {
			try {
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				ret = format.format(date);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * 给指定时间加上指定单位的值。
	 * 
	 * @param date
	 * @param unit
	 * @param value
	 * @return
	 */
	public static Date addToDate(Date date, int unit, int value) {
		Date result = null;
		if (date != null) {
			try {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				// unit must be a Calendar field constant such as Calendar.HOUR, and a negative
				// value moves the date backwards; a null date returns null.
				calendar.add(unit, value);
				result = calendar.getTime();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static boolean isDaytime() {
		Calendar calendar = Calendar.getInstance();
		int h = calendar.get(Calendar.HOUR_OF_DAY);
		// True from 08:00 through 19:59 local time; exactly 20:00 is false.
		return (h >= 8 && h < 20) ? true : false;
	}

	/**
	 * 判断指定日期是否为今天。
	 * 
	 * @param dateStr 日期字符串
	 * @return
	 */
	public static boolean isToday(String format, String dateStr) {
		if (TextUtils.isEmpty(dateStr)) {
			return false;
		}
		String strNow = DateUtil.getFormatString(format, Calendar.getInstance().getTime());
		
		// A plain string comparison, so dateStr must match the pattern's output exactly; the same
		// day written with different zero padding returns false.
		return dateStr.equals(strNow);
	}
	
	/**
	 * 获取相对于今天的日期名
	 * @param dateStr
	 * @return
	 */
	public static String getRelativeDayName(String format, String dateStr) {
	    String result = "";
        try {
            if(!TextUtils.isEmpty(dateStr)){
            	Date date = DateUtil.getDate(format, dateStr);
            	
            	if(date != null){
                    Calendar calToday = Calendar.getInstance();
                    // Formatting now and parsing it back with the caller's pattern drops the
                    // fields the pattern lacks, so with a date-only pattern the reference point is
                    // today's midnight.
                    Date day = DateUtil.getDate(format, DateUtil.getFormatString(format, calToday.getTime()));
                    calToday.setTime(day);
                    Calendar calInput = Calendar.getInstance();
                    calInput.setTime(date);
                    long temp = calInput.getTimeInMillis()
                            - calToday.getTimeInMillis();
                    // Integer division truncates toward zero, so with a pattern that keeps the
                    // time of day, 1.5 days ahead counts as 1 and 1.5 days back counts as -1.
                    temp = temp / 1000 / 3600 / 24;
                    // Differences from -2 to 3 map to a day name, for example 2 becomes 后天; any
                    // other difference falls through to the month-day form below.
                    if (temp >= -2 && temp <= 3) {
                        /**
                         * <p>
                         * 大前天
                         * <p>
                         * 前天
                         * <p>
                         * 昨天
                         * <p>
                         * 今天
                         * <p>
                         * 明天
                         * <p>
                         * 后天
                         * <p>
                         * 大后天
                         */
                        switch ((int) temp) {
                        case -3:
                            result = "大前天";
                            break;
                        case -2:
                            result = "前天";
                            break;
                        case -1:
                            result = "昨天";
                            break;
                        case 0:
                            result = "今天";
                            break;
                        case 1:
                            result = "明天";
                            break;
                        case 2:
                            result = "后天";
                            break;
                        case 3:
                            result = "大后天";
                            break;
                        }
                    } else {
						// Uses a fixed month-day pattern whatever format the caller passed.
						result = DateUtil.getFormatString("MM月dd日",date);
                    }
            	}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
	}
	
	/**
	 * 判断日期是否过期（比当前日期快于超过3天）
	 * 
	 */
	public static boolean isExpired(String format, String dateStr) {
		// Starts true, so empty input, a failed parse or an exception all count as expired.
		boolean isExpired = true;
		
		if(!TextUtils.isEmpty(dateStr)){
			try {
				Date date = DateUtil.getDate(format, dateStr);
				
				if(date != null){
					Calendar schedule = Calendar.getInstance();
					schedule.setTime(date);
					
					// Expired once the current time is after the parsed moment plus three days;
					// with a date-only pattern, that is any time after midnight three days later.
					schedule.add(Calendar.DATE, 3);
					
					Calendar now = Calendar.getInstance();
					
					isExpired = now.after(schedule);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return isExpired;
	}
}

package com.just.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * DateUtil2日期工具类
 * 用于处理日期格式化和字符串解析为日期的操作
 */
public final class DateUtil2 {
    /**
     * 将日期对象格式化为指定格式的字符串
     * @param date 要格式化的日期对象
     * @param format 日期格式字符串，如"yyyy-MM-dd"
     * @return 格式化后的日期字符串，如果出错则返回null
     */
    public static String formatDate(Date date, String format) {
        String strDate = null;
        try {
            // 创建SimpleDateFormat实例并格式化日期
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            // A null date or a bad pattern is caught and gives null.
            strDate = sdf.format(date);
        } catch (Exception e) {
            // 捕获异常并生成错误信息
            String errMsg = "日期转化成字符串出错：" + e.getMessage();
        }
        return strDate;
    }

    /**
     * 将字符串解析为日期对象
     * @param strDate 日期字符串
     * @param format 日期字符串的格式，如"yyyy-MM-dd"
     * @return 解析后的Date对象，如果出错则返回null
     */
    public static Date parseDate(String strDate, String format) {
        Date date = null;
        // 创建SimpleDateFormat实例用于解析
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            // Each call gets its own formatter; SimpleDateFormat instances are not thread-safe.
            date = sdf.parse(strDate);
        } catch (ParseException e) {
            // 捕获解析异常并生成错误信息
            String errMsg = "字符串转化成日期出错：" + e.getMessage();
        }
        return date;
    }
}

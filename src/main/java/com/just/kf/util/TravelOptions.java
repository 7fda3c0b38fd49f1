/*
 * Holds fixed option tables for pickers plus static UI and text-formatting helpers. The static
 * block fills each public list with maps keyed "name", some adding "value" or, for map apps,
 * "package_name" and "app_name"; these lists and maps are mutable and shared by all callers, so a
 * change made by one is seen everywhere. The helpers build a full-width bottom dialog, cover a
 * window with an overlay, color fixed character ranges, and turn raw codes, times and numbers into
 * display strings.
 */
package com.just.kf.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.just.kf.R;
import com.just.wxcsgd.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TravelOptions {
	/**
	 * Keys are day offsets as strings: "0" is the same day, "1" the second, up to "5"; "-1" maps
	 * to an empty label.
	 */
	public final static HashMap DAY_LABELS = new HashMap();
	/**
	 * Each list entry is a Map with at least a "name" key; list order follows insertion order in
	 * the static block.
	 */
	public final static List SPECIAL_SERVICES = new ArrayList();
	public final static List SEAT_TYPES = new ArrayList();
	public final static List DIRECTIONS = new ArrayList();
	public final static List GENDERS = new ArrayList();
	/**
	 * Private; read only through getTrainType, keyed by a single code character.
	 */
	private final static HashMap TRAIN_TYPES = new HashMap();
	public final static List PASSENGER_TYPES = new ArrayList();
	public final static List REMIND_TIMES = new ArrayList();
	public final static List REMIND_MODES = new ArrayList();
	public final static List ID_TYPES = new ArrayList();
	public final static List MAP_APPS = new ArrayList();
	public final static List ACCOUNT_ACTIONS = new ArrayList();

	// 其他选项
	static {
		// //////////////////////////////
		// 天数
		TravelOptions.DAY_LABELS.put("-1", "");
		TravelOptions.DAY_LABELS.put("0", "当  天");
		TravelOptions.DAY_LABELS.put("1", "第2天");
		TravelOptions.DAY_LABELS.put("2", "第3天");
		TravelOptions.DAY_LABELS.put("3", "第4天");
		TravelOptions.DAY_LABELS.put("4", "第5天");
		TravelOptions.DAY_LABELS.put("5", "第6天");
		// //////////////////////////////
		// 特殊服务
		Map<String, Object> option = new HashMap<String, Object>();
		option.put("name", "提供轮椅");
		TravelOptions.SPECIAL_SERVICES.add(option);

		option = new HashMap<String, Object>();
		option.put("name", "优先进站");
		TravelOptions.SPECIAL_SERVICES.add(option);

		option = new HashMap<String, Object>();
		option.put("name", "优先出站");
		TravelOptions.SPECIAL_SERVICES.add(option);
		// //////////////////////////////
		// 乘客类型
		option = new HashMap<String, Object>();
		option.put("name", "残疾人");
		TravelOptions.PASSENGER_TYPES.add(option);

		option = new HashMap<String, Object>();
		option.put("name", "病人");
		TravelOptions.PASSENGER_TYPES.add(option);
		// //////////////////////////////
		// 坐席类型
		option = new HashMap<String, Object>();
		option.put("name", "硬座");
		TravelOptions.SEAT_TYPES.add(option);

		option = new HashMap<String, Object>();
		option.put("name", "软座");
		TravelOptions.SEAT_TYPES.add(option);

		option = new HashMap<String, Object>();
		option.put("name", "硬卧");
		TravelOptions.SEAT_TYPES.add(option);

		option = new HashMap<String, Object>();
		option.put("name", "软卧");
		TravelOptions.SEAT_TYPES.add(option);

		option = new HashMap<String, Object>();
		option.put("name", "一等座");
		TravelOptions.SEAT_TYPES.add(option);

		option = new HashMap<String, Object>();
		option.put("name", "二等座");
		TravelOptions.SEAT_TYPES.add(option);
		
		option = new HashMap<String, Object>();
		option.put("name", "高等软卧");
		TravelOptions.SEAT_TYPES.add(option);

		option = new HashMap<String, Object>();
		option.put("name", "特等座");
		TravelOptions.SEAT_TYPES.add(option);
		
		option = new HashMap<String, Object>();
		option.put("name", "观光座");
		TravelOptions.SEAT_TYPES.add(option);

		option = new HashMap<String, Object>();
		option.put("name", "一等包厢");
		TravelOptions.SEAT_TYPES.add(option);
		
		option = new HashMap<String, Object>();
		option.put("name", "商务座");
		TravelOptions.SEAT_TYPES.add(option);
		// //////////////////////////////
		// (进站/出站)
		option = new HashMap<String, Object>();
		// DIRECTIONS, GENDERS, REMIND_TIMES and REMIND_MODES carry a string "value" beside "name";
		// the other lists, apart from MAP_APPS, carry only a name.
		option.put("name", "进站");
		option.put("value", "0");
		TravelOptions.DIRECTIONS.add(option);

		option = new HashMap<String, Object>();
		option.put("name", "出站");
		option.put("value", "1");
		TravelOptions.DIRECTIONS.add(option);
		// //////////////////////////////
		// 性别
		option = new HashMap<String, Object>();
		option.put("name", "男");
		option.put("value", "1");
		TravelOptions.GENDERS.add(option);

		option = new HashMap<String, Object>();
		option.put("name", "女");
		option.put("value", "0");
		TravelOptions.GENDERS.add(option);
		// //////////////////////////////
		// 自动提醒时间
		option = new HashMap<String, Object>();
		option.put("name", "提前12小时");
		option.put("value", "0");
		TravelOptions.REMIND_TIMES.add(option);

		option = new HashMap<String, Object>();
		option.put("name", "自定义");
		option.put("value", "1");
		TravelOptions.REMIND_TIMES.add(option);
		// //////////////////////////////
		// 提醒方式
		option = new HashMap<String, Object>();
		// Mode values read as two flags, the first digit for SMS and the second for sound, so "11"
		// means both.
		option.put("name", "短信提醒");
		option.put("value", "10");
		TravelOptions.REMIND_MODES.add(option);

		option = new HashMap<String, Object>();
		option.put("name", "声音提醒");
		option.put("value", "01");
		TravelOptions.REMIND_MODES.add(option);

		option = new HashMap<String, Object>();
		option.put("name", "短信+声音提醒");
		option.put("value", "11");
		TravelOptions.REMIND_MODES.add(option);
		// //////////////////////////////
		// 证件类型
		option = new HashMap<String, Object>();
		option.put("name", "二代身份证");
		TravelOptions.ID_TYPES.add(option);

		option = new HashMap<String, Object>();
		option.put("name", "港澳通行证");
		TravelOptions.ID_TYPES.add(option);

		option = new HashMap<String, Object>();
		option.put("name", "台湾通行证");
		TravelOptions.ID_TYPES.add(option);

		option = new HashMap<String, Object>();
		option.put("name", "护照");
		TravelOptions.ID_TYPES.add(option);
		// //////////////////////////////
		// 地图应用
		option = new HashMap<String, Object>();
		// Each map-app entry pairs an Android package name with a menu label and an app display
		// name.
		option.put("package_name", "com.autonavi.minimap");
		option.put("name", "高德地图导航");
		option.put("app_name", "高德地图");
		TravelOptions.MAP_APPS.add(option);

		option = new HashMap<String, Object>();
		option.put("package_name", "com.baidu.BaiduMap");
		option.put("name", "百度地图导航");
		option.put("app_name", "百度地图");
		TravelOptions.MAP_APPS.add(option);

		option = new HashMap<String, Object>();
		option.put("package_name", "com.google.android.apps.maps");
		option.put("name", "谷歌地图导航");
		option.put("app_name", "谷歌地图");
		TravelOptions.MAP_APPS.add(option);
		// //////////////////////////////
		// 火车类型
		TravelOptions.TRAIN_TYPES.put("0", "快速列车");
		TravelOptions.TRAIN_TYPES.put("1", "直达特快");
		TravelOptions.TRAIN_TYPES.put("2", "特快列车");
		TravelOptions.TRAIN_TYPES.put("3", "普快列车");
		TravelOptions.TRAIN_TYPES.put("4", "普通客车");
		TravelOptions.TRAIN_TYPES.put("5", "市郊列车");
		TravelOptions.TRAIN_TYPES.put("6", "混合列车");
		TravelOptions.TRAIN_TYPES.put("7", "准高速");
		TravelOptions.TRAIN_TYPES.put("8", "高速列车");
		TravelOptions.TRAIN_TYPES.put("9", "快慢列车");
		TravelOptions.TRAIN_TYPES.put("D", "动车组");
		// //////////////////////////////
		// 账户操作 (1.退出当前账户 2.关闭应用程序)
		option = new HashMap<String, Object>();
		option.put("name", "退出当前账号");
		TravelOptions.ACCOUNT_ACTIONS.add(option);

		option = new HashMap<String, Object>();
		option.put("name", "关闭应用");
		TravelOptions.ACCOUNT_ACTIONS.add(option);
	}

	/**
	 * 创建对话框
	 */
	public static Dialog createDialog(Activity activity, int contentViewId) {
		// Inflating with a null parent means the layout root's own layout parameters are not
		// applied; the dialog's width is set below instead.
		View contentView = LayoutInflater.from(activity).inflate(contentViewId, null);
		Dialog dialog = new Dialog(activity, R.style.MyDialog);
		dialog.setContentView(contentView);
		dialog.setCanceledOnTouchOutside(true);
		Display display = activity.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Stretching to the display width, together with bottom gravity, makes the dialog span the
		// screen along its bottom edge.
		lp.width = display.getWidth();
		dialog.getWindow().setAttributes(lp);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.AnimFromBottom);
		// Only a view with the platform id button1 in the layout gets a dismiss listener; layouts
		// without it must close the dialog another way.
		final View button = contentView.findViewById(android.R.id.button1);
		if (button != null) {
			button.setOnClickListener(new DismissClickListener(dialog));
		}
		return dialog;
	}

	public static SpannableString buildHighlightedText(Context context, String content) {
		SpannableString spanString = new SpannableString(content);
		// Colors fixed index ranges: [0,5) black, [5,7) orange, [7,8) black, [8,10) orange,
		// [10,11) black, [11,end) orange; 33 is SPAN_EXCLUSIVE_EXCLUSIVE. Content shorter than 11
		// characters makes setSpan throw, so the text must follow that fixed layout.
		spanString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), 0, 5, 33);
		spanString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orange)), 5, 7, 33);
		spanString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), 7, 8, 33);
		spanString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orange)), 8, 10, 33);
		spanString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), 10, 11, 33);
		spanString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orange)), 11, content.length(), 33);
		return spanString;
	}

	/**
	 * 添加透明蒙版
	 */
	public static ViewGroup addOverlayLayer(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		FrameLayout overlay = new FrameLayout(activity);
		// The overlay matches the decor view's size and gets id Integer.MAX_VALUE, the same id
		// WindowHelper uses; added as the decor's last child, it is drawn above the existing
		// content until removed from the decor.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		overlay.setLayoutParams(params);
		overlay.setId(Integer.MAX_VALUE);
		overlay.setBackgroundResource(android.R.color.transparent);
		decor.addView(overlay);
		return overlay;
	}

	/**
	 * 按日期间隔返回日期(MM/dd)
	 */
	public static String getDateLabel(int interval) {
		Calendar calendar = Calendar.getInstance();
		// Calendar.add rolls over month and year ends, and a negative interval gives an earlier
		// day.
		calendar.add(Calendar.DAY_OF_MONTH, interval);
		Date date = calendar.getTime();
		String label = DateUtil.getFormatString("MM/dd", date);
		return label;
	}

	/**
	 * 获取火车类型名称
	 */
	@SuppressWarnings("unchecked")
	public static String getTrainType(String type) {
		// Returns null for a code not in TRAIN_TYPES.
		return (String) TRAIN_TYPES.get(type);
	}

	/**
	 * 整除
	 */
	public static String divideValue(String value, int div) {
		if (value == null) {
			return "";
		}
		if ("".equals(value)) {
			return "";
		}
		// 截取小数位之前的数值
		int indexDot = value.lastIndexOf(".");
		// Everything from the last dot on is dropped, so "125.7" becomes "125"; the rest must
		// parse as an int or Integer.valueOf throws NumberFormatException.
		String intStr = indexDot > 0 ? value.substring(0, indexDot) : value;
		int intVal = Integer.valueOf(intStr);
		// Exact quotients stay integers and others become float text: with div 10, "120" gives
		// "12" and "125.7" gives "12.5".
		value = (intVal % div == 0) ? String.valueOf(intVal / div) : String.valueOf((float) intVal / div);
		return value;
	}

	/**
	 * 获取空气质量等级
	 */
	public static String getAirQualityLevel(int value) {
		String level = "未知";
		// Bands are inclusive, e.g. 75 gives 良 and 301 gives 重度污染; any negative value keeps 未知.
		if (value >= 0 && value <= 50) {
			level = "优";
		} else if (value >= 51 && value <= 100) {
			level = "良";
		} else if (value >= 101 && value <= 150) {
			level = "轻微污染";
		} else if (value >= 151 && value <= 200) {
			level = "轻度污染";
		} else if (value >= 201 && value <= 300) {
			level = "中度重污染";
		} else if (value > 300) {
			level = "重度污染";
		}
		return level;
	}

	/**
	 * Returns null for keys outside "-1" to "5".
	 */
	public static String getDayLabel(String key) {
		return (String) TravelOptions.DAY_LABELS.get(key);
	}

	public static String formatTime(String time) {
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		// Expects exactly four characters as HHmm, so "0930" becomes "09:30"; any other length
		// gives an empty string.
		if (time.length() != 4) {
			return "";
		}
		return time.substring(0, 2) + ":" + time.substring(2, 4);
	}

	/**
	 * 除以10
	 */
	public static String formatTenth(String value) {
		// For example "255" gives "25.5" and "250" gives "25".
		return TravelOptions.divideValue(value, 10);
	}

	public static String trimAfterSlash(String value) {
		if (TextUtils.isEmpty(value)) {
			return value;
		}
		if (!(value.contains("/"))) {
			return value;
		}
		// The empty-array check covers input such as "/", which split turns into no elements;
		// "a/b" gives "a" and "/b" gives an empty string.
		String[] items = value.split("/");
		if ((items == null) || (items.length <= 0)) {
			return value;
		}
		return items[0];
	}
}

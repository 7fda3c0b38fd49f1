/*
 * Day, hour and minute NumberPickers. setDateTime anchors firstDay 365 days before the given date
 * at midnight, labels the 731 day items with the pattern, and selects the middle item. getTime
 * adds the selected index back onto firstDay and applies the hour and minute. firstDay is the
 * state that links the two, so a day index only has meaning against the most recent setDateTime
 * call.
 */
package com.just.basicframework.ui;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * 日期时间选择器：日期、小时、分钟三个滚轮。日期滚轮覆盖所给日期前后一年，
 * 每项按给定格式显示（默认“MM月dd日 EEE”）。
 */
public class DateTimePicker extends LinearLayout {

	/** 日期滚轮在所给日期前后各覆盖的天数 */
	private static final int DAY_RANGE = 365;

	private static final String DEFAULT_PATTERN = "MM月dd日 EEE";

	private final NumberPicker dayPicker;
	private final NumberPicker hourPicker;
	private final NumberPicker minutePicker;

	/** 日期滚轮第0项对应的日期（零点） */
	private final Calendar firstDay = Calendar.getInstance();

	public DateTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		// Weight 2 gives the day wheel as much width as the hour and minute wheels together.
		dayPicker = addPicker(context, 2);
		hourPicker = addPicker(context, 1);
		minutePicker = addPicker(context, 1);
		hourPicker.setMinValue(0);
		hourPicker.setMaxValue(23);
		minutePicker.setMinValue(0);
		minutePicker.setMaxValue(59);
		NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
			@Override
			public String format(int value) {
				// Formatting with Locale.US keeps ASCII digits, so 5 shows as "05".
				return String.format(Locale.US, "%02d", value);
			}
		};
		hourPicker.setFormatter(twoDigits);
		minutePicker.setFormatter(twoDigits);
		setDateTime(new Date());
	}

	private NumberPicker addPicker(Context context, float weight) {
		NumberPicker picker = new NumberPicker(context);
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
		return picker;
	}

	public void setDateTime(Date date) {
		setDateTime(date, DEFAULT_PATTERN);
	}

	/**
	 * 设置当前选中的时间，日期项按pattern显示。
	 */
	public void setDateTime(Date date, String pattern) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date != null ? date : new Date());

		firstDay.setTime(cal.getTime());
		firstDay.set(Calendar.HOUR_OF_DAY, 0);
		firstDay.set(Calendar.MINUTE, 0);
		firstDay.set(Calendar.SECOND, 0);
		firstDay.set(Calendar.MILLISECOND, 0);
		// With DAY_RANGE 365, firstDay ends up 365 days before the given date at 00:00:00.000.
		firstDay.add(Calendar.DAY_OF_MONTH, -DAY_RANGE);

		// Locale.CHINA fixes the weekday names produced by EEE, whatever the device language.
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		// 365 * 2 + 1 = 731 labels: 365 days before, the given day itself, and 365 days after.
		String[] labels = new String[DAY_RANGE * 2 + 1];
		Calendar day = (Calendar) firstDay.clone();
		for (int i = 0; i < labels.length; i++) {
			labels[i] = format.format(day.getTime());
			// Steps by calendar day, not by a fixed count of milliseconds, so each label lands on
			// the next date.
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		// 换显示项前先把范围收到0，避免旧范围与新数组长度不符
		dayPicker.setDisplayedValues(null);
		dayPicker.setMinValue(0);
		dayPicker.setMaxValue(labels.length - 1);
		dayPicker.setDisplayedValues(labels);
		// Index 365 is the given date itself.
		dayPicker.setValue(DAY_RANGE);

		hourPicker.setValue(cal.get(Calendar.HOUR_OF_DAY));
		minutePicker.setValue(cal.get(Calendar.MINUTE));
	}

	/** 选中的日期和时分，秒为0。 */
	public Date getTime() {
		// Works on a clone, so firstDay stays the anchor for later calls.
		Calendar cal = (Calendar) firstDay.clone();
		// Index 366, for example, gives the day after the date passed to setDateTime.
		cal.add(Calendar.DAY_OF_MONTH, dayPicker.getValue());
		cal.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
		cal.set(Calendar.MINUTE, minutePicker.getValue());
		// Seconds and milliseconds stay 0 because firstDay was cleared to midnight.
		return cal.getTime();
	}
}

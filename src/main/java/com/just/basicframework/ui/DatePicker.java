/*
 * Year, month and day NumberPickers laid out in a row with equal weights. Changing the year or the
 * month recomputes the day wheel's maximum from the real length of that month. setDate and getDate
 * convert between the wheel values and a Date. The month wheel holds 1 to 12 while Calendar months
 * start at 0, so both directions shift the month by one.
 */
package com.just.basicframework.ui;

import java.util.Calendar;
import java.util.Date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * 日期选择器：年、月、日三个滚轮，日的范围随年月变化。年份从1900年到今年。
 */
public class DatePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {

	private final NumberPicker yearPicker;
	private final NumberPicker monthPicker;
	private final NumberPicker dayPicker;

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		yearPicker = addPicker(context, "年");
		monthPicker = addPicker(context, "月");
		dayPicker = addPicker(context, "日");
		yearPicker.setMinValue(1900);
		// The upper year bound is the current year at construction time. setDate raises it when
		// given a later date.
		yearPicker.setMaxValue(Calendar.getInstance().get(Calendar.YEAR));
		monthPicker.setMinValue(1);
		monthPicker.setMaxValue(12);
		dayPicker.setMinValue(1);
		// The day wheel has no listener, because only the year and the month change the day range.
		yearPicker.setOnValueChangedListener(this);
		monthPicker.setOnValueChangedListener(this);
		setDate(new Date());
	}

	private NumberPicker addPicker(Context context, final String unit) {
		NumberPicker picker = new NumberPicker(context);
		// Blocks focus on the picker's inner text field, so values change only by scrolling.
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		picker.setFormatter(new NumberPicker.Formatter() {
			@Override
			public String format(int value) {
				// The unit is appended to the number, so month 2 displays as "2月".
				return value + unit;
			}
		});
		addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	public void setDate(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date != null ? date : new Date());
		int year = cal.get(Calendar.YEAR);
		if (year > yearPicker.getMaxValue()) {
			yearPicker.setMaxValue(year);
		}
		yearPicker.setValue(year);
		monthPicker.setValue(cal.get(Calendar.MONTH) + 1);
		// The day range is updated before the day is set, so a day such as 31 is accepted when the
		// previous range was shorter.
		updateDayRange();
		dayPicker.setValue(cal.get(Calendar.DAY_OF_MONTH));
	}

	/** 选中的日期，时间为零点。 */
	public Date getDate() {
		Calendar cal = Calendar.getInstance();
		// clear resets the time fields, so the returned Date is midnight with zero milliseconds.
		cal.clear();
		cal.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue());
		return cal.getTime();
	}

	private void updateDayRange() {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
		// Uses the first day of the month to ask Calendar for that month's length. A February
		// gives 29 in a leap year and 28 otherwise.
		dayPicker.setMaxValue(cal.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		updateDayRange();
	}
}

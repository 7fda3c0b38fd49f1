/*
 * Shows whole months as the rows of a ListView: init(min, max) builds the month list, and
 * MonthAdapter draws each month as a title, a weekday header and a 6x7 grid whose day cells carry
 * their Calendar as a tag. Taps go through one shared click listener to onDayClicked, which
 * updates selectedDays, refreshes the adapter and notifies the listener. init resets to single
 * mode, so inMode(MULTIPLE) must come before withSelectedDate on the returned FluentInitializer,
 * or each added date replaces the last. Days are truncated to local midnight so that comparisons
 * work on whole days.
 */
package com.just.basicframework.widget.calendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 日历选择：按月竖向排列，从最早日期所在月到最晚日期所在月。
 * 只有[最早日期, 最晚日期)之间的日子可点，点中后回调OnDateSelectedListener。
 */
public class CalendarPickerView extends ListView {

	public enum SelectionMode {
		/** 只能选一天 */
		SINGLE,
		/** 可选多天 */
		MULTIPLE
	}

	public interface OnDateSelectedListener {
		void onDateSelected(Date date);

		void onDateUnselected(Date date);
	}

	/**
	 * Sunday comes first, the same column order bindMonth fills.
	 */
	private static final String[] WEEK_DAYS = { "日", "一", "二", "三", "四", "五", "六" };

	private static final int COLOR_SELECTABLE = 0xFF333333;
	private static final int COLOR_DISABLED = 0xFFBBBBBB;
	private static final int COLOR_SELECTED_BG = 0xFF2196F3;
	private static final int COLOR_TODAY = 0xFFE53935;

	private final MonthAdapter adapter = new MonthAdapter();
	/** 每个月第一天（零点） */
	private final List<Calendar> months = new ArrayList<Calendar>();
	/**
	 * Kept in insertion order; membership is tested by calendar day, not by Calendar instance.
	 */
	private final List<Calendar> selectedDays = new ArrayList<Calendar>();
	/**
	 * Null until init, which makes isSelectable reject every day.
	 */
	private Calendar minCal;
	/**
	 * Exclusive upper bound of the selectable range.
	 */
	private Calendar maxCal;
	private SelectionMode selectionMode = SelectionMode.SINGLE;
	private OnDateSelectedListener listener;

	public CalendarPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setDividerHeight(0);
		setBackgroundColor(Color.WHITE);
		setCacheColorHint(Color.TRANSPARENT);
		setAdapter(adapter);
	}

	/**
	 * 设置可选范围：minDate当天可选，maxDate当天不可选。
	 */
	public FluentInitializer init(Date minDate, Date maxDate) {
		minCal = dayOf(minDate);
		maxCal = dayOf(maxDate);
		selectedDays.clear();
		// Each init starts over in single mode with nothing selected.
		selectionMode = SelectionMode.SINGLE;
		months.clear();
		Calendar month = dayOf(minDate);
		month.set(Calendar.DAY_OF_MONTH, 1);
		Calendar last = dayOf(maxDate);
		// 不含maxDate当天，所以最后一个月是maxDate前一天所在的月
		last.add(Calendar.DAY_OF_MONTH, -1);
		// Compares year before month, so ranges spanning years work. For example, min 15 March and
		// max 1 May yield March and April; May is left out because its only candidate day, May 1,
		// is excluded.
		while (month.get(Calendar.YEAR) < last.get(Calendar.YEAR)
				|| (month.get(Calendar.YEAR) == last.get(Calendar.YEAR)
						&& month.get(Calendar.MONTH) <= last.get(Calendar.MONTH))) {
			// The clone is needed because month advances in place on the next line.
			months.add((Calendar) month.clone());
			month.add(Calendar.MONTH, 1);
		}
		adapter.notifyDataSetChanged();
		return new FluentInitializer();
	}

	public void setOnDateSelectedListener(OnDateSelectedListener listener) {
		this.listener = listener;
	}

	public final class FluentInitializer {
		public FluentInitializer inMode(SelectionMode mode) {
			selectionMode = mode;
			adapter.notifyDataSetChanged();
			return this;
		}

		/** 选中该日并滚动到它所在的月；不在可选范围内时不选。 */
		public FluentInitializer withSelectedDate(Date date) {
			if (date != null) {
				Calendar day = dayOf(date);
				// Out-of-range dates are ignored silently, and no scrolling happens for them.
				if (isSelectable(day)) {
					if (selectionMode == SelectionMode.SINGLE) {
						selectedDays.clear();
					}
					selectedDays.add(day);
					int index = monthIndexOf(day);
					if (index >= 0) {
						// setSelection scrolls the list to that month's row.
						setSelection(index);
					}
				}
			}
			adapter.notifyDataSetChanged();
			return this;
		}
	}

	/**
	 * Uses the default time zone; zeroing the time fields lets before and after compare whole
	 * days.
	 */
	private static Calendar dayOf(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	private boolean isSelectable(Calendar day) {
		// Half-open range: minCal itself passes, maxCal fails.
		return minCal != null && !day.before(minCal) && day.before(maxCal);
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		// Year plus day-of-year identifies a day regardless of the time fields.
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	private int indexOfSelected(Calendar day) {
		for (int i = 0; i < selectedDays.size(); i++) {
			if (sameDay(selectedDays.get(i), day)) {
				return i;
			}
		}
		return -1;
	}

	private int monthIndexOf(Calendar day) {
		for (int i = 0; i < months.size(); i++) {
			Calendar m = months.get(i);
			if (m.get(Calendar.YEAR) == day.get(Calendar.YEAR)
					&& m.get(Calendar.MONTH) == day.get(Calendar.MONTH)) {
				return i;
			}
		}
		return -1;
	}

	/** 点击某日：单选时替换已选日期；多选时再点已选的一天取消它。 */
	void onDayClicked(Calendar day) {
		if (!isSelectable(day)) {
			return;
		}
		int existing = indexOfSelected(day);
		// In multiple mode, a second tap on a selected day removes it and fires onDateUnselected
		// instead of onDateSelected.
		if (selectionMode == SelectionMode.MULTIPLE && existing >= 0) {
			selectedDays.remove(existing);
			adapter.notifyDataSetChanged();
			if (listener != null) {
				listener.onDateUnselected(day.getTime());
			}
			return;
		}
		// Single mode drops the previous day first, so tapping the selected day again keeps it
		// selected and fires onDateSelected again.
		if (selectionMode == SelectionMode.SINGLE) {
			selectedDays.clear();
		}
		if (indexOfSelected(day) < 0) {
			selectedDays.add(day);
		}
		adapter.notifyDataSetChanged();
		if (listener != null) {
			listener.onDateSelected(day.getTime());
		}
	}

	private final class DayClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The tag is the Calendar that bindMonth stored; cells outside the month have a null
			// tag but are also not clickable.
			onDayClicked((Calendar) v.getTag());
		}
	}

	private final class MonthAdapter extends BaseAdapter {

		private final DayClickListener clickListener = new DayClickListener();

		@Override
		public int getCount() {
			return months.size();
		}

		@Override
		public Object getItem(int position) {
			return months.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Any recycled LinearLayout was built by createMonthView with the same structure, so
			// it only needs rebinding.
			LinearLayout monthView = convertView instanceof LinearLayout ? (LinearLayout) convertView
					: createMonthView(parent.getContext());
			bindMonth(monthView, months.get(position));
			return monthView;
		}

		private TextView cell(Context context, float sp) {
			TextView tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
			return tv;
		}

		/** 标题、星期行、6行×7列日期 */
		private LinearLayout createMonthView(Context context) {
			// Sizes are given in dp and scaled by density: 40 dp at density 3 is 120 px.
			float density = context.getResources().getDisplayMetrics().density;
			LinearLayout monthView = new LinearLayout(context);
			monthView.setOrientation(LinearLayout.VERTICAL);
			monthView.setPadding(0, (int) (8 * density), 0, (int) (8 * density));
			TextView title = cell(context, 17);
			title.setTextColor(COLOR_SELECTABLE);
			title.setPadding(0, (int) (6 * density), 0, (int) (6 * density));
			monthView.addView(title);
			LinearLayout header = new LinearLayout(context);
			for (String w : WEEK_DAYS) {
				TextView tv = cell(context, 13);
				tv.setText(w);
				tv.setTextColor(COLOR_DISABLED);
				// Zero width with weight 1 gives seven equal columns.
				header.addView(tv, new LinearLayout.LayoutParams(0, (int) (28 * density), 1));
			}
			monthView.addView(header);
			// Six rows cover the longest case: a 31-day month starting on Saturday needs 1 cell in
			// the first row plus 30 days over 5 more rows.
			for (int r = 0; r < 6; r++) {
				LinearLayout week = new LinearLayout(context);
				for (int c = 0; c < 7; c++) {
					TextView tv = cell(context, 16);
					tv.setOnClickListener(clickListener);
					week.addView(tv, new LinearLayout.LayoutParams(0, (int) (40 * density), 1));
				}
				monthView.addView(week);
			}
			return monthView;
		}

		private void bindMonth(LinearLayout monthView, Calendar month) {
			((TextView) monthView.getChildAt(0)).setText(month.get(Calendar.YEAR) + "年"
					+ (month.get(Calendar.MONTH) + 1) + "月");
			// Computed on each bind, so the today highlight follows the date when rows are
			// redrawn.
			Calendar today = dayOf(new Date());
			Calendar day = (Calendar) month.clone();
			// 从本月1日所在周的周日开始
			day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
			for (int r = 0; r < 6; r++) {
				// Children 0 and 1 are the title and the weekday header, so week rows start at
				// index 2.
				LinearLayout week = (LinearLayout) monthView.getChildAt(2 + r);
				boolean rowInMonth = false;
				for (int c = 0; c < 7; c++) {
					TextView tv = (TextView) week.getChildAt(c);
					boolean inMonth = day.get(Calendar.MONTH) == month.get(Calendar.MONTH);
					rowInMonth |= inMonth;
					if (inMonth) {
						// Each cell gets its own clone because day keeps advancing.
						Calendar cellDay = (Calendar) day.clone();
						boolean selectable = isSelectable(cellDay);
						boolean selected = indexOfSelected(cellDay) >= 0;
						tv.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
						tv.setTag(cellDay);
						tv.setEnabled(selectable);
						tv.setClickable(selectable);
						tv.setBackgroundColor(selected ? COLOR_SELECTED_BG : Color.TRANSPARENT);
						// Priority order: selected shows white on blue, then disabled grey, then
						// today red, otherwise the normal color.
						tv.setTextColor(selected ? Color.WHITE : !selectable ? COLOR_DISABLED
								: sameDay(cellDay, today) ? COLOR_TODAY : COLOR_SELECTABLE);
					} else {
						// Cells from neighbouring months are blanked, untagged and disabled.
						tv.setText("");
						tv.setTag(null);
						tv.setEnabled(false);
						tv.setClickable(false);
						tv.setBackgroundColor(Color.TRANSPARENT);
					}
					day.add(Calendar.DAY_OF_MONTH, 1);
				}
				// Rows with no day of this month are hidden, so a month shows 4 to 6 rows.
				week.setVisibility(rowInMonth ? View.VISIBLE : View.GONE);
			}
		}
	}
}

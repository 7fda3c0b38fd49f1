/*
 * Opens the date picker with a date three days ahead as its current selection and finds the cell
 * for the first day of that date's month. It taps that cell and checks that the picker finishes
 * with RESULT_OK and an extra holding that day. dayCell finds the cell by searching each calendar
 * row's view tree for a view whose tag is a matching Calendar.
 */
package com.just.kf.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.just.kf.R;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Date picker: a tapped day goes back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class DatePickerTest {

	/**
	 * Searches depth-first: a view matches when its tag is a Calendar on the same year and day of
	 * year as day, otherwise its children are searched in order and the first match is returned;
	 * null when nothing matches.
	 */
	private static View dayCell(View view, Calendar day) {
		if (view.getTag() instanceof Calendar) {
			Calendar tag = (Calendar) view.getTag();
			// Comparing year and DAY_OF_YEAR ignores the time of day, so a tag set to midnight
			// still matches first, which keeps the time of current.
			if (tag.get(Calendar.YEAR) == day.get(Calendar.YEAR) && tag.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
				return view;
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = dayCell(((ViewGroup) view).getChildAt(i), day);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void aTappedDayIsTheResult() {
		Date current = TimetableTest.inDays(3);
		Intent intent = new Intent().putExtra("bk_date_picker_curr_sel", current);
		Activity picker = Robolectric.buildActivity(DatePickerActivity.class, intent).setup().get();
		Calendar first = Calendar.getInstance();
		first.setTime(current);
		// Day 1 of current's month, e.g. a current date on the 17th gives the 1st of that same
		// month and year.
		first.set(Calendar.DAY_OF_MONTH, 1);
		android.widget.ListView calendar = (android.widget.ListView) picker.findViewById(R.id.calendar_view);
		View cell = null;
		// Each row is built fresh through the adapter rather than read from the laid-out list, so
		// rows off screen are searched too; the loop stops at the first row holding the cell, and
		// if none does cell stays null and the click throws.
		for (int i = 0; cell == null && i < calendar.getAdapter().getCount(); i++) {
			cell = dayCell(calendar.getAdapter().getView(i, null, calendar), first);
		}
		cell.performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Calendar result = Calendar.getInstance();
		result.setTime((Date) shadowOf(picker).getResultIntent().getSerializableExtra("bk_date_picker_result"));
		// Only the day of year is compared; the year was already matched when the cell was chosen.
		assertEquals(first.get(Calendar.DAY_OF_YEAR), result.get(Calendar.DAY_OF_YEAR));
	}
}

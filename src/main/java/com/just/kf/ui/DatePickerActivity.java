/*
 * Lets the user pick one date on a calendar and returns it to the caller under
 * "bk_date_picker_result" with RESULT_OK. The selectable range runs from a given start date (or 15
 * months back) to three months after the page opens. Selecting a date closes the page at once;
 * back closes it without setting a result.
 */
package com.just.kf.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.just.basicframework.util.AndroidUtil;
import com.just.basicframework.widget.calendar.CalendarPickerView;
import com.just.kf.R;

import java.util.Calendar;
import java.util.Date;

public class DatePickerActivity extends BasicSherlockActivity implements
		View.OnClickListener, CalendarPickerView.OnDateSelectedListener {

	private ImageView backButton;
	private CalendarPickerView calendarView;
	private Date startDate;
	private Date selectedDate;

	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		setContentView(R.layout.ac_calendar_picker);

		selectedDate = (Date) AndroidUtil.getSerializable(savedInstanceState,
				getIntent(), "bk_date_picker_curr_sel");
		startDate = (Date) AndroidUtil.getSerializable(savedInstanceState,
				getIntent(), "bk_date_picker_start_date");

		// With no preselected date passed in, today is highlighted.
		if (selectedDate == null)
			selectedDate = new Date();

		Calendar future = Calendar.getInstance();
		// The upper bound is computed when the page opens; Calendar.add moves day 31 to the last
		// day of a shorter target month.
		future.add(Calendar.MONTH, 3);

		if (startDate == null){
			Calendar past = Calendar.getInstance();
			// Default lower bound when the caller gives no start date: 15 months before now.
			past.add(Calendar.MONTH, -15);
			startDate = past.getTime();
		}

		calendarView = (CalendarPickerView) findViewById(R.id.calendar_view);
		calendarView.init(startDate, future.getTime())
				.inMode(CalendarPickerView.SelectionMode.SINGLE).withSelectedDate(selectedDate);
		calendarView.setOnDateSelectedListener(this);

	}

	@Override
	protected final void onSetupLeftToolbar(LinearLayout container) {
		super.onSetupLeftToolbar(container);
		backButton = createIconView(R.drawable.ic_back);
		backButton.setOnClickListener(this);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = (int) getResources().getDimension(
				R.dimen.button_back_left_margin);
		container.addView(backButton, lp);
	}

	@Override
	protected final void onSetupCenterToolbar(LinearLayout container) {
		super.onSetupCenterToolbar(container);
		container.addView(createNavTitle(R.string.comm_date_picker_title));
	}

	@Override
	public void onClick(View v) {
		if (backButton == v) {
			// No result is set here, so the caller receives Android's default RESULT_CANCELED.
			finishWithAnimation();
		}
	}

	@Override
	public void onDateSelected(Date date) {
		Intent intent = new Intent();
		intent.putExtra("bk_date_picker_result", date);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onDateUnselected(Date date) {
		// do nothing
	}

}

/*
 * Confirm handler for the date-time picker: it copies the picked time into the activity's
 * selectedDate, shows it in timeText as "yyyy-MM-dd HH:mm", then closes timeDialog.
 */
package com.just.kf.ui;

import android.view.View;

import com.just.basicframework.ui.DateTimePicker;
import com.just.wxcsgd.util.DateUtil;

final class DateConfirmClickListener implements View.OnClickListener {
	
	final ComplaintAddActivity activity;
	private final DateTimePicker picker;
	
	DateConfirmClickListener(final ComplaintAddActivity activity, final DateTimePicker picker) {
		this.activity = activity;
		this.picker = picker;
	}

	@Override
	public final void onClick(final View v) {
		this.activity.selectedDate = this.picker.getTime();
		// ComplaintSubmitTask sends this text as create_time, so this format is exactly what the
		// server receives.
		this.activity.timeText.setText(DateUtil.getFormatString("yyyy-MM-dd HH:mm", activity.selectedDate)); //$NON-NLS-1$
		try {
			if (this.activity.timeDialog != null)
				this.activity.timeDialog.dismiss();
		}
		catch (final Exception e) {
			e.printStackTrace();
		}
	}
}

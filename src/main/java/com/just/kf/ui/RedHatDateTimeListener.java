/*
 * Confirm click for RedHatServiceAddActivity's date-time dialog. It stores the picker's time in
 * selectedTime, shows it formatted and closes timeDialog.
 */
package com.just.kf.ui;

import android.view.View;

import com.just.basicframework.ui.DateTimePicker;
import com.just.wxcsgd.util.DateUtil;

final class RedHatDateTimeListener implements View.OnClickListener {
	final RedHatServiceAddActivity activity;
	private final DateTimePicker picker;

	RedHatDateTimeListener(RedHatServiceAddActivity redhatserviceaddactivity,
			DateTimePicker datetimepicker) {
		activity = redhatserviceaddactivity;
		picker = datetimepicker;
	}

	public final void onClick(View v) {
		if (activity.timeText != null && picker != null) {
			activity.selectedTime = picker.getTime();
			
			// Seconds are always shown as 00, whatever the stored time holds.
			activity.timeText.setText(DateUtil.getFormatString(
					"yyyy-MM-dd HH:mm:00", activity.selectedTime));
		}

		// The dialog is dismissed even when timeText or the picker is null. Errors are only
		// printed.
		try {
			if (activity.timeDialog != null) {
				activity.timeDialog.dismiss();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}

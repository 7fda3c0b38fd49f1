/*
 * Handles the date dialog's confirm click: copies the picker's date into AccountManager.birthday,
 * shows it as yyyy-MM-dd and then closes birthdayDialog if it exists.
 */
package com.just.kf.ui;

import android.view.View;

import com.just.basicframework.ui.DatePicker;
import com.just.wxcsgd.util.DateUtil;

final class DatePickerClickListener implements View.OnClickListener {
	final AccountManager accountManager;
	private final DatePicker datePicker;

	DatePickerClickListener(AccountManager mgrVar, DatePicker picker) {
		accountManager = mgrVar;
		datePicker = picker;
	}

	public final void onClick(View v) {
		accountManager.birthday = datePicker.getDate();
		accountManager.birthdayText.setText(DateUtil.getFormatString(
				"yyyy-MM-dd", accountManager.birthday));
		// Errors from dismiss are only printed, so the chosen date stays stored and shown.
		try {
			if (accountManager.birthdayDialog != null) {
				accountManager.birthdayDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

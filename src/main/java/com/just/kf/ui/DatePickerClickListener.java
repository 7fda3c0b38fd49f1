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
		accountManager.date = datePicker.getDate();
		accountManager.dateText.setText(DateUtil.getFormatString(
				"yyyy-MM-dd", accountManager.date));
		try {
			if (accountManager.dateDialog != null) {
				accountManager.dateDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Click handler that closes the activity's timeDialog without touching selectedDate or timeText,
 * so the picker's current value is discarded.
 */
package com.just.kf.ui;

import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener {
	
	final ComplaintAddActivity activity;
	
	DismissDialogClickListener(final ComplaintAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		try {
			if (this.activity.timeDialog != null)
				this.activity.timeDialog.dismiss();
		}
		catch (final Exception e) {
			e.printStackTrace();
		}
	}
}

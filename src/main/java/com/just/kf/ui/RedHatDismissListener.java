/*
 * Cancel click for RedHatServiceAddActivity's time dialog. It dismisses timeDialog, if present,
 * and only prints any error.
 */
package com.just.kf.ui;

import android.view.View;

final class RedHatDismissListener implements View.OnClickListener {
	final RedHatServiceAddActivity activity;

	RedHatDismissListener(RedHatServiceAddActivity redhatserviceaddactivity) {
		activity = redhatserviceaddactivity;
	}

	public final void onClick(View v) {
		try {
			if (activity.timeDialog != null) {
				activity.timeDialog.dismiss();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}

/*
 * Click handler that closes the dialog, sets the activity's isActive flag to false so the upload
 * sends "iscallback" as "0", and starts a new ComplaintSubmitTask.
 */
package com.just.kf.ui;

import android.view.View;

import com.just.basicframework.widget.dialog.SimpleDialog;

final class NoCallbackSubmitClickListener implements View.OnClickListener {
	
	final ComplaintAddActivity activity;
	private final SimpleDialog dialog;
	
	NoCallbackSubmitClickListener(final ComplaintAddActivity activity, final SimpleDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		try {
			if (this.dialog != null)
				this.dialog.dismiss();
		}
		catch (final Exception e) {
			e.printStackTrace();
		}
		// This must happen before execute, because the task reads isActive on its worker thread.
		this.activity.isActive = false;
		final ComplaintSubmitTask task = new ComplaintSubmitTask(this.activity);
		task.execute();
	}
}

/*
 * Click handler for a dialog button that closes the dialog, sets the activity's isActive flag to
 * true and starts a new ComplaintSubmitTask, so the upload sends "iscallback" as "1".
 */
package com.just.kf.ui;

import android.view.View;

import com.just.basicframework.widget.dialog.SimpleDialog;

final class CallbackSubmitClickListener implements View.OnClickListener {
	
	final ComplaintAddActivity activity;
	private final SimpleDialog dialog;
	
	CallbackSubmitClickListener(final ComplaintAddActivity activity, final SimpleDialog dialog) {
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
		// The flag has to be set before execute, because the task reads isActive on its worker
		// thread when it builds the form.
		this.activity.isActive = true;
		final ComplaintSubmitTask task = new ComplaintSubmitTask(this.activity);
		task.execute();
	}
}

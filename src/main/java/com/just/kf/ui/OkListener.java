/*
 * Confirmation handler that closes the dialog and then asks the activity to cancel the order
 * behind the given ComplaintViewHolder2. A failed dismiss is only printed, so cancelOrder still
 * runs.
 */
package com.just.kf.ui;

import android.view.View;

import com.just.basicframework.widget.dialog.SimpleDialog;
import com.just.kf.holder.ComplaintViewHolder2;

final class OkListener implements View.OnClickListener {
	
	final ComplaintAndAdviceActivity activity;
	private final SimpleDialog dialog;
	private final ComplaintViewHolder2 target;
	
	OkListener(final ComplaintAndAdviceActivity activity, final SimpleDialog dialog, final ComplaintViewHolder2 target) {
		this.activity = activity;
		this.dialog = dialog;
		this.target =  target;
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
		this.activity.cancelOrder(this.target);
	}
}

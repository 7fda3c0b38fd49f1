/*
 * Click handler that only closes the given dialog and changes nothing else.
 */
package com.just.kf.ui;

import android.view.View;

import com.just.basicframework.widget.dialog.SimpleDialog;

final class CancelListener implements View.OnClickListener {
	
	final ComplaintAndAdviceActivity activity;
	private final SimpleDialog dialog;
	
	CancelListener(final ComplaintAndAdviceActivity activity, final SimpleDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		// Any exception from dismiss is printed and swallowed, so this click never throws.
		try {
			if (this.dialog != null)
				this.dialog.dismiss();
		}
		catch (final Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Dialog with the progress style and layout. Its show method first dismisses the dialog, so show
 * can be called again while the dialog is already visible.
 */
package com.just.kf.ui;

import android.app.Dialog;
import android.content.Context;

import com.just.kf.R;

public final class ShareDialog extends Dialog {

	public ShareDialog(Context context) {
		super(context, R.style.ProgressDialog);
		setContentView(R.layout.progress_dialog);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void show() {
		dismiss();
		super.show();
	}

}

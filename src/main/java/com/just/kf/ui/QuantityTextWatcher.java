/*
 * Keeps ProductDetailActivity's quantity field between 1 and 10 while the user types.
 */
package com.just.kf.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class QuantityTextWatcher implements TextWatcher {
	final ProductDetailActivity activity;

	QuantityTextWatcher(ProductDetailActivity productDetailActivity) {
		activity = productDetailActivity;
	}

	public final void afterTextChanged(Editable editable) {
	}

	public final void beforeTextChanged(CharSequence charsequence, int i,
			int j, int k) {
	}

	public final void onTextChanged(CharSequence charsequence, int i, int j,
			int k) {
		// Setting "1" or "10" calls this method again, but those values meet neither condition, so
		// the calls do not loop.
		if (charsequence.toString().equals("0")
				|| charsequence.toString().trim().length() <= 0) {
			// An empty field or "0" becomes "1", fully selected so the next keystroke replaces it.
			activity.countEdit.setText("1");
			activity.countEdit.setSelection(0, 1);
		} else {
			int m = Integer.valueOf(charsequence.toString()).intValue();			
			// For example, "12" becomes "10" with the cursor at the end.
			if (m > 10) {
				activity.countEdit.setText("10");
				activity.countEdit.setSelection(activity.countEdit
						.getText().toString().length());
			}
		}
	}
}

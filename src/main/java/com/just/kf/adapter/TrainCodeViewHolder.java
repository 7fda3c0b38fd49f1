/*
 * Caches the train code text view of one row and its owning adapter.
 */
package com.just.kf.adapter;

import android.widget.TextView;

public final class TrainCodeViewHolder {
	public TextView trainCodeView;

	final TrainCodeAdapter adapter;
	
	public TrainCodeViewHolder(TrainCodeAdapter adapter) {
		this.adapter = adapter;
	}
}

/*
 * Caches the station text view of one history row and its owning adapter.
 */
package com.just.kf.adapter;

import android.widget.TextView;

public final class HistoryViewHolder {
	public TextView stationView;

	final HistoryAdapter adapter;
	
	public HistoryViewHolder(HistoryAdapter adapter) {
		this.adapter = adapter;
	}
}

/*
 * Caches the name view of a city row together with the row's latest bound position and its owning
 * adapter.
 */
package com.just.kf.adapter;

import android.widget.TextView;

public final class CityViewHolder {
	public TextView nameView;
	public int position;
	final CityLetterAdapter adapter;
	
	public CityViewHolder(CityLetterAdapter adapter) {
		this.adapter = adapter;
	}
}

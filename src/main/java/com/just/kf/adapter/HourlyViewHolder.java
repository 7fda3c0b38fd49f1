/*
 * Caches the time and temperature text views of one weather row along with the adapter that
 * created it.
 */
package com.just.kf.adapter;

import android.widget.TextView;

public final class HourlyViewHolder {
	public TextView timeView;
	public TextView temperatureView;
	final HourlyWeatherAdapter adapter;
	
	public HourlyViewHolder(HourlyWeatherAdapter adapter) {
		this.adapter = adapter;
	}
}

/*
 * Caches the date, day and night weather, temperature and two status text views of one forecast
 * row, plus its day and night icon views and its adapter.
 */
package com.just.kf.adapter;

import android.widget.TextView;

import com.just.basicframework.ui.CircleImageView;

public final class ForecastViewHolder {
	public TextView dateView, dayWeatherView, nightWeatherView,
		temperatureView, weatherStatusView1, weatherStatusView2;
	public CircleImageView dayImage, nightImage;
	
	final WeatherForecastAdapter adapter;
	
	public ForecastViewHolder(WeatherForecastAdapter adapter) {
		this.adapter = adapter;
	}

}

/*
 * Holds the views of one weather city row together with its current list position and its adapter,
 * so recycled rows skip view lookups and click handlers can map a tapped button back to its row.
 */
package com.just.kf.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.just.basicframework.ui.CircleImageView;

public final class WeatherCityHolder {
    
    /**
     * Set in getView on every bind.
     */
    public int position;
    public LinearLayout container;
    public TextView cityNameView;
    public CircleImageView dayImage;
    public TextView weatherStatusView;
    public TextView temperatureView;
    public ProgressBar progressBar;
    public ImageView deleteButton;
    public LinearLayout addButton;
    final WeatherCityAdapter adapter;

    public WeatherCityHolder(WeatherCityAdapter weatherCityAdapter) {
        adapter = weatherCityAdapter;
    }
}

/*
 * Holds the child views of one weather row plus the row's current position, set by
 * WeatherInfoAdapter.getView. It keeps a reference to the adapter that created it.
 */
package com.just.kf.adapter;

import android.widget.TextView;

import com.just.basicframework.ui.CircleImageView;

public final class WeatherViewHolder {
    final WeatherInfoAdapter adapter;
    public int position;
    public TextView cityText;
    public CircleImageView dayImage;
    public TextView tempText;
    public TextView statusText;
    public TextView populationText;

    public WeatherViewHolder(WeatherInfoAdapter adapter) {
        super();
        this.adapter = adapter;
    }
}

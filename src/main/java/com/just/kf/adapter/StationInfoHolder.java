package com.just.kf.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the views of one stop row of a train's stop list.
 */
public final class StationInfoHolder {
	public View lineTop;
	public View lineBottom;
	public View divider;
	public ImageView typeIcon;
	public TextView nameView;
	public TextView timeView;
	public TextView stayTimeView;
	public TextView statusView;

	/**
	 * Adapter that created this holder; set once in the constructor.
	 */
	final StationInfoAdapter adapter;

	public StationInfoHolder(StationInfoAdapter adapter) {
		this.adapter = adapter;
	}
}

/*
 * Holds one row's position and icon view, plus the ImageAdapter passed to its constructor.
 */
package com.just.kf.adapter;

import android.widget.ImageView;

public final class StationIconHolder {

	public int position;
	public ImageView icon;
	final ImageAdapter adapter;

	public StationIconHolder(ImageAdapter adapter) {
		this.adapter = adapter;
	}
}

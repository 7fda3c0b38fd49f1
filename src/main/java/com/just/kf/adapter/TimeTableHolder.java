package com.just.kf.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the views of one stop row of a train's delay list.
 */
public final class TimeTableHolder {
	public View lineTop;
	public View lineBottom;
	public View divider;
	public ImageView typeIcon;
	public TextView nameView;
	public TextView fromTimeView;
	public TextView toTimeView;
	public TextView statusView;

	/**
	 * Adapter that created this holder; set once in the constructor.
	 */
	final TimeTableAdapter adapter;

	public TimeTableHolder(TimeTableAdapter adapter) {
		this.adapter = adapter;
	}
}

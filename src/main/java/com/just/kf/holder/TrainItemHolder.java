package com.just.kf.holder;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one train row of the timetable result list.
 */
public final class TrainItemHolder {
	/**
	 * Plain view cache for one train row; it holds no adapter reference and no row data.
	 */
	public TextView  startTimeView;
	public TextView  endTimeView;
	public TextView  trainCodeView;
	public TextView  trainNameView;
	public TextView  durationView;
	public ImageView startFlagView;
	public ImageView endFlagView;
	public TextView  fromStationView;
	public TextView  toStationView;
	public TextView  priceView;
	public TextView  seatView;
}

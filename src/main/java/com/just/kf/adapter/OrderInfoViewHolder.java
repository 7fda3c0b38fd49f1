/*
 * Holds the views of one ticket order row so a list adapter can fill them without looking them up
 * again. It also keeps a reference to the OrderInfoAdapter that created it, set once in the
 * constructor.
 */
package com.just.kf.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Caches the views of one ticket order row.
 */
public final class OrderInfoViewHolder {
	public FrameLayout container;
	public ImageView figure;
	public LinearLayout row;
	public TextView orderId;
	public TextView stationFrom;
	public TextView stationTo;
	public TextView trainCode;
	public TextView trainDate;
	public TextView seatInfo;
	public TextView seatType;
	public TextView price;
	public TextView status;
	public TextView limitTime;
	public TextView idType;
	public TextView idNum;

	/**
	 * The adapter that created this holder. It is fixed at construction.
	 */
	final OrderInfoAdapter adapter;

	public OrderInfoViewHolder(OrderInfoAdapter adapter) {
		this.adapter = adapter;
	}
}

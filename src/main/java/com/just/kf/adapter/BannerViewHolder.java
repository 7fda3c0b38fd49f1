package com.just.kf.adapter;

import android.widget.ImageView;

/**
 * Caches the image view of one banner page and the ad position it shows.
 */
public final class BannerViewHolder {
	public ImageView imageView;
	public int position;
	/**
	 * Adapter that created this holder; fixed at construction.
	 */
	final BannerAdapter adapter;
	
	public BannerViewHolder(BannerAdapter adapter) {
		this.adapter = adapter;
	}
}

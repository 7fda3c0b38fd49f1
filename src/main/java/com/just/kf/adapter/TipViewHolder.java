/*
 * Caches the icon, heading and content views of one tip row along with the adapter that created
 * it.
 */
package com.just.kf.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class TipViewHolder {
	public ImageView iconView;
	public TextView headView;
	public TextView contentView;
	
	final TipAdapter adapter;
	
	public TipViewHolder(TipAdapter adapter) {
		this.adapter = adapter;
	}

}

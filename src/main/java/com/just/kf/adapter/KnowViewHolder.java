/*
 * Holds the row views that OnlineKnowAdapter looks up once per inflated item, plus the adapter
 * that created it.
 */
package com.just.kf.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class KnowViewHolder{
	public TextView question;
	public TextView answer;
	public ImageView newIcon;
	public TextView clickCount;
	public TextView time;
	final OnlineKnowAdapter adapter;
	
	public KnowViewHolder(OnlineKnowAdapter adapter){
		this.adapter = adapter;
	}
}

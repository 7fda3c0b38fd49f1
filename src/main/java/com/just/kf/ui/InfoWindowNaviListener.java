/*
 * Click listener for a map info window. It opens the activity's navigation menu for whichever
 * marker was last passed to setMarker.
 */
package com.just.kf.ui;

import android.view.View;

import com.amap.api.maps2d.model.Marker;

final class InfoWindowNaviListener implements View.OnClickListener {
	final TakeTicketSitesMapActivity activity;
	private Marker marker;
	
	private InfoWindowNaviListener(TakeTicketSitesMapActivity activity) {
		this.activity = activity;
	}

	InfoWindowNaviListener(TakeTicketSitesMapActivity activity, byte flag) {
		this(activity);
	}
	
	/**
	 * Must be called before the first click, or showNaviMenu is given a null marker.
	 */
	public void setMarker(Marker marker){
		this.marker = marker;
	}
	
	@Override
	public void onClick(View v) {
		activity.showNaviMenu(marker);
	}
}

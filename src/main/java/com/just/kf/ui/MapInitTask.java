/*
 * Moves the map camera to the activity's searched point at zoom 15, converting the point with
 * LatLngConverter first. The 10 ms duration makes the move nearly instant.
 */
package com.just.kf.ui;

import com.amap.api.maps2d.CameraUpdateFactory;
import com.just.kf.util.LatLngConverter;

final class MapInitTask implements Runnable {
	final TakeTicketSitesMapActivity activity;

	MapInitTask(TakeTicketSitesMapActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		activity.aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLngConverter.toLatLng(activity.searchedPoint), 15f), 10, null);
	}
}

/*
 * Animates the map camera to a given point over one second. It keeps the current zoom, but never
 * uses a zoom below 15.
 */
package com.just.kf.ui;

import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;

final class CameraMoveTask implements Runnable {
	final TakeTicketSitesMapActivity activity;
	private final LatLng latLng;

	CameraMoveTask(TakeTicketSitesMapActivity activity, LatLng latLng) {
		this.activity = activity;
		this.latLng = latLng;
	}
	
	@Override
	public final void run() {
		float zoom = 15f;
		zoom = activity.aMap.getCameraPosition().zoom;
		// Clamps the zoom to at least 15: a current zoom of 12 becomes 15, while 17 stays 17.
		zoom = zoom>=15f?zoom:15f;
		activity.aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom), 1000, null);
	}
}

/*
 * Converts a search-result LatLonPoint into a map LatLng, copying latitude and longitude
 * unchanged.
 */
package com.just.kf.util;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

public final class LatLngConverter {
	public static LatLng toLatLng(LatLonPoint latLonPoint) {
		return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
	}
}

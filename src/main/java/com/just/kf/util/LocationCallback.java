package com.just.kf.util;

import com.amap.api.location.AMapLocation;

/**
 * Receives either one fix or a failure from LocationHelper.
 */
public interface LocationCallback {

	public void onLocationChanged(AMapLocation location);

	public void onLocationFailed();
	
}

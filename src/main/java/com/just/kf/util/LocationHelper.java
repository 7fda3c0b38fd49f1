/*
 * Runs one AMap location request at a time through a single shared instance and reports either a
 * fix or a failure to the caller's callback. startLocation builds a fresh client and posts this
 * object as a 12-second timeout on a main-looper handler; whichever comes first, a location result
 * or the timeout run, calls back once and destroys the client. Static helpers test coordinates
 * against a fixed rectangle, measure distance from the stored user coordinate, and persist a fix
 * to AppPrefs and the CityPrefs list.
 */
package com.just.kf.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationHelper implements AMapLocationListener, Runnable {
	private static String TAG = LocationHelper.class.getSimpleName();

	private static LocationHelper INSTANCE = new LocationHelper();

	private LocationCallback callback;

	private LocationHelper() {
	}

	/**
	 * Arguments come longitude first, then latitude. Returns 0 when the stored coordinate falls
	 * outside the MIN/MAX rectangle, else the first element that distanceBetween fills.
	 */
	public static float getDistance(Context context, double longitude, double latitude) {
		float coordinate = 0;
		float CpLat = AppPrefs.getUserCoordinate(context, false);
		float CpLng = AppPrefs.getUserCoordinate(context, true);
		if (!(CpLat >= (float) LocationHelper.MIN_LAT && CpLat <= (float) LocationHelper.MAX_LAT && CpLng >= (float) LocationHelper.MIN_LNG && CpLng <= (float) LocationHelper.MAX_LNG)) {
			return coordinate;
		}
		float[] results = new float[1];
		AMapLocation.distanceBetween(CpLat, CpLng, latitude, longitude, results);
		return results[0];
	}

	public static LocationHelper getInstance() {
		return INSTANCE;
	}

	private AMapLocationClient locationClient;
	private AMapLocationClientOption clientOption;
	private Handler handler;

	private final static float MIN_LAT = 3.85F; // 最小纬度
	private final static float MAX_LAT = 53.55F; // 最大纬度

	private final static float MIN_LNG = 73.55F; // 最小经度
	private final static float MAX_LNG = 135.08333F; // 最大经度

	/**
	 * Bounds are inclusive; for example 39.9, 116.4 passes while a latitude of 60 fails.
	 */
	public static boolean isInChina(double latitude, double longitude) {
		return (latitude >= MIN_LAT && latitude <= MAX_LAT && longitude >= MIN_LNG && longitude <= MAX_LNG);
	}

	public final void startLocation(Activity activity, LocationCallback callback) {
		if (activity == null) {
			return;
		}
		// A second call replaces the callback, so the earlier caller is never notified.
		this.callback = callback;
		stopLocation();
		// One handler is reused so a timeout posted by an earlier call is removed before re-arming.
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		handler.removeCallbacks(this);
		// stopLocation has just set the client to null, so this branch runs on every call and
		// builds a new client.
		if (locationClient == null) {
			locationClient = new AMapLocationClient(activity);
			clientOption = new AMapLocationClientOption();
			locationClient.setLocationListener(this);
			clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			locationClient.setLocationOption(clientOption);
			locationClient.startLocation();
		}
		// 超时未定位则按失败处理
		handler.postDelayed(this, 12000);
	}

	public final void stopLocation() {
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
		}
		locationClient = null;
	}

	/**
	 * Handles one fix only: after the first result the client is stopped and the pending timeout
	 * is removed.
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (handler != null) {
			handler.removeCallbacks(this);
		}
		if (this.callback != null) {
			// Error code 0 marks success; a null location or any other code is passed on as a
			// failure.
			if (location != null && location.getErrorCode() == 0) {
				callback.onLocationChanged(location);
			} else {
				callback.onLocationFailed();
			}
		}
		stopLocation();
	}

	public static void saveLocation(Context context, AMapLocation amapLocation) {
		if (context == null) {
			return;
		}
		if (amapLocation == null) {
			return;
		}
		// Coordinates are narrowed to float before storing, and addCity skips the city when a
		// prefix-matching name is already listed.
		float lat = (float) amapLocation.getLatitude();
		float lng = (float) amapLocation.getLongitude();
		AppPrefs.setUserCoordinate(context, lat, false);
		AppPrefs.setUserCoordinate(context, lng, true);
		String city = amapLocation.getCity();
		AppPrefs.setUserCity(context, city);
		CityPrefs.addCity(context, city);
		String message = "amap location is success : lat=" + lat + ",lng=" + lng;
	}

	@Override
	public void run() {
		if (this.callback != null) {
			this.callback.onLocationFailed();
		}
		this.stopLocation();
	}
}

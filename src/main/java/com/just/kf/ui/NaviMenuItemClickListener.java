/*
 * Handles a choice in the navigation-app menu for a map marker. The tapped row indexes
 * TravelOptions.MAP_APPS to get the app's display name, app name and package name. If that package
 * is installed, MapNaviStyleActivity is started with those values plus the marker's coordinates
 * and title; otherwise a toast names the missing app. In both cases the menu dialog is closed
 * afterwards.
 */
package com.just.kf.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;
import com.just.kf.util.ToastManager;
import com.just.kf.util.TravelOptions;

import java.util.Map;

final class NaviMenuItemClickListener implements AdapterView.OnItemClickListener {
	final TakeTicketSitesMapActivity activity;
	private final LatLng latLng;
	private final Marker marker;

	NaviMenuItemClickListener(TakeTicketSitesMapActivity activity, LatLng latLng, Marker marker) {
		this.activity = activity;
		this.latLng = latLng;
		this.marker = marker;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> av, final View view, int pos, long id) {
		// pos must be a valid index into MAP_APPS, so the menu's rows must be listed in the same
		// order as that list.
		String name = (String)((Map)TravelOptions.MAP_APPS.get(pos)).get("name");
		String appName = (String)((Map)TravelOptions.MAP_APPS.get(pos)).get("app_name");
		String packageName = (String)((Map)TravelOptions.MAP_APPS.get(pos)).get("package_name");
		if(AndroidUtil.isInstalled(activity, packageName)){
			Intent intent = new Intent(activity, MapNaviStyleActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("app_name", appName);
			bundle.putString("package_name", packageName);
			// Coordinates are passed as strings built by concatenation, so 31.5 becomes "31.5".
			bundle.putString("lat", latLng.latitude+"");
			bundle.putString("lng", latLng.longitude+"");
			bundle.putString("location_name", marker.getTitle());
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}else{
			ToastManager.getInstance().showMessage(activity, activity.getString(R.string.map_navi_app_no_installed_hint, appName));
		}
		// The dialog is dismissed after either branch. A dismiss failure is only logged, so it
		// cannot undo the launch or the toast.
		try{
			if(null != activity.dialog){
				activity.dialog.dismiss();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}

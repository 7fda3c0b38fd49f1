/*
 * Lists the navigation modes of one external map app and opens that app's route from the saved
 * user position to a given destination. The app name, package, destination coordinates and place
 * name come from saved state or the intent; the start point is the user coordinate kept in
 * AppPrefs. The app name, matched against three string resources, picks the string array shown.
 * Tapping a row checks that the package is installed, then builds an intent for that app with the
 * mode for the row; any exception or unmatched name shows the unsupported hint.
 * onSaveInstanceState writes back each key that onContentCreated reads, so a recreated screen gets
 * the same target.
 */
package com.just.kf.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;
import com.just.kf.util.AppPrefs;
import com.just.kf.util.ToastManager;

public class MapNaviStyleActivity extends BasicSherlockActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView backButton;
	private TextView titleView;
	private ListView styleList;
	/**
	 * Stays null for an unrecognised app name, in which case no adapter is set and the list is
	 * empty.
	 */
	private String[] styleNames = null;
	private ArrayAdapter styleAdapter;

	private float currentLng;
	private float currentLat;

	private String appName;
	private String packageName;
	private String naviName;
	private String lng;
	private String lat;
	private String locationName;

	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		setContentView(R.layout.ac_map_navi_style);

		// Each value is read under the same key that onSaveInstanceState writes.
		naviName = AndroidUtil.getString(savedInstanceState,
				getIntent(), "name");
		appName = AndroidUtil.getString(savedInstanceState,
				getIntent(), "app_name");
		packageName = AndroidUtil.getString(savedInstanceState,
				getIntent(), "package_name");
		lat = AndroidUtil.getString(savedInstanceState, getIntent(),
				"lat");
		lng = AndroidUtil.getString(savedInstanceState, getIntent(),
				"lng");
		locationName = AndroidUtil.getString(savedInstanceState,
				getIntent(), "location_name");

		// By the calls here, the flag false yields latitude and true longitude.
		currentLat = AppPrefs
				.getUserCoordinate(getApplicationContext(), false);
		currentLng = AppPrefs
				.getUserCoordinate(getApplicationContext(), true);

		styleList = (ListView) findViewById(R.id.lv_navi_styles);
		styleList.setOnItemClickListener(this);

		// Empty header and footer views pad the list; the header shifts every row position by one,
		// which onItemClick takes off.
		View headerView = new View(this);
		View footView = new View(this);
		styleList.addHeaderView(headerView);
		styleList.addFooterView(footView);

		// An empty app name leaves the list empty and shows no hint.
		if (!TextUtils.isEmpty(appName)) {
			if (appName.equals(getString(R.string.map_navi_baidu_app))) {
				styleNames = getResources().getStringArray(
						R.array.baidu_navi_styles);
			} else if (appName.equals(getString(R.string.map_navi_autonavi_app))) {
				styleNames = getResources().getStringArray(
						R.array.autonavi_styles);
			} else if (appName.equals(getString(R.string.map_navi_google_app))) {
				styleNames = getResources().getStringArray(
						R.array.google_navi_styles);
			} else {
				ToastManager.getInstance().showResId(this,
						R.string.map_navi_unsupport_hint);
			}

			if (styleNames != null) {
				styleAdapter = new ArrayAdapter(this, R.layout.item_navi_styles,
						styleNames);
				styleList.setAdapter(styleAdapter);
			}
		}
	}

	@Override
	protected final void onSetupLeftToolbar(LinearLayout layout) {
		super.onSetupLeftToolbar(layout);
		backButton = createIconView(R.drawable.ic_back);
		backButton.setOnClickListener(this);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = (int) getResources().getDimension(
				R.dimen.button_back_left_margin);
		layout.addView(backButton, params);
	}

	@Override
	protected final void onSetupCenterToolbar(LinearLayout layout) {
		super.onSetupCenterToolbar(layout);
		titleView = createNavTitle(R.string.map_navi_style_title);
		layout.addView(titleView);
	}

	@Override
	public void onClick(View view) {
		if (backButton == view) {
			finishWithAnimation();
		}
	}

	/**
	 * Style mapping depends on position; the header row shifts it, so it is taken off first and
	 * the first style is 0. The case values and the string-array order must be kept in step.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		position -= styleList.getHeaderViewsCount();
		if (!TextUtils.isEmpty(appName)) {
			// A missing package gets the "not installed" hint naming the app, not an attempt to
			// launch it.
			if (AndroidUtil.isInstalled(this, packageName)) {
				if (appName.equals(getString(R.string.map_navi_baidu_app))) {// 点击跳转到百度地图APP
					try {
						String mode = "transit";
						// Row 0 transit, 1 driving, 2 walking; any other row keeps the transit
						// default.
						switch (position) {
						case 0:// 公交
							mode = "transit";
							break;
						case 1:// 开车
							mode = "driving";
							break;
						case 2:// 步行
							mode = "walking";
							break;
						}

						String appKey = this
								.getString(R.string.app_name);
						String source = this
								.getString(R.string.company_name);

						// Intent.getIntent parses an intent: URI that names the target package and
						// scheme, with origin, destination, mode and gcj02 coordinates in the
						// query.
						Intent intent = Intent
								.getIntent("intent://map/direction?"
										+ "origin=latlng:"
										+ currentLat
										+ ","
										+ currentLng
										+ "|name:您的当前位置"
										+ "&destination=latlng:"
										+ lat
										+ ","
										+ lng
										+ "|name:"
										+ locationName
										+ "&mode="
										+ mode
										+ "&coord_type=gcj02&"
										+ "src="
										+ source
										+ "|"
										+ appKey
										+ "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");

						startActivity(intent);
					} catch (Exception ex) {
						ToastManager.getInstance().showResId(this,
								R.string.map_navi_unsupport_hint);
					}
				} else if (appName.equals(getString(R.string.map_navi_autonavi_app))) {
					try {

						String appKey = this
								.getString(R.string.app_name);
						// The row position goes straight into the style parameter, so the
						// string-array order must match the style codes this app expects.
						Intent intent = new Intent(
								"android.intent.action.VIEW",
								Uri.parse("androidamap://navi?sourceApplication="
										+ appKey
										+ "&lat="
										+ lat
										+ "&lon="
										+ lng
										+ "&dev=0&style=" + position));
						intent.addCategory("android.intent.category.DEFAULT");
						intent.setPackage("com.autonavi.minimap");
						// A chooser limited by setPackage to the one package; an exception from
						// startActivity falls to the hint below.
						startActivity(Intent.createChooser(
								intent,
								this.getString(R.string.take_ticket_sites_autonavi)));

					} catch (Exception ex) {
						ToastManager.getInstance().showResId(this,
								R.string.map_navi_unsupport_hint);
					}
				} else if (appName.equals(getString(R.string.map_navi_google_app))) {
					try {
						String mode = "d";
						// Row 0 driving (d), 1 transit (r), 2 walking (walk), 3 cycling (b); other
						// rows keep d.
						switch (position) {
						case 0:// 驾车
							mode = "d";
							break;
						case 1:// 公交
							mode = "r";
							break;
						case 2:// 步行
							mode = "walk";
							break;
						case 3:// 骑车
							mode = "b";
							break;
						}

						// E.g. row 1 gives dirflg=r, with the saved user position as saddr and the
						// destination as daddr.
						String uriStr = "http://ditu.google.cn/maps?"
								+ "f=d&source=s_d&" + "saddr=" + currentLat
								+ "," + currentLng + "(您的当前位置)&" + "daddr="
								+ lat + "," + lng + "(" + locationName + ")&"
								+ "hl=zh&t=m&dirflg=" + mode
								+ "&sort=def&start=1";

						Intent mapIntent = new Intent(
								"android.intent.action.VIEW",
								Uri.parse(uriStr));
						mapIntent.addFlags(0);
						// An explicit activity class, so the URL opens in the maps app and not a
						// browser; if it is absent the catch shows the hint.
						mapIntent
								.setClassName("com.google.android.apps.maps",
										"com.google.android.maps.MapsActivity");

						startActivity(mapIntent);
					} catch (Exception ex) {
						ToastManager.getInstance().showResId(this,
								R.string.map_navi_unsupport_hint);
					}
				} else {
					ToastManager.getInstance().showResId(this,
							R.string.map_navi_unsupport_hint);
				}

			} else {
				ToastManager.getInstance().showMessage(
						this,
						this.getString(
								R.string.map_navi_app_no_installed_hint, appName));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Title is set on each resume once the toolbar has made titleView, using the app name.
		if (titleView != null) {
			titleView.setText(this.getString(R.string.map_navi_style_title2,
					appName));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("name", naviName);
		outState.putString("app_name", appName);
		outState.putString("package_name", packageName);
		outState.putString("lat", lat);
		outState.putString("lng", lng);
		outState.putString("location_name", locationName);
	}
}

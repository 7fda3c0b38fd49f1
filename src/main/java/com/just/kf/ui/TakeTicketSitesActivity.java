/*
 * Lists ticket-agency sites for one city and county, and lets the user open them on a map or share
 * one. The area comes either from the autocomplete city box or from an AMap location fix matched
 * against StationDao; both paths set cityCode and county and call querySites, which sends request
 * "30410". onNetworkChanged turns the reply's "list" into a TicketSiteAdapter and reveals the map
 * button, and the click handlers pass that station array to TakeTicketSitesMapActivity. Locating
 * arms a 12-second timeout that runs this object's run(), and both onPause and each location
 * callback stop the location client.
 */
package com.just.kf.ui;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.just.basicframework.util.AndroidUtil;
import com.just.basicframework.util.MessageProcessDlgUtil;
import com.just.kf.R;
import com.just.kf.adapter.CityCursorAdapter;
import com.just.kf.adapter.TicketSiteAdapter;
import com.just.kf.net.RequestParams;
import com.just.kf.net.ResponseEvent;
import com.just.kf.net.request.ApiRequest;
import com.just.kf.net.request.RequestManager;
import com.just.kf.util.LocationHelper;
import com.just.kf.util.ToastManager;
import com.just.wxcsgd.message.ResponseMessage;
import com.just.wxcsgd.util.DateUtil;
import com.just.wxcspadticket.dao.StationDao;

import java.io.File;
import java.util.ArrayList;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

public class TakeTicketSitesActivity extends BasicSherlockActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		AMapLocationListener, Runnable {

	private ImageView backButton;

	private Button mapButton;

	private ListView sitesList;

	private AutoCompleteTextView cityInput;

	private ImageView locationButton;

	private TicketSiteAdapter sitesAdapter;
	/**
	 * cityCode and county are the pair sent with the next query; they change on every city pick or
	 * matched fix, even if that query later fails.
	 */
	private String cityCode;
	/** 当前查询站点列表所属城市 */
	private String currCityCode;
	private String county;
	/**
	 * Rebuilt on each startLocating and destroyed by stopLocating, so it is null whenever no
	 * location request is active.
	 */
	private AMapLocationClient locationClient;
	private AMapLocationClientOption locationOption;
	/**
	 * Read only at creation: true starts locating, unless a restored city and county allow a
	 * direct query instead.
	 */
	private boolean isQuery;
	/**
	 * Replaced on each startLocating; run() is posted on it as the timeout.
	 */
	private Handler timeoutHandler = null;
	/**
	 * Last successful fix; run() reports a timeout only while this is null, so once it is set,
	 * later timeouts stay silent.
	 */
	private AMapLocation location;

	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		setContentView(R.layout.ac_take_ticket_sites);
		// These keys match those written by onSaveInstanceState; "is_query" is never saved, so
		// after recreation it comes only from the intent.
		cityCode = AndroidUtil.getString(savedInstanceState, getIntent(), "city_code");
		currCityCode = AndroidUtil.getString(savedInstanceState, getIntent(), "curr_city_code");
		county = AndroidUtil.getString(savedInstanceState, getIntent(), "county");
		isQuery = AndroidUtil.getBoolean(savedInstanceState, getIntent(), "is_query", false);
		cityInput = (AutoCompleteTextView) findViewById(R.id.act_city);
		sitesList = (ListView) findViewById(R.id.lv_sites);
		locationButton = (ImageView) findViewById(R.id.iv_location);
		// Suggestions appear after one typed character.
		cityInput.setThreshold(1);

		cityInput.setAdapter(new CityCursorAdapter(this));
		cityInput.setOnItemClickListener(this);
		sitesList.setOnItemClickListener(this);
		sitesList.setOnItemLongClickListener(this);
		locationButton.setOnClickListener(this);
		// After recreation with both values known, the list is fetched again instead of locating
		// again.
		if (savedInstanceState != null && !TextUtils.isEmpty(cityCode) && !TextUtils.isEmpty(county)) {
			querySites(false);
		} else if (isQuery) {
			startLocating();
		}
	}

	@Override
	protected final void onSetupLeftToolbar(LinearLayout headLayout) {
		super.onSetupLeftToolbar(headLayout);
		backButton = createIconView(R.drawable.ic_back);
		backButton.setOnClickListener(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = (int) getResources().getDimension(R.dimen.button_back_left_margin);
		headLayout.addView(backButton, params);
	}

	@Override
	protected final void onSetupCenterToolbar(LinearLayout headLayout) {
		super.onSetupCenterToolbar(headLayout);
		headLayout.addView(createNavTitle(R.string.take_ticket_sites_title));
	}

	@Override
	protected final void onSetupRightToolbar(LinearLayout headLayout) {
		super.onSetupRightToolbar(headLayout);
		mapButton = new Button(this);
		mapButton.setOnClickListener(this);
		// Hidden until a query returns at least one site.
		mapButton.setVisibility(View.GONE);
		mapButton.setText("地图模式");
		mapButton.setTextColor(getResources().getColorStateList(R.color.skin_bar_btn));
		mapButton.setBackgroundDrawable(null);
		headLayout.addView(mapButton);
	}

	public final void onRightButtonClick() {
		// Nothing
	}

	@Override
	public final void onNetworkChanged(ResponseEvent responseEvent, int type) {
		super.onNetworkChanged(responseEvent, type);
		if (type == 1) {
			// The progress dialog is closed for every reply of type 1 or 2, whatever its function.
			MessageProcessDlgUtil.getInstance().close();
			ResponseMessage responseMessage = (ResponseMessage) responseEvent.resObj;
			if ("30410".equals(responseMessage.getHeader().getFunc())) {
				// The city box is cleared for any "30410" reply, whether it succeeded or not.
				cityInput.setText("");
				if ("200".equals(responseMessage.getHeader().getStatus()) && responseMessage.getHeader().getDatatype() == 1) {
					if (responseMessage.getBody() == null) {
						ToastManager.getInstance().showMessage(this, "暂未查到符合条件的数据");
					} else {
						JSONArray data = responseMessage.getBody().optJSONArray("list");
						// The adapter is replaced even when the list is empty, clearing the old
						// sites; currCityCode and the map button change only for a non-empty list.
						sitesAdapter = new TicketSiteAdapter(this, data);
						sitesAdapter.setSearchStation(cityCode);
						sitesList.setAdapter(sitesAdapter);
						if (data != null && data.length() > 0) {
							currCityCode = cityCode;
							mapButton.setVisibility(View.VISIBLE);
						}
					}
				} else {
					ToastManager.getInstance().showMessage(this, responseMessage.getHeader().getInfo());
				}
			}
		} else if (type == 2) {
			MessageProcessDlgUtil.getInstance().close();
		}
	}

	@Override
	public void onClick(View view) {
		if (backButton == view) {
			finishWithAnimation();
		} else if (mapButton == view) {
			// Without a completed query there is no station array to send.
			if (sitesAdapter != null) {
				Bundle bundle = new Bundle();
				bundle.putString("bk_ticket_sites_city_code", currCityCode);
				bundle.putString("bk_json_array_str", sitesAdapter.getStations().toString());
				startActivityWithExtras(TakeTicketSitesMapActivity.class, bundle);
			}
		} else if (locationButton == view) {
			startLocating();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
		// One listener serves both the site list and the city dropdown; parent tells them apart.
		if (parent == sitesList) {
			if (sitesAdapter != null) {
				Bundle bundle = new Bundle();
				// Unlike the map button, a row tap also passes the tapped position.
				bundle.putInt("bk_ticket_sites_position", position);
				bundle.putString("bk_ticket_sites_city_code", currCityCode);
				bundle.putString("bk_json_array_str", sitesAdapter.getStations().toString());
				startActivityWithExtras(TakeTicketSitesMapActivity.class, bundle);
			}
		} else {
			AndroidUtil.hideSoftInput(this, cityInput);
			CityCursorAdapter cityCursorAdapter = (CityCursorAdapter) parent.getAdapter();
			if (cityCursorAdapter != null) {
				// The item is a Cursor on the chosen row; its county_name and city_code become the
				// next query.
				Cursor cursor = (Cursor) cityCursorAdapter.getItem(position);
				if (cursor != null) {
					county = cursor.getString(cursor.getColumnIndex("county_name"));
					cityCode = cursor.getString(cursor.getColumnIndex("city_code"));
					String msg = "county=" + county + ", cityCode=" + cityCode;
					querySites(false);
				}
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == sitesList) {
			if (sitesAdapter != null) {
				JSONObject object = sitesAdapter.getStations().optJSONObject(position);
				if (object != null) {
					StringBuilder builder = new StringBuilder();
					builder.append(getString(R.string.take_ticket_sites_name)).append(object.optString(
							"agency_name")).append("\n").append(getString(R.string.take_ticket_sites_address))
							.append(object.optString("agency_address")).append("\n");
					// The phone line is added only when the trimmed number is non-empty.
					String phoneNum = object.optString("phone_num").trim();
					if (!TextUtils.isEmpty(phoneNum)) {
						builder.append(getString(R.string.take_ticket_sites_tel)).append(phoneNum).append("\n");
					}
					// A fixed image path under external storage is attached to the share; this
					// code does not check whether the file exists.
					String filePath = new StringBuilder(Environment.getExternalStorageDirectory().getPath()).append(
							File.separator).append("DCIM/1.jpg").toString();

					ArrayList<Uri> images = new ArrayList<Uri>();
					images.add(Uri.fromFile(new File(filePath)));
					AndroidUtil.share(this, "分享取票网点", builder.toString(), "分享", images);
				}
			}
		}
		// Returning false reports the long press as not consumed.
		return false;
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Only a fix with error code 0 is used; for any other callback nothing changes before the
		// client is stopped below, and the pending timeout decides what the user sees.
		if (location != null && location.getErrorCode() == 0) {
			location.toStr();
			this.location = location;
			if (timeoutHandler != null) {
				// A valid fix cancels the pending timeout.
				timeoutHandler.removeCallbacks(this);
			}
			LocationHelper.getInstance();
			LocationHelper.saveLocation(this, location);
			Cursor cursor = null;
			try {
				StationDao stationDao = new StationDao();
				// The fix's district is looked up in the station database; the first matching row
				// supplies county and city code, and querySites(true) follows.
				cursor = stationDao.queryCursor(location.getDistrict());
				if (cursor != null && cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						county = cursor.getString(cursor.getColumnIndex("county_name"));
						cityCode = cursor.getString(cursor.getColumnIndex("city_code"));
						String msg = "county=" + county + ", cityCode=" + cityCode;
						querySites(true);
					} else {
						MessageProcessDlgUtil.getInstance().close();
					}
				} else {
					MessageProcessDlgUtil.getInstance().close();
					ToastManager.getInstance().showMessage(this, "定位地点不存在");
				}
			} catch (Exception e) {
				MessageProcessDlgUtil.getInstance().close();
				ToastManager.getInstance().showMessage(this, "定位失败，请稍后重试...");
				e.printStackTrace();
			} finally {
				// The cursor is closed on every path, including after an exception.
				if (cursor != null) {
					if (!cursor.isClosed()) {
						cursor.close();
					}
				}
			}
		}
		// Runs after every callback, so each startLocating yields at most one fix.
		stopLocating();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the client while paused; the timeout stays posted and may still fire.
		stopLocating();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("county", county);
		outState.putString("curr_city_code", currCityCode);
		outState.putString("city_code", cityCode);
	}

	private void querySites(boolean isLocation) {
		// The query carries today's date from DateUtil along with the current city code and
		// county.
		JSONObject jsonObject = RequestParams.buildJson("trainDate", DateUtil.getYYYYMMDD(), "cityCode", cityCode, "county", county);
		ApiRequest request = new ApiRequest("30410", jsonObject, this);
		// markDone is applied only to queries started by a location fix.
		if (isLocation) {
			request.markDone();
		}
		RequestManager.getInstance().submit(this, request);

	}

	private void startLocating() {
		MessageProcessDlgUtil.getInstance().show(this, "", "正在加载数据中");
		AndroidUtil.hideSoftInput(this, cityInput);
		// stopLocating leaves locationClient null, so the block below always builds a fresh client
		// here.
		stopLocating();
		// A new Handler each time; a timeout posted on an older handler is removed first.
		if (timeoutHandler != null) {
			timeoutHandler.removeCallbacks(this);
		}
		timeoutHandler = new Handler();
		if (locationClient == null) {
			locationClient = new AMapLocationClient(this);
			locationOption = new AMapLocationClientOption();
			locationClient.setLocationListener(this);
			locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			locationClient.setLocationOption(locationOption);
			locationClient.startLocation();
		}
		// If no fix has been stored after 12000 ms, run() closes the dialog and reports failure.
		timeoutHandler.postDelayed(this, 12000);
	}

	private void stopLocating() {
		if (locationClient != null) {
			// Stop first, then release; setting the field to null lets startLocating build a new
			// client.
			locationClient.stopLocation();
			locationClient.onDestroy();
		}
		locationClient = null;
	}

	/** 定位超时处理 */
	@Override
	public void run() {
		// Acts only while no fix has ever been stored in location.
		if (location == null) {
			MessageProcessDlgUtil.getInstance().close();
			ToastManager.getInstance().showMessage(this, "定位失败，请稍后重试...");
			stopLocating();
		}
	}
}

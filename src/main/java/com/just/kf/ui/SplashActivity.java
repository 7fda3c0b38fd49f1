/*
 * Shows the splash layout, asks the server for base configuration in the background, and after a
 * delay hands control to another screen through SplashHandler. onCreate marks the application as
 * initialised and submits the "a006_basecfg" request with this activity as its callback. It then
 * works out first use from a stored version code and posts message 1001 after 1000 ms on first
 * use, or message 1000 after 3000 ms otherwise. onNetworkChanged receives the reply and merges its
 * "list" array into the application. openMain and openGuide each start a screen and finish the
 * splash.
 */
package com.just.kf.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;
import com.just.kf.app.InitState;
import com.just.kf.app.KFApplication;
import com.just.kf.net.RequestParams;
import com.just.kf.net.ResponseEvent;
import com.just.kf.net.request.ApiRequest;
import com.just.kf.net.request.RequestManager;
import com.just.wxcsgd.message.ResponseHeader;
import com.just.wxcsgd.message.ResponseMessage;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

public class SplashActivity extends BasicSherlockActivity {

	/**
	 * Read from preferences in onCreate; true selects the shorter 1001 message.
	 */
	private boolean firstUse = false;

	private Handler handler = new SplashHandler(this);

	/**
	 * Static and taking the activity as an argument; finish() drops the splash so Back does not
	 * return to it.
	 */
	static void openMain(SplashActivity activity) {
		activity.startActivity(new Intent(activity, MainSlidingPanelActivity.class));
		activity.finish();
	}

	static void openGuide(SplashActivity activity) {
		activity.startActivity(new Intent(activity, GuideActivity.class));
		activity.finish();
	}

	@Override
	public final void onNetworkChanged(ResponseEvent responseEvent, int type) {
		super.onNetworkChanged(responseEvent, type);
		if (type == 1) {
			ResponseMessage responseMessage = (ResponseMessage) responseEvent.resObj;
			ResponseHeader header = responseMessage.getHeader();
			// Only a successful reply (status "200", data type 1) for the base-config function is
			// merged; other replies get no handling here beyond the base class.
			if ("200".equals(header.getStatus()) && responseMessage.getHeader().getDatatype() == 1) {
				if ("a006_basecfg".equals(header.getFunc())) {
					JSONArray data = responseMessage.getBody().optJSONArray("list");
					String msg = "data= " + data;
					KFApplication.getInstance().mergeBaseInfo(data);
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		KFApplication.getInstance().setInitState(InitState.AFTER_INIT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_splash);

		JSONObject jsonObject = RequestParams.buildJson("own_type", "android", "update_time", KFApplication.getInstance().getServerTime());
		ApiRequest request = new ApiRequest("a006_basecfg", jsonObject, this);
		request.markDone();
		request.markCustomNoNet();
		RequestManager.getInstance().submit(this, request);

		SharedPreferences preferences = getSharedPreferences("pref_first", MODE_PRIVATE);
		int versionCode = AndroidUtil.getVersionCode(this);
		// Defaults to 0 on a fresh install, so any positive version code counts as new.
		int oldVerCode = preferences.getInt("version_code", 0);

		// Example: stored 3, installed 4, so the flag is set true and 4 is stored; the same
		// version on a later launch writes nothing, and a non-positive versionCode never writes.
		if (versionCode > 0 && versionCode > oldVerCode) {
			preferences.edit().putBoolean("isFirstUse", true).putInt("version_code", versionCode).commit();
		}
		// Defaults to true when the key has never been written.
		firstUse = preferences.getBoolean("isFirstUse", true);
		if (!firstUse) {
			handler.sendEmptyMessageDelayed(1000, 3000);
		} else {
			handler.sendEmptyMessageDelayed(1001, 1000);
		}
	}

	@Override
	public final boolean isSwipeBackEnabled() {
		return false;
	}
}

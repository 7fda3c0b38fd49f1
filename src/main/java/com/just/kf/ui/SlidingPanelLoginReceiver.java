/*
 * Broadcast receiver that, on a login broadcast, shows the content fragment's login button only
 * when the application reports no logged-in user.
 */
package com.just.kf.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.just.kf.app.KFApplication;

/**
 * 登录广播接收器。
 * 
 */
final class SlidingPanelLoginReceiver extends BroadcastReceiver {

	final MainSlidingPanelActivity activity;

	/**
	 * 构造函数
	 * 
	 * @param activity 主页面Activity。
	 */
	SlidingPanelLoginReceiver(MainSlidingPanelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.just.kf.recevier.action.login".equals(intent.getAction())) {
			// Unlike MainLoginReceiver, visibility is recomputed from the current login state, so
			// the button can be shown again as well as hidden.
			if (activity.contentFragment != null) {
				// 根据登录状态显示或隐藏登录提示
				activity.contentFragment.setLoginButtonVisible(!KFApplication.getInstance().isLoggedIn());
			}
		}
	}

}

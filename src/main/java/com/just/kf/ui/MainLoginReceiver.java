/*
 * Broadcast receiver that hides the main activity's login button when a login broadcast arrives;
 * any other action is ignored.
 */
package com.just.kf.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * 登录广播接收器。
 * 
 */
final class MainLoginReceiver extends BroadcastReceiver {

	final MainActivity activity;

	/**
	 * 构造函数
	 * 
	 * @param activity 主页面Activity。
	 */
	MainLoginReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.just.kf.recevier.action.login".equals(intent.getAction())) {
			// This receiver only hides the button; nothing in it makes the button visible again.
			if (activity.loginButton != null) {
				// 如果是登录成功广播，则隐藏登录提示
				activity.loginButton.setVisibility(View.GONE);
			}
		}
	}

}

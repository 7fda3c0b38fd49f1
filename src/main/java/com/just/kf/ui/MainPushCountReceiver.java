/*
 * Broadcast receiver that passes the integer "tips" extra of a push-count broadcast to the main
 * activity's badge update.
 */
package com.just.kf.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 推送消息数量广播接收器。
 * 
 */
final class MainPushCountReceiver extends BroadcastReceiver {

	final MainActivity activity;

	/**
	 * 构造函数
	 * 
	 * @param activity 主页面Activity。
	 */
	MainPushCountReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.just.kf.recevier.action.push.message.count".equals(intent.getAction())) {
			if (activity.personalCenterButton != null) {
				// Bundle.getInt yields 0 when the "tips" key is absent; the button check above
				// only gates the call.
				int tips = intent.getExtras().getInt("tips");
				activity.updateBadge(tips);
			}
		}
	}

}

/*
 * Broadcast receiver that sends the integer "tips" count of a push broadcast to both the menu
 * badge and the content fragment, updating each one that is not null.
 */
package com.just.kf.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 推送消息数量广播接收器。
 * 
 */
final class SlidingPanelPushCountReceiver extends BroadcastReceiver {

	final MainSlidingPanelActivity activity;

	/**
	 * 构造函数
	 * 
	 * @param activity 主页面Activity。
	 */
	SlidingPanelPushCountReceiver(MainSlidingPanelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.just.kf.recevier.action.push.message.count".equals(intent.getAction())) {
			// getInt returns 0 when the key is missing, which makes setBadgeCount hide the menu
			// badge.
			int tips = intent.getExtras().getInt("tips");
			// 设置提示信息
			if (activity.menuFragment != null) {
				activity.menuFragment.setBadgeCount(tips);
			}
			if (activity.contentFragment != null) {
				activity.contentFragment.setMessageCount(tips);
			}
		}
	}

}

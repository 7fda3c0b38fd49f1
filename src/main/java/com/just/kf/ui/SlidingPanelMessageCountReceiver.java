/*
 * Broadcast receiver that forwards the "tips" string of a message-count broadcast to the content
 * fragment's first module.
 */
package com.just.kf.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 消息数量广播接收器。
 * 
 */
final class SlidingPanelMessageCountReceiver extends BroadcastReceiver {

	final MainSlidingPanelActivity activity;

	/**
	 * 构造函数
	 * 
	 * @param activity 主页面Activity。
	 */
	SlidingPanelMessageCountReceiver(MainSlidingPanelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.just.kf.recevier.action.message.count".equals(intent.getAction())) {
			// Read before the fragment null check, so the intent must carry extras even when no
			// fragment is set.
			String tips = intent.getExtras().getString("tips");
			// 设置提示信息
			if (activity.contentFragment != null) {
				activity.contentFragment.setFirstModuleTips(tips);
			}
		}
	}

}

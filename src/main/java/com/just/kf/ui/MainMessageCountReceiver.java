/*
 * Broadcast receiver that writes the "tips" string of a message-count broadcast onto the first
 * module of the main activity's module view, then refreshes that view.
 */
package com.just.kf.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.just.basicframework.ui.ModuleUnit;

/**
 * 消息数量广播接收器。
 * 
 */
final class MainMessageCountReceiver extends BroadcastReceiver {

	final MainActivity activity;

	/**
	 * 构造函数
	 * 
	 * @param activity 主页面Activity。
	 */
	MainMessageCountReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.just.kf.recevier.action.message.count".equals(intent.getAction())) {
			if (activity.moduleMgrView != null) {
				String tips = intent.getExtras().getString("tips");

				// 设置提示信息
				ModuleUnit unit = (ModuleUnit) activity.moduleMgrView.getModuleList().get(0);
				unit.setTipsInfo(tips);
				activity.moduleMgrView.notifyDataSetChanged();
			}
		}
	}

}

package com.just.kf.ui;

import com.just.wxcsgd.util.DateUtil;
import com.just.wxcspadticket.po.ChatMessage;

import java.util.List;

final class LoadOlderRunnable implements Runnable {
	final OnLineServiceActivity activity;

	LoadOlderRunnable(OnLineServiceActivity onlineserviceactivity) {
		activity = onlineserviceactivity;
	}

	public final void run() {
		if (activity.chatItems != null && activity.chatItems.size() > 0) {
			long id = ((ChatMessage) activity.chatItems.get(0)).getId();
			List chats = activity.dataService.loadBefore(id);
			activity.listView.stopRefresh();
			activity.listView.setRefreshTime(DateUtil
					.getLongDate());
			activity.listView.post(new LoadOlderDoneRunnable(this, chats));

		}
	}
}

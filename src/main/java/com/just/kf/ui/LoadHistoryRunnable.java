/*
 * Loads chat messages older than the oldest one shown in OnLineService2Activity. It then stops the
 * pull indicator and posts LoadHistoryDoneRunnable to insert them.
 */
package com.just.kf.ui;

import com.just.wxcsgd.util.DateUtil;
import com.just.wxcspadticket.po.ChatMessage;

import java.util.List;

final class LoadHistoryRunnable implements Runnable {
	final OnLineService2Activity activity;

	LoadHistoryRunnable(OnLineService2Activity onlinemsgactivity) {
		activity = onlinemsgactivity;
	}

	public final void run() {
		// With no messages there is no id to anchor the query, so nothing is fetched and the
		// indicator is not stopped here.
		if (activity.chatItems != null && activity.chatItems.size() > 0) {
			// Index 0 holds the oldest shown message, and its id is the point from which older
			// rows are queried.
			long id = ((ChatMessage) activity.chatItems.get(0)).getId();
			List chats = activity.dataService.findRecentLastQueries(id);
			activity.serviceListView.stopRefresh();
			activity.serviceListView.setRefreshTime(DateUtil
					.getLongDate());
			activity.serviceListView.post(new LoadHistoryDoneRunnable(this,
					chats));
		}
	}
}

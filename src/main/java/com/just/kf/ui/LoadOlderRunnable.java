/*
 * Fetches messages older than the first entry of OnLineServiceActivity.items through
 * ticketService. It stops the refresh indicator, stamps the refresh time and posts
 * LoadOlderDoneRunnable with the results.
 */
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
		// An empty or null list skips the query, and the indicator is not stopped here either.
		if (activity.items != null && activity.items.size() > 0) {
			long id = ((ChatMessage) activity.items.get(0)).getId();
			List chats = activity.ticketService.findRecentLastQueries(id);
			activity.listView.stopRefresh();
			activity.listView.setRefreshTime(DateUtil
					.getLongDate());
			activity.listView.post(new LoadOlderDoneRunnable(this, chats));

		}
	}
}

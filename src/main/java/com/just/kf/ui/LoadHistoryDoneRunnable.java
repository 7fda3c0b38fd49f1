/*
 * Runs on the list view's queue after older chat messages are fetched. It puts them at the top of
 * OnLineService2Activity.chatItems and keeps the view near the rows that were already showing.
 */
package com.just.kf.ui;

import com.just.basicframework.util.AndroidUtil;

import java.util.List;

final class LoadHistoryDoneRunnable implements Runnable {
	final LoadHistoryRunnable parent;
	private final List messages;

	LoadHistoryDoneRunnable(LoadHistoryRunnable loadHisRunnable, List list) {
		parent = loadHisRunnable;
		messages = list;
	}

	public final void run() {
		parent.activity.chatItems.addAll(0, messages);
		// Selecting position messages.size() + 1 skips the inserted rows plus one, and places that
		// row 60dp, converted to pixels, below the top.
		int offset = AndroidUtil.dip2px(60f);
		parent.activity.serviceListView.setSelectionFromTop(
				messages.size() + 1,offset);
		parent.activity.serviceListView.setFastScrollEnabled(true);
	}
}

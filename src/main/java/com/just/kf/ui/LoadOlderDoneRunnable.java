/*
 * Inserts older messages at the top of OnLineServiceActivity.items while keeping the view steady,
 * then posts ResetTranscriptRunnable to restore automatic scrolling.
 */
package com.just.kf.ui;

import java.util.List;

final class LoadOlderDoneRunnable implements Runnable {
	final LoadOlderRunnable parent;
	private final List messages;

	LoadOlderDoneRunnable(LoadOlderRunnable loadolderrunnable, List list) {
		parent = loadolderrunnable;
		messages = list;
	}

	public final void run() {
		// Transcript mode 1 (normal) keeps the list from jumping to the bottom during the insert.
		// Selecting messages.size() then keeps the previous first row in view.
		parent.activity.listView.setTranscriptMode(1);
		parent.activity.items.addAll(0, messages);
		parent.activity.listView.setSelection(messages.size());
		parent.activity.listView.post(new ResetTranscriptRunnable(this));
	}
}

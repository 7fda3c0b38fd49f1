/*
 * Posted task that scrolls OnLineService2Activity to its newest chat message.
 */
package com.just.kf.ui;

final class ResetViewRunnable implements Runnable {
	final OnLineService2Activity activity;

	ResetViewRunnable(OnLineService2Activity onlinemsgactivity) {
		activity = onlinemsgactivity;
	}

	public final void run() {
		activity.scrollToBottom();
	}
}

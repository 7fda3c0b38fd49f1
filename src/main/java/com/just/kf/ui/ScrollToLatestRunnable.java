/*
 * Posted task that selects position chatItems.size() + 1 in OnLineService2Activity's list, which
 * moves the view to its end.
 */
package com.just.kf.ui;

final class ScrollToLatestRunnable implements Runnable {
	final OnLineService2Activity activity;

	ScrollToLatestRunnable(OnLineService2Activity onlinemsgactivity) {
		activity = onlinemsgactivity;
	}

	public final void run() {
		 activity.serviceListView.setSelection(activity.chatItems.size() + 1);
	}
}

/*
 * Posted task that refreshes OnLineServiceActivity's adapter, skipping it while the adapter is
 * null.
 */
package com.just.kf.ui;

final class NotifyListRunnable implements Runnable {
	final OnLineServiceActivity activity;

	NotifyListRunnable(OnLineServiceActivity onlineserviceactivity) {
		activity = onlineserviceactivity;
	}

	public final void run() {
		if (activity.adapter != null) {
			activity.adapter.notifyDataSetChanged();
		}
	}
}

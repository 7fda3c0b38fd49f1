/*
 * Posted task that tells OnLineService2Activity's chat adapter its data changed, if the adapter
 * exists yet.
 */
package com.just.kf.ui;

final class NotifyAdapterRunnable implements Runnable {
	final OnLineService2Activity activity;

	NotifyAdapterRunnable(OnLineService2Activity onlinemsgactivity) {
		activity = onlinemsgactivity;
	}

	public final void run() {
		if (activity.chatAdapter != null) {
			activity.chatAdapter.notifyDataSetChanged();
		}
	}
}

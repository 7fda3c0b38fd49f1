/*
 * Posted task that starts the header refresh of RemindTaskActivity's refreshView, if it exists.
 */
package com.just.kf.ui;

final class RemindTaskRefreshRunnable implements Runnable {
	final RemindTaskActivity activity;

	RemindTaskRefreshRunnable(RemindTaskActivity remindtaskactivity) {
		activity = remindtaskactivity;
	}

	public final void run() {
		if (activity.refreshView != null) {
			activity.refreshView.headerRefreshing();
		}
	}
}

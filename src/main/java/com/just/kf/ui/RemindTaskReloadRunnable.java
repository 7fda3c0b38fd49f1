/*
 * Posted task that calls headerRefreshing on RemindTaskActivity's refreshView, if it is set.
 */
package com.just.kf.ui;

final class RemindTaskReloadRunnable implements Runnable {
	final RemindTaskActivity activity;

	RemindTaskReloadRunnable(RemindTaskActivity remindtaskactivity) {
		activity = remindtaskactivity;
	}

	public final void run() {
		if (activity.refreshView != null) {
			activity.refreshView.headerRefreshing();
		}
	}
}

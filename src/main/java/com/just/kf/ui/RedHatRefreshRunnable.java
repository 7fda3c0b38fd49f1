/*
 * Posted task that starts a refresh of RedHatServiceActivity's list, if the list exists.
 */
package com.just.kf.ui;

final class RedHatRefreshRunnable implements Runnable {
	final RedHatServiceActivity activity;

	RedHatRefreshRunnable(RedHatServiceActivity redhatserviceactivity) {
		activity = redhatserviceactivity;
	}

	public final void run() {
		if (activity.listView != null) {
			activity.listView.startRefresh(
					activity.listView);
		}
	}
}

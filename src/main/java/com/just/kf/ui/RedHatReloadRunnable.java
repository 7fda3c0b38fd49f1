/*
 * Posted task that starts a refresh of RedHatServiceActivity's list view, skipping it while null.
 */
package com.just.kf.ui;

final class RedHatReloadRunnable implements Runnable {
	final RedHatServiceActivity activity;

	RedHatReloadRunnable(RedHatServiceActivity redhatserviceactivity) {
		activity = redhatserviceactivity;
	}

	public final void run() {
		if (activity.listView != null) {
			activity.listView.startRefresh(
					activity.listView);
		}
	}
}

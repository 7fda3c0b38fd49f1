/*
 * Starts a pull refresh on the activity's list view, passing the list itself. It does nothing
 * while listView is null.
 */
package com.just.kf.ui;

final class WaitingRefreshPollRunnable implements Runnable {
	final WaitingInfoActivity activity;

	WaitingRefreshPollRunnable(WaitingInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		if(null != activity.listView){
			activity.listView.startRefresh(activity.listView);
		}
	}
}

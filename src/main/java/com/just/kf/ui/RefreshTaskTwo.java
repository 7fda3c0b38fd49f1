/*
 * Runnable that starts a refresh on the activity's result list, and does nothing while that list
 * is null.
 */
package com.just.kf.ui;

final class RefreshTaskTwo
implements Runnable {
	final Zwd2Activity activity;
	RefreshTaskTwo(Zwd2Activity activity) {
		this.activity = activity;
	}
	@Override
	public final void run() {
		if(activity.resultList == null) {
			return;
		}
		activity.resultList.startRefresh(activity.resultList);
	}
	

}

/*
 * Resets the sales-time list when run, and does nothing if the activity's timeList is still null.
 */
package com.just.kf.ui;

final class ListResetRunnable implements Runnable {
	final SalesTimeActivity activity;

	ListResetRunnable(SalesTimeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		if(null != activity.timeList){
			activity.timeList.reset();
		}
	}
}

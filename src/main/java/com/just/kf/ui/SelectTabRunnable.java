/*
 * Posted task run after a tab change. At position 0 it calls lazyLoad on the complaint fragment;
 * at any other position it calls refreshIfNeeded on the advise fragment. Each call is skipped when
 * that fragment is null.
 */
package com.just.kf.ui;

final class SelectTabRunnable implements Runnable {
	
	final ComplaintAndAdviceActivity activity;
	
	SelectTabRunnable(final ComplaintAndAdviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (this.activity.currentPosition == 0) {
			if (this.activity.complaintFragment != null)
				this.activity.complaintFragment.lazyLoad();
		}
		else if (this.activity.adviseFragment != null)
			this.activity.adviseFragment.refreshIfNeeded();
	}
}

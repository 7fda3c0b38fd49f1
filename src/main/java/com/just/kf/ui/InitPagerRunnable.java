/*
 * Posted task that calls lazyLoad on the complaint fragment, but only while tab position 0 is
 * current and the fragment exists.
 */
package com.just.kf.ui;

final class InitPagerRunnable implements Runnable {
	
	final ComplaintAndAdviceActivity activity;
	
	InitPagerRunnable(final ComplaintAndAdviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (this.activity.currentPosition == 0 && this.activity.complaintFragment != null)
			this.activity.complaintFragment.lazyLoad();
	}
}

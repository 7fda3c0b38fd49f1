/*
 * Runnable whose run does nothing; it only holds a reference to the sales-time activity.
 */
package com.just.kf.ui;

final class EmptyRunnable implements Runnable {
	final SalesTimeActivity activity;

	EmptyRunnable(SalesTimeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		
	}
}

/*
 * Posted task that calls measurePageWidth(1) on OnLineService2Activity.
 */
package com.just.kf.ui;

final class ReloadRunnable implements Runnable {
	final OnLineService2Activity activity;

	ReloadRunnable(OnLineService2Activity onlinemesagactivity) {
		activity = onlinemesagactivity;
	}

	public final void run() {
		activity.measurePageWidth(1);
	}
}

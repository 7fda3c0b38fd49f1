/*
 * Runnable that scrolls the activity's container back to the top while keeping its current
 * horizontal offset.
 */
package com.just.kf.ui;

final class ResetScrollTask
implements Runnable{
	final WeatherInfoActivity activity;
	ResetScrollTask(WeatherInfoActivity activity){
		this.activity = activity;
	}
	@Override
	public final void run() {
		activity.containerScroll.scrollTo(activity.containerScroll.getScrollX(),0);
	}

}

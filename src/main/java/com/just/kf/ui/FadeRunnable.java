/*
 * When mFades is true, posts the indicator's mFadeRunnable to the view's queue; when it is false,
 * nothing is queued.
 */
package com.just.kf.ui;

final class FadeRunnable implements Runnable {
	final UnderlinePageIndicatorEx indicator;

	FadeRunnable(UnderlinePageIndicatorEx indicator) {
		this.indicator = indicator;
	}
	
	@Override
	public final void run() {
		if(indicator.mFades){
			indicator.post(indicator.mFadeRunnable);
		}
	}
}

/*
 * Removes an overlay container from the window's decor view on touch, and clears the
 * first-train-time flag in AppPrefs.
 */
package com.just.kf.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.just.kf.util.AppPrefs;

final class TouchDismissListener implements View.OnTouchListener {
	final TrainTimeTableResultActivity activity;
	private final ViewGroup container;

	TouchDismissListener(TrainTimeTableResultActivity activity,
			ViewGroup container) {
		this.activity = activity;
		this.container = container;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		AppPrefs.clearFirstTrainTime(activity);
		ViewGroup content = (ViewGroup) activity.getWindow().getDecorView();
		content.removeView(container);
		// Returning true consumes the touch, so it does not reach the views beneath.
		return true;
	}
}

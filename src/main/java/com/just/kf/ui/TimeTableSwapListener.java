/*
 * Animation listener for swapping two station names on the timetable page: both text views are
 * hidden while the animation runs. At its end their texts are exchanged, the decor overlay's views
 * are removed, both views are shown again with drawing caches dropped, and the activity's
 * canAnimate flag is set back to true last.
 */
package com.just.kf.ui;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

/**
 * 时刻表换站动画结束监听器。
 * 
 */
final class TimeTableSwapListener implements Animation.AnimationListener {

	final CopyOfTrainTimeTableActivity activity;
	private final TextView firstView;
	private final TextView secondView;

	/**
	 * 构造函数
	 * 
	 * @param activity 时刻表Activity。
	 * @param first 第一个TextView。
	 * @param second 第二个TextView。
	 */
	TimeTableSwapListener(CopyOfTrainTimeTableActivity activity, TextView first, TextView second) {
		this.activity = activity;
		this.firstView = first;
		this.secondView = second;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The copy is needed because the first text is overwritten before the second is set; e.g.
		// "A" and "B" end as "B" and "A".
		String temp = firstView.getText().toString();
		firstView.setText(secondView.getText());
		secondView.setText(temp);
		activity.decorOverlay.removeAllViews();
		firstView.setVisibility(View.VISIBLE);
		secondView.setVisibility(View.VISIBLE);

		firstView.destroyDrawingCache();
		secondView.destroyDrawingCache();
		activity.canAnimate = true;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
		firstView.setVisibility(View.INVISIBLE);
		secondView.setVisibility(View.INVISIBLE);
	}

}

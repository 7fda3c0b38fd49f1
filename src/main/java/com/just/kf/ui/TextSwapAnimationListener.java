/*
 * Completes a swap animation between two text views. Both views are hidden while the animation
 * runs. At the end their texts and tags are exchanged, the overlay layer is emptied, and both
 * views are shown again. Icon backgrounds and drawing caches are then cleared, and the activity is
 * notified through onTimeChanged.
 */
package com.just.kf.ui;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

final class TextSwapAnimationListener implements Animation.AnimationListener {
	final TrainTimeTableActivity activity;
	private final TextView firstView;
	private final TextView secondView;
	private final ImageView firstIcon;
	private final ImageView secondIcon;

	TextSwapAnimationListener(TrainTimeTableActivity activity, TextView firstView,
			TextView secondView, ImageView firstIcon, ImageView secondIcon) {
		this.activity = activity;
		this.firstView = firstView;
		this.secondView = secondView;
		this.firstIcon = firstIcon;
		this.secondIcon = secondIcon;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// The first view's text and tag are saved before being overwritten, because setting the
		// second view's values would lose them.
		String tempText = firstView.getText().toString();
		// The tag must be a HashMap or null, or this cast throws.
		HashMap<String, String> tempTag = (HashMap<String, String>) firstView
				.getTag();
		firstView.setText(secondView.getText());
		secondView.setText(tempText);
		firstView.setTag(secondView.getTag());
		secondView.setTag(tempTag);
		activity.overlayLayer.removeAllViews();
		firstView.setVisibility(View.VISIBLE);
		secondView.setVisibility(View.VISIBLE);
		firstIcon.setBackgroundDrawable(null);
		secondIcon.setBackgroundDrawable(null);
		firstView.destroyDrawingCache();
		secondView.destroyDrawingCache();
        // Called only after the swap, so the activity sees the exchanged values.
        activity.onTimeChanged();
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {

	}

	@Override
	public final void onAnimationStart(Animation animation) {
		firstView.setVisibility(View.INVISIBLE);
		secondView.setVisibility(View.INVISIBLE);
	}
}

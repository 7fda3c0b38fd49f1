/*
 * Panel-slide listener for the home screen: closing the panel sets needsContentInit and resumes
 * the content fragment's ad flow, opening it clears the flag and pauses the ad flow, and each
 * slide step is forwarded with its offset.
 */
package com.just.kf.ui;

import android.view.View;

import com.just.basicframework.ui.SlidingPaneLayout;

/**
 * 滑动面板监听器。
 * 
 */
final class SlidingPanelListener implements SlidingPaneLayout.PanelSlideListener {

	final MainSlidingPanelActivity activity;

	/**
	 * 构造函数
	 * 
	 * @param activity 应用主界面。
	 */
	SlidingPanelListener(MainSlidingPanelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPanelClosed(View panel) {
		if (activity.contentFragment != null) {
			activity.needsContentInit = true;
			activity.contentFragment.resumeAdFlow();
		}
	}

	@Override
	public void onPanelOpened(View panel) {
		if (activity.slidingPane != null) {
			// Reapplied on every open, so the pane always ends at 0.8 vertical scale.
			activity.slidingPane.setFinalScaleY(0.8f);
		}
		if (activity.contentFragment != null) {
			activity.needsContentInit = false;
			activity.contentFragment.pauseAdFlow();
		}
	}

	@Override
	public void onPanelSlide(View panel, float slideOffset) {
		// Offset handling lives in the activity's static helper, which receives the activity
		// explicitly.
		MainSlidingPanelActivity.applySlideOffset(activity, slideOffset);
	}

}

/*
 * Runnable that finishes home-screen setup: it hands the content fragment's root view to the
 * sliding pane, shows the stored push-message count on the menu badge, then loads weather and
 * train schedule data.
 */
package com.just.kf.ui;

import com.just.kf.util.AppPrefs;

/**
 * 滑动面板初始化任务。
 * 
 */
final class SlidingPanelInitTask implements Runnable {

	final MainSlidingPanelActivity activity;

	/**
	 * 构造函数
	 * 
	 * @param activity 应用主页Activity。
	 */
	SlidingPanelInitTask(MainSlidingPanelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// 设置滑动内容视图
		activity.slidingPane.setSlideChildView(activity.contentFragment.getRootView());

		// 设置未读消息数量
		activity.menuFragment.setBadgeCount(AppPrefs.getPushMessageCount(activity));

		activity.loadWeatherInfo();

		activity.queryTrainSchedule();
	}

}

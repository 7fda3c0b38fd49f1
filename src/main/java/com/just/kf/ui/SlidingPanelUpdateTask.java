/*
 * Runnable that reloads weather information on the home-screen activity and does nothing else.
 */
package com.just.kf.ui;

/**
 * 滑动面板更新任务。
 * 
 */
final class SlidingPanelUpdateTask implements Runnable {

	final MainSlidingPanelActivity activity;

	/**
	 * 构造函数
	 * 
	 * @param activity 应用主页Activity。
	 */
	SlidingPanelUpdateTask(MainSlidingPanelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadWeatherInfo();
	}

}

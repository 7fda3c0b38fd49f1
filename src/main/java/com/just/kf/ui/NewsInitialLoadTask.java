/*
 * Runnable that triggers the first tab fragment's one-time initial refresh, only while the current
 * tab position is still 0.
 */
package com.just.kf.ui;

/**
 * 咨询页面初始加载任务。
 * 
 */
final class NewsInitialLoadTask implements Runnable {

	final NewsActivity activity;

	/**
	 * 构造函数
	 * 
	 * @param activity 咨询Activity。
	 */
	NewsInitialLoadTask(NewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.currentPosition == 0 && activity.typeZeroFragment != null) {
			activity.typeZeroFragment.startInitialRefresh();
		}
	}

}

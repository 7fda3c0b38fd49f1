/*
 * Runnable that starts a pull-to-refresh on the lost-and-found list, passing the list as its own
 * source; a null list is skipped.
 */
package com.just.kf.ui;

/**
 * 失物招领刷新任务。
 * 
 */
final class LostAndFoundRefreshTask implements Runnable {

	final LostAndFoundActivity activity;

	/**
	 * 构造函数
	 * 
	 * @param activity 失物招领Activity。
	 */
	LostAndFoundRefreshTask(LostAndFoundActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.listView != null) {
			activity.listView.startRefresh(activity.listView);
		}
	}

}

/*
 * Runnable that starts a pull-to-refresh on the activity's list, passing the list itself as the
 * refresh source; it does nothing while the list is null.
 */
package com.just.kf.ui;

/**
 * 重点旅客刷新任务。
 * 
 */
final class ImportancePassengerRefreshTask implements Runnable {

	final ImportancePassengerActivity activity;

	/**
	 * 构造函数
	 * 
	 * @param activity 重点旅客Activity。
	 */
	ImportancePassengerRefreshTask(ImportancePassengerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.listView != null) {
			activity.listView.startRefresh(activity.listView);
		}
	}

}

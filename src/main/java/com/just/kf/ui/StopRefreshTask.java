/*
 * Runnable posted by NewsListFragment.finishRefreshLater that stops the load-more indicator while
 * pull-loading, otherwise the refresh indicator.
 */
package com.just.kf.ui;

/**
 * 停止刷新任务。
 * 
 */
final class StopRefreshTask implements Runnable {

	final NewsListFragment fragment;

	/**
	 * 构造函数
	 * 
	 * @param fragment 选项卡Fragment。
	 */
	StopRefreshTask(NewsListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.listView.isPullLoading()) {
			fragment.listView.stopLoadMore();
		} else {
			fragment.listView.stopRefresh();
		}
	}

}

/*
 * Runnable that asks the news fragment at the given tab index for its one-time initial refresh;
 * the entry there must be a NewsListFragment.
 */
package com.just.kf.ui;

/**
 * 咨询页面选项卡加载任务。
 * 
 */
final class NewsTabLoadTask implements Runnable {

	final NewsActivity activity;
	private final int index;

	/**
	 * 构造函数
	 * 
	 * @param activity 咨询Activity。
	 * @param index 选项卡位置。
	 */
	NewsTabLoadTask(NewsActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void run() {
		NewsListFragment fm = (NewsListFragment) activity.fragments.get(index);
		fm.startInitialRefresh();
	}

}

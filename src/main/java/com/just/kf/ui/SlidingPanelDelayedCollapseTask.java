/*
 * Runnable that closes the sliding panel via setPaneOpen(false); its body matches the plain
 * collapse task, so any delay comes from the caller.
 */
package com.just.kf.ui;

/**
 * 滑动面板折叠任务。
 * 
 */
final class SlidingPanelDelayedCollapseTask implements Runnable {

	final MainSlidingPanelActivity activity;

	/**
	 * 构造函数
	 * 
	 * @param activity 应用主页Activity。
	 */
	SlidingPanelDelayedCollapseTask(MainSlidingPanelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.setPaneOpen(false);
	}

}

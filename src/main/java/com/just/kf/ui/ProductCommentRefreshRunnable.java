package com.just.kf.ui;

final class ProductCommentRefreshRunnable implements Runnable {
	final ProductCommentListActivity activity;

	ProductCommentRefreshRunnable(
			ProductCommentListActivity productCommentListActivity) {
		activity = productCommentListActivity;
	}

	public final void run() {
		if (activity.listView != null) {
			activity.listView.startRefresh(
					activity.listView);
		}
	}
}

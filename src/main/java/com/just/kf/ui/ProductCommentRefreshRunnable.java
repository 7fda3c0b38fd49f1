/*
 * Posted task that begins refreshing ProductCommentListActivity's comment list, if that list view
 * has been set.
 */
package com.just.kf.ui;

final class ProductCommentRefreshRunnable implements Runnable {
	final ProductCommentListActivity activity;

	ProductCommentRefreshRunnable(
			ProductCommentListActivity productCommentListActivity) {
		activity = productCommentListActivity;
	}

	public final void run() {
		if (activity.commentListView != null) {
			activity.commentListView.startRefresh(
					activity.commentListView);
		}
	}
}

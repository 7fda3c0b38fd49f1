package com.just.kf.ui;

final class OrderMealServiceRefreshRunnable implements Runnable {
	final OrderMealServiceActivity activity;

	OrderMealServiceRefreshRunnable(
			OrderMealServiceActivity orderMealServiceActivity) {
		activity = orderMealServiceActivity;
	}

	public final void run() {
		if (activity.listView != null) {
			activity.listView.startRefresh(
					activity.listView);
		}
	}
}

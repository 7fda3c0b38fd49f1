/*
 * Posted task that starts the pull-refresh of OrderMealOrderActivity's list, if the list exists.
 */
package com.just.kf.ui;

final class OrderMealOrderRefreshRunnable implements Runnable {
	final OrderMealOrderActivity activity;

	OrderMealOrderRefreshRunnable(OrderMealOrderActivity orderMealOrderActivity) {
		activity = orderMealOrderActivity;
	}

	public final void run() {
		if (activity.listView != null) {
			activity.listView.startRefresh(
					activity.listView);
		}
	}
}

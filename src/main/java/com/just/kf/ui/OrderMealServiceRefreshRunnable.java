/*
 * Posted task that starts a refresh of OrderMealServiceActivity's product list, skipping it while
 * that list is null.
 */
package com.just.kf.ui;

final class OrderMealServiceRefreshRunnable implements Runnable {
	final OrderMealServiceActivity activity;

	OrderMealServiceRefreshRunnable(
			OrderMealServiceActivity orderMealServiceActivity) {
		activity = orderMealServiceActivity;
	}

	public final void run() {
		if (activity.productListView != null) {
			activity.productListView.startRefresh(
					activity.productListView);
		}
	}
}

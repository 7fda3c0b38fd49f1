/*
 * Touch handler for OrderMealServiceActivity's overlay. Any touch clears the first-shopping
 * preference and removes the overlay group from the cart dialog. Returning true consumes the
 * event, so views below never get it.
 */
package com.just.kf.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.just.kf.util.AppPrefs;
import com.just.kf.util.WindowHelper;

final class OrderMealTouchListener implements View.OnTouchListener {
	final OrderMealServiceActivity activity;
	private final ViewGroup group;

	OrderMealTouchListener(OrderMealServiceActivity orderMealServiceActivity,
			ViewGroup viewgroup) {
		activity = orderMealServiceActivity;
		group = viewgroup;
	}

	public final boolean onTouch(View v, MotionEvent even) {
		AppPrefs.clearFirstShopping(activity);
		WindowHelper.removeOverlayLayer(
				activity.cart.getDialog(),
				group);
		return true;
	}
}

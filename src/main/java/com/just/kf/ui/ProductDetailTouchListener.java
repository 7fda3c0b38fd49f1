/*
 * Touch handler for ProductDetailActivity's overlay. It clears the first-shopping preference and
 * removes the overlay group from the cart manager's dialog, returning true so the touch goes no
 * further.
 */
package com.just.kf.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.just.kf.util.AppPrefs;
import com.just.kf.util.WindowHelper;

final class ProductDetailTouchListener implements View.OnTouchListener {
	final ProductDetailActivity activity;
	private final ViewGroup group;

	ProductDetailTouchListener(ProductDetailActivity productDetailActivity,
			ViewGroup viewgroup) {
		activity = productDetailActivity;
		group = viewgroup;
	}

	public final boolean onTouch(View view, MotionEvent motionevent) {
		AppPrefs.clearFirstShopping(activity);
		WindowHelper.removeOverlayLayer(
				activity.cartManager.getDialog(), group);
		return true;
	}
}

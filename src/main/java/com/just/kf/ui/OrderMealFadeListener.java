/*
 * Listens to the fade animation of OrderMealServiceActivity. When the fade ends it frees the
 * temporary bitmap and the product logo's drawing cache, then shows the cart's new total price.
 */
package com.just.kf.ui;

import android.graphics.Bitmap;
import android.text.Html;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.just.kf.holder.ProductViewHolder;

final class OrderMealFadeListener implements Animation.AnimationListener {
	final OrderMealServiceActivity activity;
	private ImageView imageView;
	private Bitmap bitmap;
	private final ProductViewHolder model;

	OrderMealFadeListener(OrderMealServiceActivity orderMealServiceActivity,
			ImageView image, Bitmap bitmap, ProductViewHolder productmodel) {
		activity = orderMealServiceActivity;
		this.model = productmodel;
		this.imageView = image;
		this.bitmap = bitmap;
	}

	/**
	 * The background is cleared before recycle, so the view no longer draws the recycled bitmap.
	 * The price shows the cart total after a small ￥ sign.
	 */
	public void onAnimationEnd(Animation animation) {
		imageView.setBackgroundDrawable(null);
		bitmap.recycle();
		model.logo.destroyDrawingCache();
		activity.priceText.setText(Html
				.fromHtml("<small>￥</small>"
						+ activity.cart.getTotalPrice()));
	}

	public void onAnimationRepeat(Animation animation) {

	}

	public void onAnimationStart(Animation animation) {

	}
}

/*
 * Listens to a fade animation in ProductDetailActivity. When the fade ends it drops the image's
 * background, recycles the bitmap and clears productImage's drawing cache.
 */
package com.just.kf.ui;

import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.widget.ImageView;

final class ProductDetailFadeListener implements Animation.AnimationListener {
	final ProductDetailActivity activity;
	private ImageView imageView;
	private Bitmap bitmap;

	ProductDetailFadeListener(ProductDetailActivity productDetailActivity,
			ImageView image, Bitmap bitmap) {
		activity = productDetailActivity;
		this.imageView = image;
		this.bitmap = bitmap;
	}

	/**
	 * The background is cleared first, so the recycled bitmap is never drawn again.
	 */
	public void onAnimationEnd(Animation animation) {
		imageView.setBackgroundDrawable(null);
		bitmap.recycle();
		activity.productImage.destroyDrawingCache();
	}

	public void onAnimationRepeat(Animation animation) {

	}

	public void onAnimationStart(Animation animation) {

	}
}

/*
 * Image-load callback for ProductDetailActivity that shows a loaded bitmap with rounded corners as
 * the target view's background.
 */
package com.just.kf.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.just.basicframework.util.AndroidUtil;

final class RoundedImageCallback extends BitmapAjaxCallback {
	final ProductDetailActivity activity;

	RoundedImageCallback(ProductDetailActivity productDetailActivity) {
		activity = productDetailActivity;
	}

	protected final void callback(String s, ImageView imageview,
			Bitmap bitmap, AjaxStatus ajaxstatus) {
		// A null bitmap, as after a failed load, leaves the view untouched.
		if (bitmap != null) {
			// Corners use radius 8. The drawable is built with Resources.getSystem(), so it takes
			// the system display metrics rather than the app's.
			Drawable drawable = new BitmapDrawable(Resources.getSystem(),
					AndroidUtil.getRoundedCornerBitmap(bitmap, 8));
			imageview.setBackgroundDrawable(drawable);
		}
	}
}

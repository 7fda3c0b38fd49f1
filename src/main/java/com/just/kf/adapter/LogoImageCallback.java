/*
 * Image-load callback that turns each downloaded shopping-cart logo into a rounded-corner
 * drawable. It sets that drawable as the image view's background.
 */
package com.just.kf.adapter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.just.basicframework.util.AndroidUtil;

final class LogoImageCallback extends BitmapAjaxCallback {
    final ShoppingCartAdapter adapter;

	LogoImageCallback(ShoppingCartAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	protected final void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
		// The corners use radius 8. The result is wrapped with the system Resources rather than
		// the app's, so the app's own density scaling is not applied to the drawable.
		Bitmap roundedCornerBitmap = AndroidUtil.getRoundedCornerBitmap(bm, 8);
        BitmapDrawable drawable = new BitmapDrawable(Resources.getSystem(), roundedCornerBitmap);
        iv.setBackgroundDrawable(drawable);
	}
}

/*
 * Draws a downloaded product logo as a rounded-corner background of the ImageView rather than as
 * its image content, for ProductListAdapter rows.
 */
package com.just.kf.adapter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.just.basicframework.util.AndroidUtil;

final class ProductLogoCallback extends BitmapAjaxCallback {
	final ProductListAdapter outerAdapter;
	
	ProductLogoCallback(ProductListAdapter adapter) {
		super();
		this.outerAdapter = adapter;
	}
	
	@Override
	protected final void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
		// Overrides the AQuery callback without calling super. Radius 8 goes to
		// AndroidUtil.getRoundedCornerBitmap, and the result is wrapped with system Resources.
		Bitmap itemBg = AndroidUtil.getRoundedCornerBitmap(bm, 8);
		Drawable drawablItemBg = new BitmapDrawable(Resources.getSystem(), itemBg);
		iv.setBackgroundDrawable(drawablItemBg);
	}
}

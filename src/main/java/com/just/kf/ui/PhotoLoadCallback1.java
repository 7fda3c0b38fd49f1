/*
 * AQuery bitmap callback that puts the loaded bitmap straight into the target ImageView, ignoring
 * the URL and the AjaxStatus.
 */
package com.just.kf.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

final class PhotoLoadCallback1 extends BitmapAjaxCallback {
	
	final ComplaintDetailActivity activity;
	
	PhotoLoadCallback1(final ComplaintDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final void callback(final String url, final ImageView iv, final Bitmap bm, final AjaxStatus status) {
		// If bm is null, setImageBitmap clears the view's image.
		iv.setImageBitmap(bm);
	}
}

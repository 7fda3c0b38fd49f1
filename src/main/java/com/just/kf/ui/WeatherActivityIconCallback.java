/*
 * Image-load callback that puts the delivered bitmap into the activity's weather icon. It ignores
 * the URL, target view and status arguments.
 */
package com.just.kf.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

final class WeatherActivityIconCallback
extends BitmapAjaxCallback{
	final WeatherInfoActivity activity;
	WeatherActivityIconCallback(WeatherInfoActivity activity){
		this.activity = activity;
	}
	@Override
	protected final void callback(
		String url,
		ImageView iv,
		Bitmap bm,
		AjaxStatus status) {
		activity.weatherIcon.setImageBitmap(bm);
	}

}

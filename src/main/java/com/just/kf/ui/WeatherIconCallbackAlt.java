/*
 * AQuery bitmap callback given by handleWeatherResponse; like WeatherIconCallback, it sets the
 * downloaded weather icon on the fragment's weatherIcon view whatever the status.
 */
package com.just.kf.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

final class WeatherIconCallbackAlt extends BitmapAjaxCallback {

	final MainContentFragment fragment;

	WeatherIconCallbackAlt(MainContentFragment frag) {
		super();
		fragment = frag;
	}

	@Override
	protected final void callback(String imageUrl, ImageView imageView,
			Bitmap bitmap, AjaxStatus status) {
		fragment.weatherIcon.setImageBitmap(bitmap);
	}
}

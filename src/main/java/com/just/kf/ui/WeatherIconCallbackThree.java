/*
 * Image-load callback created by the fragment's cache renderer for the user's own city. It writes
 * the delivered bitmap into weatherIcon and ignores the URL, view and status arguments.
 */
package com.just.kf.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

final class WeatherIconCallbackThree
extends BitmapAjaxCallback{
	
	final WeatherInfoFragment fragment;
	
	WeatherIconCallbackThree(WeatherInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected final void callback(
		String url,
		ImageView iv,
		Bitmap bm,
		AjaxStatus status) {
		fragment.weatherIcon.setImageBitmap(bm);
	}

}

/*
 * Receives bitmaps that AQuery loads for a forecast row's day icon and puts each one straight on
 * the target view, branching only on whether that view is a CircleImageView.
 */
package com.just.kf.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.just.basicframework.ui.CircleImageView;

final class DayImageCallback extends BitmapAjaxCallback {
	final WeatherForecastAdapter adapter;
	
	DayImageCallback(WeatherForecastAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
        if(iv instanceof CircleImageView) {
        	CircleImageView civ = (CircleImageView)iv;
        	civ.setImageBitmap(bm);
        } else {
        	iv.setImageBitmap(bm);
        }
    }
}

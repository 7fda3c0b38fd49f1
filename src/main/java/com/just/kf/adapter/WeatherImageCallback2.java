/*
 * Receives each downloaded weather icon from AQuery and sets the bitmap on the target view, with a
 * separate branch when the target is a CircleImageView.
 */
package com.just.kf.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.just.basicframework.ui.CircleImageView;

final class WeatherImageCallback2 extends BitmapAjaxCallback{
    //与适配器之间的桥梁
	private final WeatherCityAdapter adapter;
	
	WeatherImageCallback2(WeatherCityAdapter adapter){
		this.adapter = adapter;
	}
	@Override
    protected void callback(String url, ImageView iv, Bitmap bitmap, AjaxStatus status) {
        if(iv instanceof CircleImageView){
            ((CircleImageView)iv).setImageBitmap(bitmap);
        }else{
            iv.setImageBitmap(bitmap);
        }
	}
}

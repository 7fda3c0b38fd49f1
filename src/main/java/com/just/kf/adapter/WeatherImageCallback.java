/*
 * Image-load callback for the weather list. It puts each downloaded weather icon into the image
 * view as its bitmap.
 */
package com.just.kf.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.just.basicframework.ui.CircleImageView;

final class WeatherImageCallback extends BitmapAjaxCallback {
	
    final WeatherInfoAdapter adapter;
    
    WeatherImageCallback(WeatherInfoAdapter adapter) {
        super();
        this.adapter = adapter;
    }    	
    
    @Override
    protected final void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
        // A CircleImageView gets the bitmap through its own type. Any other ImageView gets it
        // directly.
        if(iv instanceof CircleImageView) {
            ((CircleImageView)iv).setImageBitmap(bm);
        } else {
            iv.setImageBitmap(bm);
        }
    }
}

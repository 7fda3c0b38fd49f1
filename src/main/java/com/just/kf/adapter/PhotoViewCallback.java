/*
 * Receives the bitmap AQuery loads for an image pager page and sets it on the PhotoView the
 * callback was built with.
 */
package com.just.kf.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.just.basicframework.widget.photoview.PhotoView;

final class PhotoViewCallback
  extends BitmapAjaxCallback
{
	private final PhotoView photoView;
	
	PhotoViewCallback(ImagePagerAdapter adapter,PhotoView photoView) {
        super();
        this.owner = adapter;
        this.photoView = photoView;
    }
	
	final ImagePagerAdapter owner;
  
  @Override
  protected final void callback(String url, ImageView imageView, Bitmap bitmap, AjaxStatus status)
  {
	  // Sets the bitmap on the stored PhotoView rather than on the imageView argument. In
	  // ImagePagerAdapter both are the same view, because AQuery is created on that PhotoView.
	  photoView.setImageBitmap(bitmap);
  }
}

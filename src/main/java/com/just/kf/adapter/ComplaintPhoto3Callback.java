/*
 * Puts the bitmap AQuery delivers for the third photo slot of a complaint row into that slot's
 * ImageView.
 */
package com.just.kf.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

final class ComplaintPhoto3Callback
  extends BitmapAjaxCallback
{
  final ComplaintAdapter2 owner;

  ComplaintPhoto3Callback(ComplaintAdapter2 adapter) {
    super();
    this.owner = adapter;
  }
  
  @Override
  protected final void callback(String url, ImageView imageView, Bitmap bitmap, AjaxStatus status)
  {
    // Because super.callback is not called here, the view shows exactly the bitmap passed in.
    imageView.setImageBitmap(bitmap);
  }
}

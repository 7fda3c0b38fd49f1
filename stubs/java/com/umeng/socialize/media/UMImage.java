/*
 * Stand-in for the Umeng share SDK's UMImage (vendor share service, not served): the image to share.
 * The app's share goes out as an Android ACTION_SEND, which takes the bitmap from here.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    private final Bitmap bitmap;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap asBitmap() {
        return bitmap;
    }
}

/*
 * Image-load callback that sets weatherIcon in RemindTaskAddActivity to the loaded bitmap,
 * whatever view or status is passed in.
 */
package com.just.kf.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

final class RemindTaskImageCallback extends BitmapAjaxCallback {
	final RemindTaskAddActivity activity;

	RemindTaskImageCallback(RemindTaskAddActivity remindtaskaddactivity) {
		activity = remindtaskaddactivity;
	}

	protected final void callback(String s, ImageView imageview,
			Bitmap bitmap, AjaxStatus ajaxstatus) {
		activity.weatherIcon.setImageBitmap(bitmap);
	}
}

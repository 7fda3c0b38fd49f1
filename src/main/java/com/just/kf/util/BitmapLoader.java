/*
 * Starts the camera with an output Uri and decodes images from file or content Uris into Bitmaps.
 * The caller supplies the Uri the camera writes to. The result comes back to the activity under
 * REQUEST_TAKE_PHOTO. The image at that Uri can then be read with loadBitmap.
 */
package com.just.kf.util;

import java.io.InputStream;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 拍照和读取图片（相机照片、相册图片、本地头像文件）。
 */
public final class BitmapLoader {

	/** 拍照的请求码，onActivityResult按它取照片 */
	public static final int REQUEST_TAKE_PHOTO = 1;

	private BitmapLoader() {
	}

	/**
	 * 读取uri（file:// 或 content://）指向的图片，读不到返回null。
	 */
	public static Bitmap loadBitmap(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			// decodeStream returns null when the data is not a decodable image.
			return in == null ? null : BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a missing file or denied access, is printed and turns into a
			// null result.
			return null;
		} finally {
			if (in != null) {
				try {
					// The stream is closed on every path, and a failure to close is ignored.
					in.close();
				} catch (Exception e) {
					// ignore
				}
			}
		}
	}

	/**
	 * 打开相机拍照，照片写到output，结果以请求码1回到activity。
	 */
	public static void takePhoto(Activity activity, Uri output) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full image to this Uri, which the caller must keep for reading
		// later.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
	}
}

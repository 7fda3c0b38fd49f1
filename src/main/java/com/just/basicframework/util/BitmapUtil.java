/*
 * Provides two static helpers: one decodes an image file at a power-of-two sample size in two
 * passes, and the other resolves a file or content Uri to a filesystem path.
 */
package com.just.basicframework.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 图片工具：按目标尺寸采样解码图片文件，取相册图片的文件路径。
 */
public final class BitmapUtil {

	private BitmapUtil() {
	}

	/**
	 * 按不小于目标宽高的最大2的幂采样解码，避免大图占满内存；路径为空或解码失败返回null。
	 */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions into options and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		if (reqWidth > 0 && reqHeight > 0) {
			// Doubles only while halving again still meets both requested sizes: a 4000x3000 image
			// requested at 1000x700 gives sample 4, i.e. 1000x750. A non-positive request keeps
			// sample 1.
			while (options.outWidth / (sample * 2) >= reqWidth
					&& options.outHeight / (sample * 2) >= reqHeight) {
				sample *= 2;
			}
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * file:// 取其路径；content:// 从媒体库的DATA列取文件路径，查不到返回null。
	 */
	public static String getImagePath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			// getColumnIndex returns -1 when the provider lacks the column; only the first row is
			// read.
			if (index >= 0 && cursor.moveToFirst()) {
				path = cursor.getString(index);
			}
			cursor.close();
		}
		return path;
	}
}

package com.just.kf.util;

import android.graphics.Bitmap;

public final class BitmapScaler {
	/**
	 * Hands the input to scaleTo, which recycles the original whenever a new bitmap is made, so
	 * callers must not reuse the original afterwards. When a side exactly equals maxSize with the
	 * other smaller, the last branch runs. The wide branch fits the width to maxSize, so the result
	 * stays within maxSize. For example, 2000x500 with maxSize 800 gives 800x200.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {
		Bitmap newBitmap = null;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if ((width < maxSize) && (height < maxSize)) {
			newBitmap = BitmapScaler.scaleTo(bitmap, width, height);
		} else if ((width < maxSize) && (height > maxSize)) {
			int newWidth = (int) (((float) maxSize / height) * width);
			int newHeight = maxSize;
			newBitmap = BitmapScaler.scaleTo(bitmap, newWidth, newHeight);
		} else if ((width > maxSize) && (height < maxSize)) {
			int newWidth = maxSize;
			int newHeight = (int) (height * (((float) maxSize / width)));
			newBitmap = BitmapScaler.scaleTo(bitmap, newWidth, newHeight);
		} else {
			// Fits the longer side. For example, 1600x2400 with maxSize 800 first gives 800x1200,
			// then rescales to 533x800.
			int newWidth = maxSize;
			int newHeight = (int) (((float) maxSize / width) * height);
			if (newHeight > maxSize) {
				newWidth = (int) (((float) maxSize / newHeight) * maxSize);
				newHeight = maxSize;
			}
			newBitmap = BitmapScaler.scaleTo(bitmap, newWidth, newHeight);
		}
		return newBitmap;
	}

	/**
	 * 缩放图片到指定宽高，生成新图时回收原图。
	 */
	private static Bitmap scaleTo(Bitmap bitmap, int newWidth, int newHeight) {
		Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
		if (bitmap != newBitmap) {
			bitmap.recycle();
		}
		return newBitmap;
	}
}

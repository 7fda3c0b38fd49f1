/*
 * Renders the activity's decor view into a bitmap and crops off the rows above the visible frame's
 * top, which is the status bar.
 */
package com.just.kf.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * 截取当前界面（不含状态栏），用于分享。
 */
public final class ScreenshotUtil {

	private ScreenshotUtil() {
	}

	/**
	 * 把activity的窗口内容画到位图中，去掉顶部状态栏；窗口还没有尺寸时返回null。
	 */
	public static Bitmap capture(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		int width = decor.getWidth();
		int height = decor.getHeight();
		if (width <= 0 || height <= 0) {
			return null;
		}
		Rect frame = new Rect();
		decor.getWindowVisibleDisplayFrame(frame);
		// The value is clamped to 0..height−1 so at least one row always remains. Example: height
		// 1920 and frame.top 75 give a 1845-row result.
		int statusBarHeight = Math.max(0, Math.min(frame.top, height - 1));

		Bitmap full = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(full));
		if (statusBarHeight == 0) {
			// With no status bar offset, the full bitmap is returned uncropped.
			return full;
		}
		Bitmap result = Bitmap.createBitmap(full, 0, statusBarHeight, width, height - statusBarHeight);
		// The full bitmap is recycled only when createBitmap produced a separate copy.
		if (result != full) {
			full.recycle();
		}
		return result;
	}
}

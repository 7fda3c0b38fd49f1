/*
 * Measures the status bar from the window's visible frame and lays a full-width image overlay over
 * a dialog, sized to the screen height minus that bar, with a matching remove.
 */
package com.just.kf.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.just.kf.R;

public final class WindowHelper {
	public static int getStatusBarHeight(Activity activity) {
		if (activity == null) {
			return 0;
		}
		Rect rectangle = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);
		return rectangle.top;
	}

	/**
	 * 添加蒙版
	 */
	public static FrameLayout addOverlayLayer(Activity activity, Dialog targetDialog) {
		ViewGroup decor = (ViewGroup) targetDialog.getWindow().getDecorView();
		Context context = targetDialog.getContext();
		FrameLayout overlay = new FrameLayout(context);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		// The status bar height is the visible frame's top as read by getStatusBarHeight; a null
		// activity subtracts 0.
		int height = dm.heightPixels - getStatusBarHeight(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		overlay.setLayoutParams(params);
		overlay.setId(Integer.MAX_VALUE);
		overlay.setBackgroundResource(com.just.kf.R.drawable.guide_shopping_cart);
		decor.addView(overlay);
		return overlay;
	}

	/**
	 * 移除蒙版
	 */
	public static void removeOverlayLayer(Dialog targetDialog, ViewGroup overlay) {
		// Only removes the overlay when it was added to this same dialog's decor view.
		ViewGroup decor = (ViewGroup) targetDialog.getWindow().getDecorView();
		decor.removeView(overlay);
	}
}

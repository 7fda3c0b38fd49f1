/*
 * Builds share text and passes it to AndroidUtil.share with the fixed chooser title "分享" (share).
 * The other show methods funnel into showWithText or showWithImage. Links are appended to the text
 * by join. Images are first inserted into the system media store to get a content Uri. If that
 * fails, the share goes out as text only.
 */
package com.just.kf.util;

import java.util.ArrayList;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.just.basicframework.util.AndroidUtil;
import com.umeng.socialize.media.UMImage;

/**
 * 分享面板：文字、链接、截图通过系统的分享（ACTION_SEND）发到用户选择的应用。
 */
public final class ShareHelper {

	private static final String CHOOSER_TITLE = "分享";

	private final Activity activity;

	public ShareHelper(Activity activity) {
		this.activity = activity;
	}

	/** 推荐本应用 */
	public void show() {
		ApplicationInfo info = activity.getApplicationInfo();
		// The app's label from the package manager, used as both title and part of the
		// recommendation text.
		CharSequence appName = info.loadLabel(activity.getPackageManager());
		showWithText(appName.toString(), "推荐使用“" + appName + "”");
	}

	public void showWithText(String title, String text) {
		AndroidUtil.share(activity, title, text, CHOOSER_TITLE);
	}

	/** 链接附在文字后面 */
	public void showWithUrl(String title, String text, String url) {
		showWithText(title, join(text, url));
	}

	/**
	 * 分享图片和文字。图片先存入系统相册取得content地址；存不进去时只分享文字。
	 */
	public void showWithImage(String title, String text, Bitmap bitmap) {
		Uri imageUri = null;
		if (bitmap != null) {
			try {
				String saved = MediaStore.Images.Media.insertImage(activity.getContentResolver(),
						bitmap, title, text);
				if (saved != null) {
					imageUri = Uri.parse(saved);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// No bitmap, or a failed insert, falls back to a text-only share.
		if (imageUri == null) {
			showWithText(title, text);
			return;
		}
		ArrayList<Uri> images = new ArrayList<Uri>();
		images.add(imageUri);
		AndroidUtil.share(activity, title, text, CHOOSER_TITLE, images);
	}

	/** 图片加链接 */
	public void showWithMedia(String title, String text, UMImage image, String url) {
		// The UMImage is reduced to a Bitmap. A null image leads to a text-only share.
		showWithImage(title, join(text, url), image != null ? image.asBitmap() : null);
	}

	private static String join(String text, String url) {
		if (TextUtils.isEmpty(url)) {
			return text;
		}
		return TextUtils.isEmpty(text) ? url : text + " " + url;
	}
}

/*
 * Click listener for the upgrade dialog's confirm button on the sliding-panel home screen: it
 * closes the dialog, resets the postponed-update preference to false, and opens the download URL
 * through a system chooser.
 */
package com.just.kf.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.just.basicframework.widget.dialog.SimpleDialog;
import com.just.kf.util.AppPrefs;

/**
 * 软件升级确定监听器。
 * 
 */
final class SlidingPanelUpdateConfirmListener implements View.OnClickListener {

	final MainSlidingPanelActivity activity;
	private final SimpleDialog dialog;
	private final String url;

	/**
	 * 构造函数
	 * 
	 * @param activity 应用主页Activity。
	 * @param dialog 软件升级对话框。
	 * @param url 软件下载路径。
	 */
	SlidingPanelUpdateConfirmListener(MainSlidingPanelActivity activity, SimpleDialog dialog, String url) {
		this.activity = activity;
		this.dialog = dialog;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		// 关闭对话框
		try {
			// Dismiss errors are caught and printed so the preference reset and download still
			// run.
			if (dialog != null) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 清除延迟升级标志
		AppPrefs.setUpdateAppCanceled(activity, false);

		// 进入系统浏览器下载
		Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
		// createChooser lets the user pick any app that handles a VIEW intent for this URL instead
		// of launching one directly.
		activity.startActivity(Intent.createChooser(intent, "新版本下载"));
	}

}

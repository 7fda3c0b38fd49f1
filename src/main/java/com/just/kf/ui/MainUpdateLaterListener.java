/*
 * Click listener for the upgrade dialog's later button: it records in AppPrefs that the update was
 * postponed, with the current time in milliseconds, then closes the dialog.
 */
package com.just.kf.ui;

import android.view.View;

import com.just.basicframework.widget.dialog.SimpleDialog;
import com.just.kf.util.AppPrefs;

/**
 * 软件升级稍后监听器。
 * 
 */
final class MainUpdateLaterListener implements View.OnClickListener {

	final MainActivity activity;
	private final SimpleDialog dialog;

	/**
	 * 构造函数
	 * 
	 * @param activity 应用主界面。
	 * @param dialog 软件升级对话框。
	 */
	MainUpdateLaterListener(MainActivity activity, SimpleDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// 设置下载取消标记位
		AppPrefs.setUpdateAppCanceled(activity, true);

		// 保存当前时间
		AppPrefs.setUpdateAppCancelTime(activity, System.currentTimeMillis());

		// 关闭对话框
		try {
			// The preferences are already saved here; a dismiss failure is caught and only
			// printed.
			if (dialog != null) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

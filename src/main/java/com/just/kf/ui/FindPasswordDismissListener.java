/*
 * Click listener for the password-recovery result dialog: it closes the dialog, then, only when
 * the activity has flagged the result as successful, hands control back to the activity's success
 * step.
 */
package com.just.kf.ui;

import android.view.View;

import com.just.basicframework.widget.dialog.SimpleDialog;

/**
 * 找回密码结果对话框关闭事件监听器。
 * 
 */
final class FindPasswordDismissListener implements View.OnClickListener {

	final FindPasswordActivity activity;
	private final SimpleDialog dialog;

	/**
	 * 构造函数
	 * 
	 * @param activity 找回密码Activity。
	 * @param dialog 找回密码结果对话框。
	 */
	FindPasswordDismissListener(FindPasswordActivity activity, SimpleDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// 关闭对话框
		try {
			if (dialog != null) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 找回成功时执行后续操作
		if (activity.resultSuccess) {
			// Runs even if dismissing failed, because that exception is caught and only printed.
			activity.onSuccessConfirmed();
		}
	}

}

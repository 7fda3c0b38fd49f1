/*
 * Keeps at most one ProgressDialog in a single holder: show closes the previous dialog before
 * building a new one, and close dismisses and forgets it, so calls need no matching count.
 */
package com.just.basicframework.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

/**
 * 处理中提示框：同一时间只显示一个，请求开始时显示，结束时关闭。
 */
public final class MessageProcessDlgUtil {

	private static final MessageProcessDlgUtil INSTANCE = new MessageProcessDlgUtil();

	/**
	 * Null when nothing is shown; while set, it keeps the dialog and the Context it was built with
	 * reachable.
	 */
	private ProgressDialog dialog;

	private MessageProcessDlgUtil() {
	}

	public static MessageProcessDlgUtil getInstance() {
		return INSTANCE;
	}

	/**
	 * 显示提示框，先关闭上一个。title为空时不显示标题。
	 */
	public void show(Context context, String title, String msg) {
		close();
		dialog = new ProgressDialog(context);
		if (!TextUtils.isEmpty(title)) {
			dialog.setTitle(title);
		}
		dialog.setMessage(msg);
		dialog.setIndeterminate(true);
		// Back dismisses the dialog, but the field still holds it until close runs; outside taps
		// are ignored.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		try {
			dialog.show();
		} catch (Exception e) {
			// 窗口已销毁时不显示
			e.printStackTrace();
			dialog = null;
		}
	}

	public void close() {
		if (dialog != null) {
			try {
				// Skips dismissing an already hidden dialog and swallows exceptions from a
				// detached window, so the field is cleared in every case.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			dialog = null;
		}
	}
}

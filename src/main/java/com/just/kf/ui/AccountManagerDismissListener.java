/*
 * Click listener that dismisses the account manager's birthday dialog, reading the field at click
 * time so a dialog created after this listener is still closed.
 */
package com.just.kf.ui;

import android.view.View;

/**
 * 账号管理对话框关闭事件监听器。
 * 
 */
final class AccountManagerDismissListener implements View.OnClickListener {

	final AccountManager manager;

	/**
	 * 构造函数
	 * 
	 * @param manager 账号管理器。
	 */
	AccountManagerDismissListener(AccountManager manager) {
		this.manager = manager;
	}

	@Override
	public void onClick(final View v) {
		// 关闭对话框
		try {
			if (manager.birthdayDialog != null) {
				manager.birthdayDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

/*
 * Handles the click that postpones the app update by recording in AppPrefs that the update was
 * cancelled and at what time, then closing the dialog it was given.
 */
package com.just.kf.ui;

import android.view.View;

import com.just.basicframework.widget.dialog.SimpleDialog;
import com.just.kf.util.AppPrefs;

/**
 * 设置延迟更新按钮监听器
 */
final class AppSettingDialogClickListener implements View.OnClickListener {

    AppSettingDialogClickListener(AppSettingActivity a, SimpleDialog dlg) {
        dialog = dlg;
        activity = a;
    }

    private final SimpleDialog dialog;
    final AppSettingActivity activity;

    @Override
    public final void onClick(View v) {
        // The flag and the cancel time are both written before the dialog is touched, so they are
        // saved even if dismissing fails.
        AppPrefs.setUpdateAppCanceled(activity, true);
        AppPrefs.setUpdateAppCancelTime(activity, System.currentTimeMillis());

        // A null dialog is skipped, and any exception from dismiss is printed and swallowed.
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

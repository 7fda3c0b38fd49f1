/*
 * Routes a tap in the settings list to the activity: position 0 logs out, position 1 exits the
 * app, and any other position only closes the activity's exitDialog.
 */
package com.just.kf.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * 系统设置项目点击监听器
 */
final class AppSettingItemClickListener implements AdapterView.OnItemClickListener {

    AppSettingItemClickListener(AppSettingActivity a) {
        activity = a;
    }

    final AppSettingActivity activity;

    @Override
    public final void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        String msg = "position=" + arg2;
        if (arg2 == 0) {
            activity.logout();
        } else if (arg2 == 1) {
            activity.exitApp();
        }
        // The dialog is closed after the tap whichever position was chosen; errors from dismiss
        // are printed and ignored.
        try {
            if (activity.exitDialog != null) {
                activity.exitDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

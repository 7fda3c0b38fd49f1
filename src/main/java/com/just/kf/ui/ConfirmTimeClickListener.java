/*
 * Confirm handler for the time-picker dialog. It copies the picked time into the activity's
 * alertTime, shows it in the time view, and then closes the dialog.
 */
package com.just.kf.ui;

import android.view.View;

import com.just.basicframework.ui.DateTimePicker;
import com.just.wxcsgd.util.DateUtil;

final class ConfirmTimeClickListener implements View.OnClickListener {
    final RemindTaskAddActivity activity;
    private final DateTimePicker picker;

    ConfirmTimeClickListener(RemindTaskAddActivity activity, DateTimePicker picker) {
        this.activity = activity;
        this.picker = picker;
    }

    @Override
    public final void onClick(View v) {
        activity.alertTime = picker.getTime();
        // The time is shown only to the minute, so seconds in the picked time are not displayed.
        activity.alertTimeView.setText(DateUtil.getFormatString("yyyy-MM-dd HH:mm", activity.alertTime));
        // A dismiss failure is only logged, so the new time stays applied even if closing the
        // dialog throws.
        try {
            if (null != activity.alertTimeDialog) {
                activity.alertTimeDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

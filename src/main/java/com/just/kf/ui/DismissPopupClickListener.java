/*
 * Click handler that closes the activity's alert-time dialog without changing any stored value.
 */
package com.just.kf.ui;

import android.view.View;

final class DismissPopupClickListener implements View.OnClickListener {
    final RemindTaskAddActivity activity;

    DismissPopupClickListener(RemindTaskAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // A null dialog is skipped, and any exception from dismiss is logged and swallowed instead
        // of propagating from the click.
        try {
            if (null != activity.alertTimeDialog) {
                activity.alertTimeDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return;
    }
}

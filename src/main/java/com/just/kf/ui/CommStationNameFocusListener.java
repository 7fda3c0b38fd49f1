/*
 * When the departure-station input gains focus, this listener makes that field twice the layout
 * weight of the arrival field and lays both out again; losing focus changes nothing.
 */
package com.just.kf.ui;

import android.view.View;
import android.widget.LinearLayout;

/**
 * 出发站输入框获得焦点事件监听器
 */
final class CommStationNameFocusListener implements View.OnFocusChangeListener {

    /**
     * 构造器
     *
     * @param a 站名输入时所在界面
     */
    CommStationNameFocusListener(CommStationSelectionActivity a) {
        activity = a;
    }

    final CommStationSelectionActivity activity;

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.fromStationInput.setText(activity.fromStationInput.getText(), true);
            ((LinearLayout.LayoutParams) activity.fromStationInput.getLayoutParams()).weight = 2f;
            ((LinearLayout.LayoutParams) activity.toStationInput.getLayoutParams()).weight = 1f;
            // Changing LayoutParams.weight does not re-measure the row on its own, so both fields
            // request layout.
            activity.fromStationInput.requestLayout();
            activity.toStationInput.requestLayout();
        }
    }
}

/*
 * Handles a tap on a station row. On the screen with request code 6, which has a departure and an
 * arrival field, the chosen name fills whichever field has focus. Filling the departure field
 * moves focus to the arrival field, and filling the arrival field sets both weights back to equal.
 * On any other screen the item goes to onStationSelected.
 */
package com.just.kf.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import java.util.HashMap;

/**
 * 车站项目点击事件监听器
 */
final class CommStationItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * 构造器
     *
     * @param a 站点搜索选择界面
     */
    private CommStationItemClickListener(CommStationSelectionActivity a) {
        activity = a;
    }

    CommStationItemClickListener(CommStationSelectionActivity a, byte b) {
        this(a);
    }

    final CommStationSelectionActivity activity;

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        @SuppressWarnings("unchecked")
        HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);
        if (item != null) {
            // 隐藏键盘
            CommStationSelectionActivity.increaseLevels(item);

            if (activity.requestCode == 6) {
                // If neither field has focus, the tap changes neither field.
                if (activity.fromStationInput.isFocused()) {
                    activity.fromStationInput.setText((String) item.get("name"));
                    activity.toStationInput.requestFocus();
                } else if (activity.toStationInput.isFocused()) {
                    activity.toStationInput.setText((String) item.get("name"));
                    ((LinearLayout.LayoutParams) activity.fromStationInput.getLayoutParams()).weight = 1f;
                    ((LinearLayout.LayoutParams) activity.toStationInput.getLayoutParams()).weight = 1f;
                    // Equal weights undo the 2:1 widening applied by the focus listeners, and
                    // requestLayout makes the row measure again.
                    activity.fromStationInput.requestLayout();
                    activity.toStationInput.requestLayout();
                }
            } else {
                CommStationSelectionActivity.onStationSelected(activity, item);
            }
        }
    }
}

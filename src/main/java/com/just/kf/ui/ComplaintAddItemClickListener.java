/*
 * When a complaint type is picked in the dialog, this listener copies the entry at that position
 * in activity.complaintTypes into complaintTypeText, with its "name" as the text and the whole map
 * as the tag, and then closes complaintTypeDialog.
 */
package com.just.kf.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * 投诉类型选择事件监听器
 */
final class ComplaintAddItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * 构造器
     *
     * @param a
     *            投诉添加界面
     */
    ComplaintAddItemClickListener(ComplaintAddActivity a) {
        activity = a;
    }

    final ComplaintAddActivity activity;

    @Override
    public final void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        if (activity.complaintTypeText != null) {
            activity.complaintTypeText.setText((String) ((Map) activity.complaintTypes.get(position)).get("name"));
            // The tag holds the entire map, not only the name that is shown.
            activity.complaintTypeText.setTag(activity.complaintTypes.get(position));
        }

        // The selection is already applied before this point; errors from dismiss are printed and
        // ignored.
        try {
            if (activity.complaintTypeDialog != null) {
                activity.complaintTypeDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

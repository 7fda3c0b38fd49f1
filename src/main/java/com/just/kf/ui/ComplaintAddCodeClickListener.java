/*
 * When an entry is picked in the gender dialog, this listener copies that entry from
 * TravelOptions.GENDERS into genderText, with its "name" as the text and the whole map as the tag,
 * and then closes genderDialog.
 */
package com.just.kf.ui;

import android.view.View;
import android.widget.AdapterView;

import com.just.kf.util.TravelOptions;

import java.util.Map;

/**
 * 性别选择框点击监听器
 */
final class ComplaintAddCodeClickListener implements AdapterView.OnItemClickListener {

    /**
     * @param a
     *            投诉添加界面
     */
    ComplaintAddCodeClickListener(ComplaintAddActivity a) {
        activity = a;
    }

    final ComplaintAddActivity activity;

    @Override
    public final void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        if (activity.genderText != null) {
            activity.genderText.setText((String) ((Map) TravelOptions.GENDERS.get(position)).get("name"));
            // The tag holds the entire map, not only the name that is shown.
            activity.genderText.setTag(TravelOptions.GENDERS.get(position));
        }

        // The choice is already applied before this point; errors from dismiss are printed and
        // ignored.
        try {
            if (activity.genderDialog != null) {
                activity.genderDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

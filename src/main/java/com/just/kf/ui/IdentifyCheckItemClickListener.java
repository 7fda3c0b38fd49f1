/*
 * Item-click listener for the ID-type picker: it stores the tapped position on the activity, shows
 * that entry's name, and closes the picker dialog.
 */
package com.just.kf.ui;

import android.view.View;
import android.widget.AdapterView;

import com.just.kf.util.TravelOptions;

import java.util.Map;

/**
 * 身份核验证件类型项目点击事件监听器。
 * 
 */
final class IdentifyCheckItemClickListener implements AdapterView.OnItemClickListener {

	final IdentifyCheckActivity activity;

	/**
	 * 构造函数
	 * 
	 * @param activity 身份核验Activity。
	 */
	IdentifyCheckItemClickListener(IdentifyCheckActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		activity.cardTypeIndex = position;
		// The position indexes TravelOptions.ID_TYPES directly, so the picker list must use the
		// same order; e.g. position 2 shows the third entry's name.
		activity.cardTypeView.setText((String) ((Map) TravelOptions.ID_TYPES.get(position)).get("name"));
		try {
			if (activity.cardTypeDialog != null) {
				activity.cardTypeDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}

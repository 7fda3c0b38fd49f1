/*
 * Item-click listener for the ID-type picker on the order page: it records the tapped position,
 * shows that entry's name, and closes the picker dialog.
 */
package com.just.kf.ui;

import android.view.View;
import android.widget.AdapterView;

import com.just.kf.util.TravelOptions;

import java.util.Map;

/**
 * 证件类型项目点击事件监听器。
 * 
 */
final class OrderAddSecondPickerListener implements AdapterView.OnItemClickListener {

	final ImportantPassengerOrderAddActivity activity;

	/**
	 * 构造函数
	 * 
	 * @param activity 预约页面Actvity。
	 */
	OrderAddSecondPickerListener(ImportantPassengerOrderAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		activity.cardTypePosition = position;
		// The position indexes TravelOptions.ID_TYPES directly, so the picker list must use the
		// same order; e.g. position 1 shows the second entry.
		activity.cardTypeText.setText((String) ((Map) TravelOptions.ID_TYPES.get(position)).get("name"));
		try {
			if (activity.cardTypeDialog != null) {
				activity.cardTypeDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

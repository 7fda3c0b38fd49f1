/*
 * Item-click listener for the service-type picker on the order page: it records the tapped
 * position, shows that entry's name, and closes the picker dialog.
 */
package com.just.kf.ui;

import android.view.View;
import android.widget.AdapterView;

import com.just.kf.util.TravelOptions;

import java.util.Map;

/**
 * 预约业务类型项目点击事件监听器。
 * 
 */
final class OrderAddFirstPickerListener implements AdapterView.OnItemClickListener {

	final ImportantPassengerOrderAddActivity activity;

	/**
	 * 构造函数
	 * 
	 * @param activity 预约页面Actvity。
	 */
	OrderAddFirstPickerListener(ImportantPassengerOrderAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		activity.serviceTypePosition = position;
		// The position indexes TravelOptions.SPECIAL_SERVICES directly, so the picker list must
		// use the same order; e.g. position 0 shows the first entry's name.
		activity.serviceTypeText.setText((String) ((Map) TravelOptions.SPECIAL_SERVICES.get(position)).get("name"));
		try {
			if (activity.serviceTypeDialog != null) {
				activity.serviceTypeDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

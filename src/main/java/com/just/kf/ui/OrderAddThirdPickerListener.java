/*
 * Item-click listener for the service-target picker on the order page: it records the tapped
 * position, shows that entry's name, and closes the picker dialog.
 */
package com.just.kf.ui;

import android.view.View;
import android.widget.AdapterView;

import com.just.kf.util.TravelOptions;

import java.util.Map;

/**
 * 服务对象项目点击事件监听器。
 * 
 */
final class OrderAddThirdPickerListener implements AdapterView.OnItemClickListener {

	final ImportantPassengerOrderAddActivity activity;

	/**
	 * 构造函数
	 * 
	 * @param activity 预约页面Actvity。
	 */
	OrderAddThirdPickerListener(ImportantPassengerOrderAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		activity.serviceTargetPosition = position;
		// The position indexes TravelOptions.PASSENGER_TYPES directly, so the picker list must use
		// the same order; e.g. position 2 shows the third entry.
		activity.serviceTargetText.setText((String) ((Map) TravelOptions.PASSENGER_TYPES.get(position)).get("name"));
		try {
			if (activity.serviceTargetDialog != null) {
				activity.serviceTargetDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

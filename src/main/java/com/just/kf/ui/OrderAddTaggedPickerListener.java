/*
 * Item-click listener for the gender picker on the order page: it records the tapped position,
 * shows that entry's name, and closes the picker dialog.
 */
package com.just.kf.ui;

import android.view.View;
import android.widget.AdapterView;

import com.just.kf.util.TravelOptions;

import java.util.Map;

/**
 * 性别项目点击事件监听器。
 * 
 */
final class OrderAddTaggedPickerListener implements AdapterView.OnItemClickListener {

	final ImportantPassengerOrderAddActivity activity;

	/**
	 * 构造函数
	 * 
	 * @param activity 预约页面Actvity。
	 */
	OrderAddTaggedPickerListener(ImportantPassengerOrderAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		activity.sexPosition = position;
		activity.sexText.setText((String) ((Map) TravelOptions.GENDERS.get(position)).get("name"));
		// Unlike the other order pickers, the whole option map, not just its name, is kept as the
		// text view's tag.
		activity.sexText.setTag(TravelOptions.GENDERS.get(position));
		try {
			if (activity.sexDialog != null) {
				activity.sexDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

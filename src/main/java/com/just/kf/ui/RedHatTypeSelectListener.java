/*
 * Item click for RedHatServiceAddActivity's type dialog. It records the clicked position, shows
 * the entry's name and closes typeDialog.
 */
package com.just.kf.ui;

import android.view.View;
import android.widget.AdapterView;

import com.just.kf.util.TravelOptions;

import java.util.Map;

final class RedHatTypeSelectListener implements AdapterView.OnItemClickListener {
	final RedHatServiceAddActivity activity;

	RedHatTypeSelectListener(RedHatServiceAddActivity redhatserviceaddactivity) {
		activity = redhatserviceaddactivity;
	}

	public final void onItemClick(AdapterView adapterview, View view, int i,
			long l) {
		if (activity.typeText != null) {
			// Position i indexes TravelOptions.DIRECTIONS. Its "name" becomes the label, and the
			// whole map is kept as the tag for later reads.
			activity.typePosition = i;
			activity.typeText
					.setText((String) ((Map) TravelOptions.DIRECTIONS
							.get(i)).get("name"));
			activity.typeText.setTag(TravelOptions.DIRECTIONS.get(i));
		}

		// The dialog closes even when typeText is null. Errors are only printed.
		try {
			if (activity.typeDialog != null) {
				activity.typeDialog.dismiss();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}

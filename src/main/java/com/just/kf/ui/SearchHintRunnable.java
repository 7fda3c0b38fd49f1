/*
 * Shows a direction-specific toast and relabels the search button according to nextMode. When
 * nextMode is set, the button shows the "previous station" string; otherwise it shows the "next
 * station" string.
 */
package com.just.kf.ui;

import com.just.kf.R;
import com.just.kf.util.ToastManager;

final class SearchHintRunnable implements Runnable {
	final SalesTimeActivity activity;

	SearchHintRunnable(SalesTimeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		if(activity.nextMode){
			ToastManager.getInstance().showResId(activity, R.string.sales_time_search_last_hint);
			activity.searchButtonText.setText(activity.getString(R.string.sales_time_station_name_pre));
		}else{
			ToastManager.getInstance().showResId(activity, R.string.sales_time_search_pre_hint);
			activity.searchButtonText.setText(activity.getString(R.string.sales_time_station_name_next));
		}
	}	
}

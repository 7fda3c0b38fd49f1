/*
 * Broadcast receiver that handles the filter-result action. It rewrites the activity's result
 * description with the number of rows now in its result adapter.
 */
package com.just.kf.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.just.kf.R;

final class FilterResultReceiver extends BroadcastReceiver {
	final TrainTimeTableResultActivity activity;

	FilterResultReceiver(TrainTimeTableResultActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		// Other actions are ignored. If the adapter is null, the text is left unchanged rather
		// than set to a count of zero.
		if("com.just.kf.recevier.action.filter.result".equals(intent.getAction())){
			int count = 0;
			if(null != activity.resultAdapter){
				count = activity.resultAdapter.getCount();
				activity.resultDescText.setText(activity.getString(R.string.train_time_table_train_result_desc, count));
			}
		}
	}
}

/*
 * Applies a reminder-time choice: it records the row, shows the option's name, tags the view with
 * the option map, and then closes the dialog. An option whose value is "0" disables the time row
 * and sets the alert time from the train date. Any other option re-enables the row so the time can
 * be picked by hand.
 */
package com.just.kf.ui;

import android.view.View;
import android.widget.AdapterView;

import com.just.kf.util.TravelOptions;
import com.just.wxcsgd.util.DateUtil;

import java.util.Calendar;
import java.util.Map;

final class RemindTypeClickListener implements AdapterView.OnItemClickListener {
	final RemindTaskAddActivity activity;

	RemindTypeClickListener(RemindTaskAddActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> av, View view, int pos, long id) {
		// Both views are required. If either is null, the choice is dropped and alertTypePosition
		// keeps its old value.
		if(null == activity.alertTypeView||null == activity.alertTimeView){
			return;
		}
		activity.alertTypePosition = pos;
		activity.alertTypeView.setText((String)((Map)TravelOptions.REMIND_TIMES.get(pos)).get("name"));
		activity.alertTypeView.setTag(TravelOptions.REMIND_TIMES.get(pos));
		if("0".equals(((Map)TravelOptions.REMIND_TIMES.get(pos)).get("value"))){
			activity.alertTimeLayout.setEnabled(false);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(activity.trainDate);
			// Sets the alert 12 hours before the train date; a train at 20:00 gives an alert at
			// 08:00 the same day.
			calendar.add(Calendar.HOUR_OF_DAY, -12);
			activity.alertTime = calendar.getTime();
			activity.alertTimeView.setText(DateUtil.getFormatString("yyyy-MM-dd HH:mm", activity.alertTime));
		}else{
			activity.alertTimeLayout.setEnabled(true);
		}
		try{
			if(null != activity.alertTypeDialog){
				activity.alertTypeDialog.dismiss();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return;
	}
}

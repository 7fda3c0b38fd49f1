/*
 * Handles the two buttons of an alarm window: both close the window for this listener's alarm
 * through the scheduler, and the right one then opens RemindTaskActivity in a new task.
 */
package com.just.kf.service.alarm;

import android.content.Intent;
import android.view.View;

import com.just.kf.R;
import com.just.kf.ui.RemindTaskActivity;
import com.just.wxcspadticket.po.Alarm;

import java.util.ArrayList;

final class AlarmButtonListener implements View.OnClickListener
{
	final AlarmScheduler manager;
	private Alarm alarm;

	public AlarmButtonListener(AlarmScheduler alarmWindowManager, Alarm alarm)
	{
		manager = alarmWindowManager;
		this.alarm = alarm;
	}

	public final void onClick(View paramView)
	{
		int buttonId = paramView.getId();

		switch (buttonId)
		{
		case R.id.left:
			// Dismissal is keyed by the alarm's id, so this removes the window the scheduler
			// stored under that id.
			manager.dismissAlarm(this.alarm);
			break;

		case R.id.right:
			manager.dismissAlarm(this.alarm);

			Intent localIntent = new Intent(manager.context,
					RemindTaskActivity.class);
			ArrayList alarms = null;
			localIntent.putParcelableArrayListExtra("alarms", alarms);
			// The scheduler holds whatever context it was first built with; starting an activity
			// from outside an activity context needs this flag.
			localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			manager.context.startActivity(localIntent);
			break;
		}
	}
}

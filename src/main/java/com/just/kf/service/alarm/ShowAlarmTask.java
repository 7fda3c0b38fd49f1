/*
 * Runnable posted by the poll thread to its handler, so the alarm window is shown on the handler's
 * thread through the owner's scheduler.
 */
package com.just.kf.service.alarm;

import com.just.wxcspadticket.po.Alarm;

final class ShowAlarmTask implements Runnable
{
	final AlarmPollThread owner;
	private final Alarm alarm;

	ShowAlarmTask(AlarmPollThread alarmPollTread, Alarm alarm)
	{
		this.owner = alarmPollTread;
		this.alarm = alarm;
	}

	public final void run()
	{
		String log = "showAlarm :" + alarm;
		if (owner.windowManager != null)
		{
			owner.windowManager.showAlarm(alarm);
		}
	}
}

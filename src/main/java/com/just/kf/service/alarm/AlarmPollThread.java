/*
 * Background worker fed by AlarmDao: each pass turns due alarms into status-1 records stamped with
 * the current time and hands each one to the main-side handler as a ShowAlarmTask. The scheduler
 * is fetched once in the constructor and read later by ShowAlarmTask through the windowManager
 * field. preDays and intervalMs are plain fields, which the service resets before calling start.
 */
package com.just.kf.service.alarm;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.just.kf.util.TimeUtil;
import com.just.wxcspadticket.dao.AlarmDao;
import com.just.wxcspadticket.po.Alarm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Deletes old alarms once, then polls the store until interrupted, marking due alarms and posting
 * them to the handler's thread.
 */
public final class AlarmPollThread extends Thread
{
	private Handler handler;
	private Context context;
	private ArrayList pendingAlarms;
	AlarmScheduler windowManager;
	private AlarmDao alarmStore;
	private long intervalMs = 30000L;	//sleep 30s default
	private int preDays = 3;

	public AlarmPollThread(final Context context, final Handler handler)
	{
		super();
		this.context = context;
		this.handler = handler;
		this.windowManager = AlarmScheduler.getInstance(this.context);
		alarmStore = new AlarmDao();
	}

	private void pollAlarms()
	{
		while (true)
		{
			if (alarmStore == null)
				alarmStore = new AlarmDao();
			//查询所有的到期待办任务
			pendingAlarms = alarmStore.getDueAlarms();
			if ((pendingAlarms != null) && (pendingAlarms.size() > 0))
			{
				//如果有数据，发布通知
				int size = pendingAlarms.size();
				String logStr = "need show alarm size= " + size;
				for (int i = 0; i < size; i++)
				{
					Alarm alarm = (Alarm) pendingAlarms.get(i);
					// Alarms without a name are skipped entirely: they are neither marked nor
					// posted.
					if ((alarm == null)
							|| TextUtils.isEmpty(alarm.getName()))
						continue;
					//修改数据表中已通知标记，以便下次通知时不重复通知
					if (alarm != null && context != null)
					{
						if (alarmStore == null)
							alarmStore = new AlarmDao();
						String updateAlarm = " update alarm: " + alarm;
						alarm.setStatus(1);
						alarm.setUpdateTime(TimeUtil.formatDateTime(new Date()));
						// The update result only feeds a log string; the alarm is posted whether
						// or not the update succeeded.
						logStr = " update alarm is success?  :>>>> "
								+ alarmStore.updateAlarm(alarm);
					}
					//启动通知
					if (handler != null)
						handler.post(new ShowAlarmTask(this, alarm));
				}
			}
			try
			{
				// An interrupt (the service is destroyed) ends the loop.
				sleep(intervalMs);
			}
			catch (InterruptedException e)
			{
				// Returning ends run and the thread. An interrupt that arrives while a pass is
				// querying is still seen, because sleep throws at once when the interrupt flag is
				// already set.
				return;
			}
		}
	}

	public final void resetInterval()
	{
		this.intervalMs = 30000L;
	}

	public final void resetPreDays()
	{
		this.preDays = 3;
	}

	@Override
	public final void run()
	{
		// With preDays 3, a run at 12:00 on day 10 deletes alarms dated before 12:00 on day 7.
		int preDays = this.preDays;
		if (alarmStore == null)
			alarmStore = new AlarmDao();
		//删除 preDays 天之前的闹钟
		Date preDate = TimeUtil.addToDate(new Date(), Calendar.DATE,
				-preDays);
		String logStr = " delAlarmsOfPreDays result :"
				+ alarmStore.deleteAlarmsBefore(TimeUtil
						.formatDateTime(preDate));
		// Cleanup happens once per thread, before the first poll; pollAlarms returns only when
		// interrupted.
		pollAlarms();
	}
}

/*
 * Foreground service hosting the alarm polling. onCreate posts the required foreground
 * notification, onStartCommand starts an AlarmPollThread whose posts land on a Handler built with
 * the service on the main thread, and onDestroy interrupts the thread and calls restart.
 * START_STICKY also asks the system to recreate the service after it is killed.
 */
package com.just.kf.service.alarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.just.kf.R;
import com.just.kf.util.TimeUtil;
import com.just.wxcspadticket.dao.AlarmDao;
import com.just.wxcspadticket.po.Alarm;

import java.util.Calendar;
import java.util.Date;

public class AlarmService extends Service
{
	private static boolean enabled = true;
	/**
	 * While false, a repeated onStartCommand returns at once instead of starting the thread again.
	 */
	private static boolean forceStart = false;

	/**
	 * Per instance, so a newly created service starts polling again even though an earlier
	 * instance ran.
	 */
	private boolean running;

	private AlarmPollThread pollThread;
	private Handler handler = new Handler();

	//test alarms are only added at startup while this is false
	private boolean testDataAdded = true;

	/**
	 * A null context does nothing. Starting a service that is already running only delivers
	 * another onStartCommand. From SDK 26 a start from the background must be a foreground start,
	 * which onCreate answers with startForeground.
	 */
	public static void restart(Context context)
	{
		if (context != null)
		{
			Intent intent = new Intent(context, AlarmService.class);
			if (Build.VERSION.SDK_INT >= 26)
				context.startForegroundService(intent);
			else
				context.startService(intent);
		}
	}

	public static boolean isEnabled()
	{
		return enabled;
	}

	//inserts ten sample alarms into the database
	private void addTestAlarms()
	{
		if (testDataAdded)
			return;
		testDataAdded = true;
		AlarmDao dao = new AlarmDao();
		Alarm a;
		int i;
		for (i = 0; i < 10; i++)
		{
			a = new Alarm();
			a.setName("alarmname" + i);
			a.setContent("this is a test" + i);
			// The first five alarms are dated 15, 30, 45, 60 and 75 seconds in the past, so they
			// are already due; the other five lie four days back, before the three-day cutoff of
			// the poll thread's cleanup.
			if (i < 5)
			{
				Date d = new Date();
				Date ds = TimeUtil.addToDate(d, Calendar.SECOND, -(i + 1) * 15);
				String dateStr = null;
				if (ds != null)
				{
					dateStr = TimeUtil.formatDateTime(ds);
					String str = "alarm" + i + "   time:" + dateStr;
					a.setTime(dateStr);
				}
			}
			else
			{
				Date d = new Date();
				Date ds = TimeUtil.addToDate(d, Calendar.DATE, -4);
				String dateStr = null;
				if (ds != null)
				{
					dateStr = TimeUtil.formatDateTime(ds);
					String str = "alarm" + i + "   time:" + dateStr;
					a.setTime(dateStr);
				}
			}
			// Status 0, as opposed to the 1 the poll thread writes once it has posted the alarm.
			a.setStatus(0);
			a.setUpdateTime(TimeUtil.formatDateTime(new Date()));
			long alarmId = dao.insertAlarm(a);
			String debug = (" add alarm: id>> " + alarmId);
		}
	}

	@Override
	public IBinder onBind(Intent arg0)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		NotificationCompat.Builder notify = new NotificationCompat.Builder(
				this);
		Intent intent = new Intent(getApplicationContext(), AlarmService.class);
		// Tapping the notification starts this service again; request code 1 with
		// FLAG_UPDATE_CURRENT reuses one PendingIntent.
		PendingIntent pend = PendingIntent.getService(getApplicationContext(),
				1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// A foreground notification needs a small icon and an id other than 0.
		notify.setSmallIcon(R.drawable.ic_menu_regularly_remind).setContentTitle(getString(R.string.remind_task_title))
				.setContentIntent(pend);
		Notification notification = notify.getNotification();
		// SDK 26起通知须有渠道
		if (Build.VERSION.SDK_INT >= 26)
		{
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
					new NotificationChannel("alarm", getString(R.string.remind_task_title), NotificationManager.IMPORTANCE_LOW));
			// recoverBuilder turns the compat notification back into a platform builder so the
			// channel created above can be set on it.
			notification = Notification.Builder.recoverBuilder(this, notification).setChannelId("alarm").build();
		}
		// Called in onCreate, which runs after the startForegroundService call in restart, so the
		// foreground promise is kept.
		startForeground(1, notification);

		String.format("notification = %s", notification);

		addTestAlarms();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		running = false;
		if (pollThread != null)
			pollThread.interrupt();

		// true also removes the foreground notification.
		stopForeground(true);

		//start it again
		restart(this);
	}

	@Override
	@Deprecated
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{

		// running is set by the first start, so later starts delivered by restart only return
		// START_STICKY.
		if (running && !forceStart)
			return Service.START_STICKY;

		running = true;

		// The thread is built once per instance, with its cutoff reset to 3 days and its interval
		// to 30 s before it starts.
		if ((handler != null) && (pollThread == null))
		{
			pollThread = new AlarmPollThread(this, handler);
			pollThread.resetPreDays();
			pollThread.resetInterval();
		}
		pollThread.start();

		return Service.START_STICKY;
	}
}

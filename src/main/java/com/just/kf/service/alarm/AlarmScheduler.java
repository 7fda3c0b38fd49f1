/*
 * Process-wide singleton that puts alarm popups on screen as overlay windows and takes them down.
 * showAlarm builds a RemindTaskView, plays the alarm sound and vibrates, adds the view through
 * WindowManager and records it in a map keyed by alarm id; dismissAlarm looks the id up, removes
 * that view and drops the entry. It also publishes the screen size in static fields, which
 * RemindTaskView reads when sizing itself.
 */
package com.just.kf.service.alarm;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import com.just.wxcspadticket.po.Alarm;

import java.util.HashMap;

public final class AlarmScheduler
{
	private static AlarmScheduler instance = null;

	//闹钟通知框尺寸
	public static int screenWidth;
	public static int screenHeight;
	Context context;
	/**
	 * One params object is reused for every window; showAlarm rewrites every field it uses before
	 * each addView.
	 */
	private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
	/**
	 * Maps alarm id to its window. A second window for the same id replaces the first in the map,
	 * and dismissAlarm then removes only the newer one.
	 */
	private HashMap windows = new HashMap();
	private AlarmSoundPlayer soundPlayer;

	private boolean vibrateEnabled = true;
	/**
	 * Vibration length in milliseconds: three seconds per shown alarm.
	 */
	private long vibrateMs = 3 * 1000;
	private static boolean soundEnabled = true;

	private AlarmScheduler(Context context)
	{
		this.context = context;
		soundPlayer = new AlarmSoundPlayer(this.context);

		// read the screen size
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Read once when the singleton is built; later changes in screen size do not update these
		// fields.
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		String x = "width:" + dm.widthPixels;
		String y = "height:" + dm.heightPixels;
	}

	/**
	 * The first call's context is kept for the life of the process; later context arguments are
	 * ignored.
	 */
	public static AlarmScheduler getInstance(Context context)
	{
		if (instance == null)
			instance = new AlarmScheduler(context);
		return instance;
	}

	public final void dismissAlarm(Alarm alarm)
	{
		if (alarm != null)
		{
			long id = alarm.getId();
			RemindTaskView alarmWindow = (RemindTaskView) this.windows
					.get(id);
			if (alarmWindow != null)
			{
				WindowManager wm = (WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE);
				// removeView needs the same view object that addView got, which is why the map
				// stores the view itself.
				wm.removeView(alarmWindow);
				this.windows.remove(id);
			}
		}
	}

	public final void showAlarm(Alarm alarm)
	{
		if (alarm != null)
		{
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);

			// A system alert window that is neither focusable nor touch-modal, so touches outside
			// it reach the apps behind. It is centred and sized to its content.
			// Android 8 and later accept only the overlay type for windows over other apps.
			layoutParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
					: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			layoutParams.format = PixelFormat.RGBA_8888;
			layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL;
			layoutParams.x = 0;
			layoutParams.y = 0;
			layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

			RemindTaskView alarmWindow = new RemindTaskView(context);
			alarmWindow.setButtonClickListener(new AlarmButtonListener(this,
					alarm));
			Context ctx = this.context;
			if (alarm != null)
			{
				// With the right button gone, the left button is the only way to close the window.
				alarmWindow.hideRightButton();
				alarmWindow.showAlarm(ctx, alarm);
				if (soundEnabled)
				{
					// Key 1 is the alarm sound loaded by AlarmSoundPlayer; playSound looks the
					// key up itself.
					soundPlayer.playSound(1);
				}

				if (vibrateEnabled)
				{
					long vs = vibrateMs;
					if (ctx != null)
					{
						((Vibrator) ctx
								.getSystemService(Context.VIBRATOR_SERVICE))
								.vibrate(vs);
					}
				}
			}

			wm.addView(alarmWindow, layoutParams);

			// Stored after addView, under the same id that dismissAlarm later looks up.
			this.windows.put(alarm.getId(), alarmWindow);
		}
	}
}

/*
 * Restarts AlarmService on boot completion, user unlock, ringer mode change and package restart
 * broadcasts, but only while the service's static enabled flag is set; other actions are ignored.
 */
package com.just.kf.service.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

public class AlarmRestartReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String debugInfo = " onReceive intent: ";
		debugInfo += intent != null ? intent.toString() : "null";
		// The flag is checked before the action is read, so a disabled service is never restarted
		// from here.
		if (!AlarmService.isEnabled() || intent == null)
			return;

		String action = intent.getAction();
		debugInfo += " onReceive action: " + action;

		if (Intent.ACTION_BOOT_COMPLETED.equals(action))
			AlarmService.restart(context);
		else if (Intent.ACTION_USER_PRESENT.equals(action))
			AlarmService.restart(context);
		else if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(action))
			AlarmService.restart(context);
		else if (Intent.ACTION_PACKAGE_RESTARTED.equals(action))
			AlarmService.restart(context);
	}
}

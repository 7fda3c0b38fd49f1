/*
 * Broadcast receiver for PersonalCenterActivity. On the push message count action it reads the int
 * extra "tips" and passes it to updatePushCount.
 */
package com.just.kf.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PushCountReceiver extends BroadcastReceiver {
	final PersonalCenterActivity activity;

	PushCountReceiver(PersonalCenterActivity personalcenteractivity) {
		activity = personalcenteractivity;
	}

	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The count is applied only once pushCountText exists, so broadcasts that arrive before
		// then are dropped.
		if ("com.just.kf.recevier.action.push.message.count".equals(action)
				&& activity.pushCountText != null) {
			// getInt returns 0 when "tips" is absent.
			int tips = intent.getExtras().getInt("tips");
			PersonalCenterActivity.updatePushCount(activity,
					tips);
		}
	}
}

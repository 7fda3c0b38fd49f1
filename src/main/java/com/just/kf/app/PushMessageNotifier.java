/*
 * Counts incoming push messages and announces the new total. Each non-null message adds one to the
 * count stored in preferences and broadcasts that total to any registered receiver. A null message
 * changes nothing.
 */
package com.just.kf.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.just.kf.util.AppPrefs;
import com.just.po.PushMsgContentBean;
import com.just.service.inter.IPushMsgNotify;

final class PushMessageNotifier implements IPushMsgNotify{
	final KFApplication app;
	PushMessageNotifier(KFApplication app){
		this.app = app;
	}
	@Override
	public final void notifyPushMsg(Context context,
			PushMsgContentBean msg) {
		String msgLog = msg == null ? "msg null" : "msg " + " custom="
				+ msg.getCustom() + ", msgtype="
				+ msg.getMsgtype() + ", aps="
				+ msg.getAps() + ", ";
			if (msg != null){
				int messageCount = AppPrefs.getPushMessageCount(app.getApplicationContext());
				// A stored count of zero or below restarts from 0, so stored -3 broadcasts 1 while
				// stored 4 broadcasts 5.
				if(messageCount <= 0){
					messageCount = 0;
				}
				messageCount = messageCount + 1;
				
				AppPrefs.setPushMessageCount(app.getApplicationContext(),
						messageCount);
				
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("tips", messageCount );
				intent.putExtras(bundle);
				// Receivers must register for this exact action and read the total from the int
				// extra named tips.
				intent.setAction("com.just.kf.recevier.action.push.message.count");
				app.sendBroadcast(intent);
			}
		}
}

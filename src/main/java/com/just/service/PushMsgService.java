/*
 * An unbound service whose onCreate runs the shared PushLoopTask on a new thread and whose
 * onDestroy calls release on that task.
 */
package com.just.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.just.link.PushLoopTask;

/**
 * 实时接受消息的服务
 * 
 */
public class PushMsgService extends Service {

	private PushLoopTask startThread;
	private Thread ts;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		startThread = PushLoopTask.getInstance(this);
		if (startThread != null) {
			ts = new Thread(startThread);
			ts.start();
		}
	}

	@Override
	public void onDestroy() {
		if (startThread != null) {
			startThread.release();
		}
	}
}

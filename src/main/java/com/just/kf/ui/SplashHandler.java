/*
 * Routes splash-screen messages by their what code: 1000 opens the main screen, 1001 opens the
 * guide, and any other code is ignored.
 */
package com.just.kf.ui;

import android.os.Handler;
import android.os.Message;

final class SplashHandler extends Handler {

	final SplashActivity activity;

	SplashHandler(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1000 : {
				SplashActivity.openMain(activity);
				break;
			}
			case 1001 : {
				SplashActivity.openGuide(activity);
				break;
			}
			default :
				break;
		}
	}
}

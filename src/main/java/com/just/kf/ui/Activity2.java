/*
 * Full-screen activity that shows over the lock screen, turns the screen on and displays a
 * registration step layout, keeping a dim wake lock from onResume until onStop.
 */
package com.just.kf.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Window;
import android.view.WindowManager;

import com.just.kf.R;

@Deprecated
public class Activity2 extends Activity {
	
	/**
	 * Acquired in onResume and released in onStop. A new lock object is created when no lock is held.
	 */
	private PowerManager.WakeLock wm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Window window = getWindow();

	    // 全屏
	    int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
	    int mask = flag;

	    // Because the mask equals the flag, only the full-screen bit is changed.
	    window.setFlags(flag, mask);

	    flag = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
	    window.addFlags(flag);

	    window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
	    setContentView(R.layout.ac_reg_step_2);
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // 在onResume中获得锁
	    if (wm == null || !wm.isHeld()) {
	        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
	        // ACQUIRE_CAUSES_WAKEUP makes acquire turn the screen on; SCREEN_DIM_WAKE_LOCK keeps
	        // it at least dimly lit.
	        wm = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "SimpleTimer");
	        wm.acquire();
	    }
	}
	
	@Override
	protected void onStop() {
	    super.onStop();
	    // 在onStop中释放锁
	    wm.release();
	}
	
}

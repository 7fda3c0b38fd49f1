/*
 * Checks SmsResendTimer on a bare Button. Starting it disables the button and replaces its text
 * with a countdown ending in 秒后重新获取. Once a minute has passed on the main looper's clock, it
 * restores the original text and enables the button again.
 */
package com.just.kf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The code button stays off for a minute after a code is sent, then can be pressed again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmsResendTimerTest {

	@Test
	public void buttonComesBackAfterCountdown() {
		// The plain Application from @Config means the app's own application class is not created,
		// so only an empty activity is needed to build the button.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Button button = new Button(activity);
		button.setText("获取验证码");
		SmsResendTimer timer = new SmsResendTimer(button);

		timer.start();
		assertFalse(button.isEnabled());
		// idleFor advances the looper's clock and runs the callbacks that come due, so 30 s in,
		// the countdown is still running.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertFalse(button.isEnabled());
		assertTrue(button.getText().toString().endsWith("秒后重新获取"));

		// 31 more seconds bring the total to 61 s, just past the minute, so the button must be
		// enabled again with 获取验证码 restored.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertTrue(button.isEnabled());
		assertEquals("获取验证码", button.getText().toString());
	}
}

/*
 * Disables a button and counts down on it for SECONDS seconds with an Android CountDownTimer, then
 * gives back the button's earlier text and enables it again. start always stops any running
 * countdown first, and both stop and the timer's finish end in reset.
 */
package com.just.kf.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 验证码重发倒计时：开始后按钮不可点，显示剩余秒数；倒计时结束或停止后按钮恢复原文字并可再点。
 */
public final class SmsResendTimer {

	/** 两次发送验证码的间隔（秒） */
	public static final int SECONDS = 60;

	private final Button button;
	private final CharSequence originalText;
	private CountDownTimer timer;

	public SmsResendTimer(Button button) {
		this.button = button;
		// Captured only once, so the button must already show its idle text when this helper is
		// constructed.
		this.originalText = button.getText();
	}

	public void start() {
		stop();
		button.setEnabled(false);
		button.setText(SECONDS + "秒后重新获取");
		timer = new CountDownTimer(SECONDS * 1000L, 1000L) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Rounds up, so the label never shows 0 while time remains: 58,001 ms left gives
				// (58,001 + 999) / 1000 = 59.
				button.setText(((millisUntilFinished + 999) / 1000) + "秒后重新获取");
			}

			@Override
			public void onFinish() {
				// Cleared before reset, so a later stop does not cancel a timer that has already
				// finished.
				timer = null;
				reset();
			}
		};
		timer.start();
	}

	public void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		reset();
	}

	private void reset() {
		button.setText(originalText);
		button.setEnabled(true);
	}
}

/*
 * Turns off the sound and receive-messages switches on the message settings screen and checks what
 * lands in the account_info preferences: "0" for push and sound, while vibrate keeps "1" or stays
 * unwritten. It also checks that the vibrate switch is disabled while messages are off, and that a
 * new screen reads the receive switch back as off.
 */
package com.just.kf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.just.kf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 消息设置: the switches are written where the push notifier reads them. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

	@Test
	public void switchesAreWrittenForTheNotifier() {
		MessageActivity screen = Robolectric.buildActivity(MessageActivity.class).setup().get();
		((CompoundButton) screen.findViewById(R.id.sb_msg_sound)).setChecked(false);
		((CompoundButton) screen.findViewById(R.id.sb_receive_msg)).setChecked(false);

		SharedPreferences prefs = screen.getSharedPreferences("account_info", Context.MODE_PRIVATE);
		// Values are stored as the strings "0" and "1", not as booleans.
		assertEquals("0", prefs.getString("is_push_msg", null));
		assertEquals("0", prefs.getString("msg_sound", null));
		// The default "1" passes whether vibrate was written as "1" or not written at all.
		assertEquals("1", prefs.getString("msg_vibrate", "1"));
		// 不接收时声音和振动开关不可用
		assertFalse(screen.findViewById(R.id.sb_msg_vibrate).isEnabled());

		// A second screen has no state of its own, so it can only show the switch off by reading
		// the stored value.
		MessageActivity again = Robolectric.buildActivity(MessageActivity.class).setup().get();
		assertFalse(((CompoundButton) again.findViewById(R.id.sb_receive_msg)).isChecked());
	}
}

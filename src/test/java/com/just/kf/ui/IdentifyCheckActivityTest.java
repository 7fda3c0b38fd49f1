/*
 * Drives the identity-check screen against the local BackendServer, which is started before each
 * test and stopped after it. check types a card number and a fixed phone number and taps search. A
 * valid number shows the person's name and state, and its contacts button opens the
 * frequent-contacts screen, which lists 5 of 7 contacts first and all 7 after tapping find-more. A
 * number whose check digit is wrong gets the failure toast and leaves both the result block and
 * the contacts button hidden.
 */
package com.just.kf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.just.kf.R;
import com.just.stub.BackendServer;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 乘车人身份核验: the register's answer for a card, its contacts page by page, a malformed number refused. */
@RunWith(RobolectricTestRunner.class)
public class IdentifyCheckActivityTest {

	@Before
	public void startServer() throws Exception {
		BackendServer.start(BackendServer.PORT);
	}

	@After
	public void stopServer() {
		BackendServer.stop();
	}

	/**
	 * Returns right after the click; the answer arrives later, so callers must wait or idle the
	 * main looper before reading the screen.
	 */
	private static IdentifyCheckActivity check(String cardId) {
		IdentifyCheckActivity screen = Robolectric.buildActivity(IdentifyCheckActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.tvIdNum)).setText(cardId);
		((EditText) screen.findViewById(R.id.tvPhoneNum)).setText("13800138000");
		screen.findViewById(R.id.btnSearch).performClick();
		return screen;
	}

	@Test
	public void checkedIdShowsItsContactsPaged() throws Exception {
		final IdentifyCheckActivity screen = check("440106199005011232");
		// Polls until the result block turns visible, which only happens once the lookup answer
		// has been applied.
		TimetableTest.waitFor(() -> screen.findViewById(R.id.llytResult).getVisibility() == View.VISIBLE);
		assertEquals("张三", ((TextView) screen.findViewById(R.id.tvName)).getText().toString());
		assertEquals("已通过", ((TextView) screen.findViewById(R.id.tvState)).getText().toString());

		AccountDriver.shown(screen, R.id.btnSeatchContect).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		final IdentifyCheckForFrequentContactsActivity contacts = Robolectric
				.buildActivity(IdentifyCheckForFrequentContactsActivity.class, next).setup().get();
		final TextView count = (TextView) contacts.findViewById(R.id.tvCount);
		// The count reads shown/total with a space on each side; the first page holds 5 of the 7
		// contacts.
		TimetableTest.waitFor(() -> " 5/7 ".equals(count.getText().toString()));
		contacts.findViewById(R.id.btnFindMore).performClick();
		// After find-more the second page is added, so the count becomes 7 of 7 and the result
		// layout has one child per contact.
		TimetableTest.waitFor(() -> " 7/7 ".equals(count.getText().toString()));
		assertEquals(7, ((android.view.ViewGroup) contacts.findViewById(R.id.llResult)).getChildCount());
	}

	@Test
	public void malformedIdIsRefused() throws Exception {
		// 校验位错了
		IdentifyCheckActivity screen = check("440106199005011233");
		// Runs the main looper's pending tasks so the toast and visibility changes are applied
		// before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(screen.getString(R.string.important_passenger_notice_order_add_card_id_fail_hint),
				ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, screen.findViewById(R.id.llytResult).getVisibility());
		// no checked passenger, so no contacts to look for
		assertFalse(screen.findViewById(R.id.btnSeatchContect).isShown());
	}
}

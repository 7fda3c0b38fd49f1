/*
 * Tests BasicSherlockActivity through HookScreen, a subclass that records each hook call and keeps
 * its toolbar containers and the last reply. Creation must run the content hook and then the left,
 * center and right toolbar hooks, on containers found inside topBar, which is the action bar's
 * custom view. A Message sent to responseHandler with what 1 and obj {request, response} reaches
 * onNetworkChanged only after the main looper idles. goHome2 finishes both open screens with
 * translate_no, and the back key finishes the screen. @Config swaps in a plain Application for the
 * app's own one.
 */
package com.just.kf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.kf.R;
import com.just.kf.net.ResponseEvent;
import com.just.kf.net.request.ApiRequest;
import com.just.wxcsgd.message.ResponseMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen written on BasicSherlockActivity as the app's screens are: its content and its three
 * toolbars come from the base's hooks, and a server reply reaches it through onNetworkChanged.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BasicSherlockActivityTest {

	/** Test-only screen: records the hooks the base calls. */
	public static class HookScreen extends BasicSherlockActivity {
		final List<String> calls = new ArrayList<String>();
		LinearLayout left, center, right;
		TextView title;
		ResponseEvent reply;
		/**
		 * -1 means no reply has arrived yet, which keeps it apart from the 1 the handler test
		 * expects.
		 */
		int replyWhat = -1;

		@Override
		protected void onContentCreated(Bundle savedInstanceState) {
			super.onContentCreated(savedInstanceState);
			calls.add("content");
			// A bare TextView serves as content, so no layout resource is needed.
			setContentView(new TextView(this));
		}

		@Override
		protected void onSetupLeftToolbar(LinearLayout leftToolbar) {
			calls.add("left");
			left = leftToolbar;
			leftToolbar.addView(createIconView(R.drawable.top_b));
		}

		@Override
		protected void onSetupCenterToolbar(LinearLayout centerToolbar) {
			calls.add("center");
			center = centerToolbar;
			title = createNavTitle(R.string.app_name);
			centerToolbar.addView(title);
		}

		@Override
		protected void onSetupRightToolbar(LinearLayout rightToolbar) {
			calls.add("right");
			// Nothing is added on the right; the test only checks that this is the toolbar's own
			// container.
			right = rightToolbar;
		}

		@Override
		public void onNetworkChanged(ResponseEvent response, int lastStatus) {
			super.onNetworkChanged(response, lastStatus);
			reply = response;
			replyWhat = lastStatus;
		}
	}

	@Test
	public void onCreateRunsContentThenToolbarHooksOnTheNavigationBar() {
		HookScreen screen = Robolectric.buildActivity(HookScreen.class).setup().get();

		// The recorded order shows that the content hook runs before the three toolbar hooks,
		// which run left to right.
		assertEquals("[content, left, center, right]", screen.calls.toString());
		assertSame(screen.left, screen.topBar.findViewById(R.id.jbf_layout_toolbar_left));
		assertSame(screen.center, screen.topBar.findViewById(R.id.jbf_layout_toolbar_center));
		assertSame(screen.right, screen.topBar.findViewById(R.id.jbf_layout_toolbar_right));
		assertTrue(screen.left.getChildAt(0) instanceof ImageView);
		assertEquals(screen.getString(R.string.app_name), screen.title.getText().toString());
		assertSame(screen.topBar, screen.getSupportActionBar().getCustomView());
	}

	@Test
	public void replyPostedToResponseHandlerReachesOnNetworkChanged() {
		HookScreen screen = Robolectric.buildActivity(HookScreen.class).setup().get();
		ApiRequest request = new ApiRequest("a006_test", null, screen);
		// The request is marked done before it is handed back, matching a finished request.
		request.markDone();
		ResponseMessage res = new ResponseMessage();

		// As RequestManager hands a finished request back: what = 1, obj = {task, response}.
		Message msg = Message.obtain();
		msg.what = 1;
		msg.obj = new Object[] { request, res };
		screen.responseHandler.sendMessage(msg);
		// sendMessage only queues the message on the main looper, so the hook has not run until
		// idle.
		assertNull(screen.reply);
		shadowOf(Looper.getMainLooper()).idle();

		// The message's what arrives as lastStatus and its response as resObj.
		assertEquals(1, screen.replyWhat);
		assertSame(res, screen.reply.resObj);
	}

	@Test
	public void goHome2ClosesTheOpenScreensWithoutSliding() {
		HookScreen first = Robolectric.buildActivity(HookScreen.class).setup().get();
		HookScreen second = Robolectric.buildActivity(HookScreen.class).setup().get();

		// Called on the second screen only, yet both screens must finish.
		second.goHome2();

		assertTrue(first.isFinishing());
		assertTrue(second.isFinishing());
		// The enter animation recorded on the first screen is translate_no.
		assertEquals(R.anim.translate_no, shadowOf(first).getPendingTransitionEnterAnimationResourceId());
	}

	@Test
	public void backKeyFinishesTheScreen() {
		HookScreen screen = Robolectric.buildActivity(HookScreen.class).setup().get();
		// onKeyDown is called directly with a back key-down event, without a real key dispatch.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
	}
}

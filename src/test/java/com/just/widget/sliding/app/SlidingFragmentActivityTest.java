/*
 * Robolectric tests that build FilterScreen with Robolectric's setup() and drain the main looper
 * before reading it. FilterScreen fills the hooks of SlidingFragmentActivity: it sets a text view
 * as the content and a frame holding one marked view as the behind menu, configures the
 * SlidingMenu, logs each hook in calls and keeps the last reply from onNetworkChanged. The tests
 * check the hook order, feed a finished request into responseHandler, and drive the menu with
 * toggle, showMenu and synthetic touch events.
 */
package com.just.widget.sliding.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.kf.R;
import com.just.kf.net.ResponseEvent;
import com.just.kf.net.request.ApiRequest;
import com.just.widget.sliding.SlidingMenu;
import com.just.wxcsgd.message.ResponseMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen on SlidingFragmentActivity set up as SalesTimeActivity and TrainTimeTableResultActivity
 * set theirs up: the base's hooks run, the filter menu sits behind the content and opens and closes
 * on toggle, and replies come through onNetworkChanged.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w360dp-h640dp")
public class SlidingFragmentActivityTest {

	/**
	 * Id set on the view inside the behind menu, so findViewById can reach it and the tests can
	 * ask whether it is on screen.
	 */
	private static final int MENU_LIST_ID = 0x7f7f0001;

	/** Test-only screen with a right-hand filter menu. */
	public static class FilterScreen extends SlidingFragmentActivity {
		/**
		 * Hook log; the first test expects exactly "[content, center]", so onContentCreated runs
		 * before onSetupCenterToolbar and each runs once.
		 */
		final List<String> calls = new ArrayList<String>();
		View content;
		View menuList;
		/**
		 * Last ResponseEvent handed to onNetworkChanged; it stays null until a reply is delivered.
		 */
		ResponseEvent reply;

		@Override
		protected void onContentCreated(Bundle savedInstanceState) {
			super.onContentCreated(savedInstanceState);
			calls.add("content");
			content = new TextView(this);
			setContentView(content);
			FrameLayout menu = new FrameLayout(this);
			View list = new View(this);
			list.setId(MENU_LIST_ID);
			menu.addView(list);
			setBehindContentView(menu);
			SlidingMenu sm = getSlidingMenu();
			// Mode 1 puts the menu on the right, which the toggle test checks by the content
			// moving left.
			sm.setMode(1);
			// The offset is the strip of content left visible when the menu is open; with a 720 px
			// menu and a 120 px offset the content would sit at -600.
			sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
			sm.setFadeDegree(0.35f);
			// The drag test relies on touch mode 2: dragging over the content does not open the
			// menu.
			sm.setTouchModeAbove(2);
			// The menu's views are found while the page is still being built.
			menuList = findViewById(MENU_LIST_ID);
		}

		@Override
		protected void onSetupCenterToolbar(LinearLayout centerToolbar) {
			calls.add("center");
		}

		@Override
		public void onNetworkChanged(ResponseEvent response, int lastStatus) {
			reply = response;
		}
	}

	/**
	 * setup() creates, starts and resumes the activity and makes it visible; idling the main
	 * looper then runs work posted meanwhile, such as layout, before a test reads sizes or state.
	 */
	private static FilterScreen open() {
		ActivityController<FilterScreen> controller = Robolectric.buildActivity(FilterScreen.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	@Test
	public void hooksRunAndReplyArrivesThroughOnNetworkChanged() {
		FilterScreen screen = open();
		assertEquals("[content, center]", screen.calls.toString());
		assertNotNull(screen.menuList);

		// A request owned by the screen and marked done; the test relies on responseHandler taking
		// what 1 with obj {request, response} and passing onNetworkChanged a ResponseEvent whose
		// resObj is that response.
		ApiRequest request = new ApiRequest("30109", null, screen);
		request.markDone();
		ResponseMessage res = new ResponseMessage();
		Message msg = Message.obtain();
		msg.what = 1;
		msg.obj = new Object[] { request, res };
		screen.responseHandler.sendMessage(msg);
		// The handler runs on the main looper, so the reply arrives only once the looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(res, screen.reply.resObj);
	}

	@Test
	public void toggleOpensTheMenuBesideTheContentAndClosesIt() {
		FilterScreen screen = open();
		SlidingMenu menu = screen.getSlidingMenu();
		// The content's parent is the view that slides; its translationX shows where the content
		// sits.
		View above = (View) menu.getContent().getParent();
		int offset = screen.getResources().getDimensionPixelOffset(R.dimen.slidingmenu_offset);
		// A width above the offset makes the expected open position a real leftward shift, not
		// zero.
		assertTrue(menu.getWidth() > offset);
		assertFalse(menu.isMenuShowing());
		assertFalse(screen.menuList.isShown());

		screen.toggle();
		// A second of looper time lets the slide finish before the state is read.
		shadowOf(Looper.getMainLooper()).idleFor(1, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(menu.isMenuShowing());
		assertTrue(screen.menuList.isShown());
		// Mode 1 puts the menu on the right: the content moves left and leaves the offset showing.
		assertEquals(-(menu.getWidth() - offset), above.getTranslationX(), 0.5f);

		screen.toggle();
		shadowOf(Looper.getMainLooper()).idleFor(1, java.util.concurrent.TimeUnit.SECONDS);
		assertFalse(menu.isMenuShowing());
		assertEquals(0f, above.getTranslationX(), 0.5f);
		assertFalse(screen.menuList.isShown());
	}

	@Test
	public void tapOnTheShownContentClosesTheMenuAndDragsDoNotOpenIt() {
		FilterScreen screen = open();
		SlidingMenu menu = screen.getSlidingMenu();

		// Touch mode 2: a drag across the content does not open the menu.
		drag(menu, menu.getWidth() - 5, 10);
		assertFalse(menu.isMenuShowing());

		screen.showMenu();
		shadowOf(Looper.getMainLooper()).idleFor(1, java.util.concurrent.TimeUnit.SECONDS);
		// With the menu open the content is shifted left, leaving only its first offset pixels on
		// screen, so a tap at x 5 lands on the content and closes the menu.
		drag(menu, 5, 5);
		assertFalse(menu.isMenuShowing());
	}

	/**
	 * Sends down, one move halfway and up, 10 ms apart at y 100, straight to dispatchTouchEvent,
	 * so the view's own touch handling decides the outcome.
	 */
	private static void drag(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
	}
}

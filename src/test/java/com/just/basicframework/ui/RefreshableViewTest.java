/*
 * Wraps a three-row ListView in a RefreshableView built in code. One test checks that
 * bottom-loader flags set before the first layout still produce the more button inside the list.
 * The other checks that a down-then-cancel gesture sent to the RefreshableView reaches the list
 * and leaves it unpressed. The anonymous ListView records the action of every event it is
 * dispatched into listActions. show() attaches the view and drains the main looper, so layout has
 * run before any assertion.
 */
package com.just.basicframework.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.just.kf.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** RefreshableView around a list, set up before its first layout as a screen sets it up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RefreshableViewTest {

	private Activity activity;
	private RefreshableView view;
	private ListView list;
	/**
	 * Written by the anonymous ListView and read by the test. JUnit makes a new test instance for
	 * each test method, so this list starts empty every time.
	 */
	private final List<Integer> listActions = new ArrayList<Integer>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new RefreshableView(activity, null);
		list = new ListView(activity) {
			@Override
			public boolean dispatchTouchEvent(MotionEvent event) {
				listActions.add(event.getActionMasked());
				return super.dispatchTouchEvent(event);
			}
		};
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				Arrays.asList("一", "二", "三")));
		view.addView(list);
	}

	private void show() {
		activity.setContentView(view);
		// Idling the main looper runs the layout and any work posted during it. Views added while
		// laying out are then in place for findViewById.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theBottomLoaderSetBeforeTheFirstLayoutIsBuilt() {
		// Both flags are set before show(), which means before any layout has happened.
		view.setIsOpenBottomRefresh(true);
		view.setHideButtomRefresh(false);
		show();
		assertNotNull(list.findViewById(R.id.jbf_more_button));
	}

	@Test
	public void aCancelFromAnAncestorReachesTheList() {
		show();
		touch(MotionEvent.ACTION_DOWN);
		touch(MotionEvent.ACTION_CANCEL);
		// The list must receive both events, in order, through the RefreshableView's dispatch.
		assertEquals(Arrays.asList(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL), listActions);
		assertTrue(!list.isPressed());
	}

	private void touch(int action) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are both the current uptime, at x 100 and y 20 with metaState
		// 0. Each call obtains its own event and recycles it after dispatch.
		MotionEvent e = MotionEvent.obtain(t, t, action, 100, 20, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}
}

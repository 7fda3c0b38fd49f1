/*
 * Tests PullToRefreshExpandableListView with only pull-down refresh enabled. Touch events are fed
 * straight to dispatchTouchEvent, and a listener records each onPullDownToRefresh call. A long
 * pull must start a refresh, and a pull during the refresh must be ignored.
 * onPullDownRefreshComplete returns the header to RESET so the next pull counts again. A short
 * pull, or a pull after refresh is turned off, must call nothing.
 */
package com.just.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The push-article list (view/ShowView): pulling down asks for older groups, and
 * onPullDownRefreshComplete(count) closes the header when GetDataTask is done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PullToRefreshExpandableListViewTest {

	private PullToRefreshExpandableListView pullListView;
	/**
	 * Each onPullDownToRefresh call appends its view here, so the list size is the number of
	 * refreshes started.
	 */
	private final List<PullToRefreshBase> pulledDown = new ArrayList<PullToRefreshBase>();

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		pullListView = new PullToRefreshExpandableListView(activity);
		pullListView.setPullRefreshEnabled(true);
		pullListView.setPullLoadEnabled(false);
		pullListView.setScrollLoadEnabled(false);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				pulledDown.add(refreshView);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			}
		});
		activity.setContentView(pullListView);
		// The view is measured and laid out at 480×800 directly, so it has bounds before any touch
		// arrives.
		pullListView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		pullListView.layout(0, 0, 480, 800);
	}

	private void touch(int action, float y) {
		// Down time and event time are both now, and x stays at 100, so only y changes between
		// events. The event is recycled once dispatched.
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, 100, y, 0);
		pullListView.dispatchTouchEvent(e);
		e.recycle();
	}

	/**
	 * The finger goes down at y=10, moves in 30 px steps from 40 up to at most `to`, and lifts at
	 * `to`. For 700 that is 23 moves; for 70 it is moves at 40 and 70, a 60 px pull that must not
	 * start a refresh.
	 */
	private void pullDown(int to) {
		touch(MotionEvent.ACTION_DOWN, 10);
		for (int y = 40; y <= to; y += 30) {
			touch(MotionEvent.ACTION_MOVE, y);
		}
		touch(MotionEvent.ACTION_UP, to);
	}

	@Test
	public void pullDownAsksForOlderGroupsUntilComplete() {
		assertTrue(pullListView.getRefreshableView() instanceof ExpandableListView);
		pullDown(700);
		assertEquals(1, pulledDown.size());
		assertEquals(ILoadingLayout.State.REFRESHING, pullListView.getHeaderLoadingLayout().getState());

		// pulling again while the task runs asks nothing more
		pullDown(700);
		assertEquals(1, pulledDown.size());

		// Any count given to onPullDownRefreshComplete must reset the header. The third pull then
		// starts a second refresh.
		pullListView.onPullDownRefreshComplete(3);
		assertEquals(ILoadingLayout.State.RESET, pullListView.getHeaderLoadingLayout().getState());
		pullDown(700);
		assertEquals(2, pulledDown.size());
	}

	@Test
	public void shortPullOrDisabledPullDoesNothing() {
		pullDown(70);
		assertTrue(pulledDown.isEmpty());

		// GetDataTask found no older groups: pulling is turned off
		pullListView.setPullRefreshEnabled(false);
		pullDown(700);
		assertTrue(pulledDown.isEmpty());
	}
}

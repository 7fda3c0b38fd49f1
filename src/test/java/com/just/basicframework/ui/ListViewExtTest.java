/*
 * Drives a ListViewExt inside a Robolectric activity whose listener records each onRefresh and
 * onLoadMore call. Setup turns auto load-more on, leaves footer loading off and attaches an empty
 * ArrayAdapter. Tests run the refresh cycle through startRefresh and stopRefresh and through
 * synthetic touches. Paging is driven by footer clicks and idle scroll states, and the header and
 * footer hint texts are checked at each step. layout() is rerun after adapter or enable changes so
 * that the footer is sized before it is clicked.
 */
package com.just.basicframework.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.just.kf.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * ListViewExt driven as the list screens drive it (NewsListFragment, ComplaintListFragment):
 * startRefresh on open, the listener loads a page, stopRefresh / stopLoadMore end it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ListViewExtTest {

	private ListViewExt listView;
	/**
	 * Each list stores the view handed to the listener, so its size counts the calls and its
	 * elements show which view was passed.
	 */
	private final List<View> refreshed = new ArrayList<View>();
	private final List<View> loaded = new ArrayList<View>();
	private ArrayAdapter<String> adapter;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		listView = new ListViewExt(activity, null);
		activity.setContentView(listView);
		listView.setXListViewListener(new ListViewExt.IXListViewListener() {
			@Override
			public void onRefresh(View view) {
				refreshed.add(view);
			}

			@Override
			public void onLoadMore(View view) {
				loaded.add(view);
			}
		});
		// Auto load-more is on but footer loading stays off; tests that page turn it on after a
		// first row is added.
		listView.setAutoLoadMore(true);
		listView.setPullLoadEnable(false);
		adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		// Lays the list out once so the header and footer have a size before any test touches
		// them.
		layout();
	}

	private void layout() {
		// Exact 480×800 size each time, so touch coordinates and the visible rows stay the same
		// between calls.
		listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		listView.layout(0, 0, 480, 800);
	}

	private void touch(int action, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, 100, y, 0);
		e.setLocation(100, y);
		// Sent to onTouchEvent directly, bypassing dispatchTouchEvent and interception.
		listView.onTouchEvent(e);
		// Returns the event to the pool; it is not used after this call.
		e.recycle();
	}

	private TextView headerHint() {
		return (TextView) listView.findViewById(R.id.jbf_list_header_hint);
	}

	@Test
	public void startRefreshCallsListenerUntilStopped() {
		// The view passed here is the one onRefresh receives; the no-argument form below is the
		// other entry point.
		listView.startRefresh(listView);
		assertEquals(1, refreshed.size());
		assertEquals(listView, refreshed.get(0));
		assertEquals("正在刷新...", headerHint().getText().toString());

		// a second start while refreshing does not ask again
		listView.startRefresh();
		assertEquals(1, refreshed.size());

		// After stopRefresh the header returns to its default pull hint and the next start reaches
		// the listener again.
		listView.stopRefresh();
		assertEquals("下拉刷新", headerHint().getText().toString());
		listView.startRefresh();
		assertEquals(2, refreshed.size());
	}

	@Test
	public void pullingTheHeaderDownRefreshes() {
		// Replaces the default pull, release and refreshing hints with custom texts.
		listView.setHeaderText("下拉加载更多", "松开加载数据", "正在加载...");
		touch(MotionEvent.ACTION_DOWN, 10);
		// Eight moves from y=60 to y=410 in 50-pixel steps, 400 pixels below the down point at
		// y=10, which is far enough for the release hint to show.
		for (int y = 60; y <= 410; y += 50) {
			touch(MotionEvent.ACTION_MOVE, y);
		}
		assertEquals("松开加载数据", headerHint().getText().toString());
		assertTrue(refreshed.isEmpty());
		// Only the release triggers the listener, once, and the header switches to the custom
		// refreshing text.
		touch(MotionEvent.ACTION_UP, 410);
		assertEquals(1, refreshed.size());
		assertEquals("正在加载...", headerHint().getText().toString());
	}

	@Test
	public void aShortPullDoesNotRefresh() {
		touch(MotionEvent.ACTION_DOWN, 10);
		// A 20-pixel drag stays short of the release point, so lifting the finger starts nothing.
		touch(MotionEvent.ACTION_MOVE, 30);
		touch(MotionEvent.ACTION_UP, 30);
		assertTrue(refreshed.isEmpty());
	}

	@Test
	public void footerLoadsPagesUntilNoMore() {
		// first page arrives: the screen enables loading more
		adapter.add("1");
		// Enabling footer loading and ending the refresh, then laying out again, brings the footer
		// in under the new row.
		listView.setPullLoadEnable(true);
		listView.stopRefresh();
		layout();
		View footer = listView.findViewById(R.id.jbf_list_footer_content);
		TextView footerHint = (TextView) listView.findViewById(R.id.jbf_list_footer_hint);

		// The first click starts loading: one call, isPullLoading true, footer hint shows loading.
		footer.performClick();
		assertEquals(1, loaded.size());
		assertTrue(listView.isPullLoading());
		assertEquals("正在加载...", footerHint.getText().toString());
		// a click while loading does not ask again
		footer.performClick();
		assertEquals(1, loaded.size());

		adapter.add("2");
		// stopLoadMore clears the loading state, so the next click asks for another page.
		listView.stopLoadMore();
		assertFalse(listView.isPullLoading());
		footer.performClick();
		assertEquals(2, loaded.size());

		// the server answers 309: no more pages
		listView.setPullLoadNoMore();
		listView.stopLoadMore();
		assertEquals("没有更多了", footerHint.getText().toString());
		footer.performClick();
		assertEquals(2, loaded.size());
	}

	@Test
	public void stoppingAtTheBottomLoadsMoreWhenAuto() {
		adapter.add("1");
		listView.setPullLoadEnable(true);
		layout();
		// Called as the scroll listener directly; with auto load-more on and a short list ending
		// on screen, an idle state requests a page.
		listView.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, loaded.size());

		// Ending the load this way also stops the next idle scroll from loading, so the count
		// stays at 1.
		listView.stopAutoLoadMore();
		assertFalse(listView.isPullLoading());
		listView.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, loaded.size());
	}

	@Test
	public void loadMoreIsOffUntilEnabled() {
		adapter.add("1");
		layout();
		// With footer loading never enabled, a click on the footer asks for nothing.
		listView.findViewById(R.id.jbf_list_footer_content).performClick();
		assertTrue(loaded.isEmpty());
		assertFalse(listView.isPullLoadEnable());
	}

	@Test
	public void resetEndsRefreshAndLoading() {
		// reset ends the refresh so the footer click can start loading, and ends that loading too;
		// the final startRefresh is counted as a second call.
		listView.setPullLoadEnable(true);
		listView.startRefresh(listView);
		listView.reset();
		listView.findViewById(R.id.jbf_list_footer_content).performClick();
		assertTrue(listView.isPullLoading());
		listView.reset();
		assertFalse(listView.isPullLoading());
		listView.startRefresh(listView);
		assertEquals(2, refreshed.size());
	}

	@Test
	public void refreshTimeShowsInHeader() {
		// The header time text is the given string prefixed with "上次更新于：".
		listView.setRefreshTime("2026-12-14 10:00");
		TextView time = (TextView) listView.findViewById(R.id.jbf_list_header_time);
		assertEquals("上次更新于：2026-12-14 10:00", time.getText().toString());
	}
}

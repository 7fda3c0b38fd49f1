/*
 * Wraps a two-row ListViewCompat in a PullToRefreshView as inflation would, with load-more off and
 * a listener that records header refreshes. Tests start a refresh directly and end it with a time
 * text. They pull down with dispatched touches and check that pulling is blocked while the list
 * loads more. They also check that enabling load-more on the wrapper switches it on in the list.
 * The header is looked up as the wrapper's first child.
 */
package com.just.basicframework.widget.listview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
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
 * PullToRefreshView around a ListViewCompat, as the reminder list uses it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PullToRefreshViewTest {

	private PullToRefreshView refreshView;
	private ListViewCompat listView;
	private final List<PullToRefreshView> refreshed = new ArrayList<PullToRefreshView>();

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		refreshView = new PullToRefreshView(activity, null);
		listView = new ListViewCompat(activity);
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] {"a", "b"}));
		// as the layout inflater does: the list is the XML child, then inflation finishes
		refreshView.addView(listView, new PullToRefreshView.LayoutParams(-1, -1));
		// Called by hand, as inflation would call it, since a view built in code never receives
		// it.
		refreshView.onFinishInflate();
		activity.setContentView(refreshView);
		// Load-more starts off; listLoadsMoreOnlyWhenAllowed relies on that.
		refreshView.setEnablePullLoadMoreDataStatus(false);
		refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				refreshed.add(view);
			}
		});
		refreshView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		refreshView.layout(0, 0, 480, 800);
	}

	private TextView headerText() {
		// Child 0 of the wrapper is the header layout holding the hint and updated-at texts.
		RelativeLayout header = (RelativeLayout) refreshView.getChildAt(0);
		return (TextView) header.findViewById(R.id.pull_to_refresh_text);
	}

	private void touch(int action, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, 100, y, 0);
		// Goes through dispatchTouchEvent so the wrapper can intercept the gesture before the list
		// gets it.
		refreshView.dispatchTouchEvent(e);
		e.recycle();
	}

	private void pullDown() {
		touch(MotionEvent.ACTION_DOWN, 10);
		// Thirteen moves from y=40 to y=400 in 30-pixel steps, 390 pixels below the down point.
		for (int y = 40; y <= 400; y += 30) {
			touch(MotionEvent.ACTION_MOVE, y);
		}
		touch(MotionEvent.ACTION_UP, 400);
	}

	@Test
	public void headerRefreshingCallsListenerAndCompleteEndsIt() {
		refreshView.headerRefreshing();
		assertEquals(1, refreshed.size());
		assertEquals("正在刷新...", headerText().getText().toString());
		// Load-more is reported as unavailable while the header is refreshing.
		assertFalse(refreshView.isCanLoadMore());

		// Completing restores the pull hint and shows the given text in the updated-at view.
		refreshView.onHeaderRefreshComplete("最近更新:10:00");
		assertEquals("下拉刷新", headerText().getText().toString());
		TextView updated = (TextView) refreshView.getChildAt(0).findViewById(R.id.pull_to_refresh_updated_at);
		assertEquals("最近更新:10:00", updated.getText().toString());
	}

	@Test
	public void pullingDownTheListRefreshes() {
		pullDown();
		assertEquals(1, refreshed.size());
		assertEquals(refreshView, refreshed.get(0));
	}

	@Test
	public void noPullWhileTheListLoadsMore() {
		// While the list is loading more, a full pull starts no refresh; after loadMoreComplete
		// the same pull does.
		listView.loadMoreing();
		pullDown();
		assertTrue(refreshed.isEmpty());

		listView.loadMoreComplete();
		pullDown();
		assertEquals(1, refreshed.size());
	}

	@Test
	public void listLoadsMoreOnlyWhenAllowed() {
		// The list's click-to-load follows the wrapper's setting, which setUp turned off.
		assertFalse(listView.isCanClickLoadMore());
		refreshView.setEnablePullLoadMoreDataStatus(true);
		assertTrue(listView.isCanClickLoadMore());
	}
}

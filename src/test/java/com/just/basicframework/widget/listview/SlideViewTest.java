/*
 * Builds three swipeable rows in a ListViewCompat through a BaseSlideAdapter whose getView wires
 * each row's first button to a delete action. The action reads the row's holder from the button's
 * tag. Horizontal swipes are fed straight to the list's onTouchEvent. Tests check that a swipe
 * opens a row and the list remembers it, that the next gesture only closes the open row, and that
 * item clicks are swallowed while a row is open.
 */
package com.just.basicframework.widget.listview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.just.basicframework.LayoutIds;
import com.just.basicframework.adapter.BaseSlideAdapter;
import com.just.basicframework.holder.SlideViewHolder;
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
 * Rows of a ListViewCompat built as RemindTaskAdapter builds them: a swipe opens the row's
 * button, the button runs the screen's action for that row, a touch elsewhere closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SlideViewTest {

	/** Holder as the app's holders are written: fields taken in getItemView. */
	static final class RowHolder extends SlideViewHolder {
		/**
		 * Rewritten on every getView, so it follows the position the reused row currently shows.
		 */
		int position;
		View icon;

		RowHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void getItemView(View itemView) {
			// Looks up the icon in the row layout; the tests themselves use only the holder's
			// button1.
			icon = itemView.findViewById(R.id.jbf_module_icon);
		}
	}

	/** The screen's delete action, as RemindTaskActivity.onClick reads the holder from the tag. */
	final List<Integer> deleted = new ArrayList<Integer>();
	final List<Integer> clicked = new ArrayList<Integer>();
	/**
	 * Acts only for button1 and reads the row's holder from the button's tag, so the value
	 * recorded is the row's position.
	 */
	final View.OnClickListener deleteAction = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.jbf_button1) {
				deleted.add(((RowHolder) v.getTag()).position);
			}
		}
	};

	private ListViewCompat listView;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		listView = new ListViewCompat(activity);
		// Load-more is off so the list holds only the three rows.
		listView.setEnableLoadMore(false);
		listView.setAdapter(new BaseSlideAdapter(activity) {
			@Override
			protected int getItemLayoutRes() {
				// Row layout placed inside each SlideView.
				return LayoutIds.moduleItem;
			}

			@Override
			protected SlideViewHolder getSlideViewHolder(SlideView slideView) {
				return new RowHolder(slideView);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The base getView makes or reuses the SlideView with its holder in the tag; the
				// wiring below is redone on each call so a reused row points at its new position.
				SlideView slideView = (SlideView) super.getView(position, convertView, parent);
				RowHolder holder = (RowHolder) slideView.getTag();
				holder.button1.setOnClickListener(deleteAction);
				// The button's tag carries the holder so the click handler can find the row's
				// position.
				holder.button1.setTag(holder);
				slideView.setButton1Text("删除");
				holder.position = position;
				return slideView;
			}

			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicked.add(position);
			}
		});
		activity.setContentView(listView);
		listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		listView.layout(0, 0, 480, 800);
	}

	private void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		// Fed to onTouchEvent directly, skipping dispatch and interception.
		listView.onTouchEvent(e);
		e.recycle();
	}

	private SlideView row(int position) {
		// Child index is the adapter position minus the first visible one; with all three rows on
		// screen they are equal.
		return (SlideView) listView.getChildAt(position - listView.getFirstVisiblePosition());
	}

	private void swipeLeft(int position) {
		View r = row(position);
		// The row's vertical middle, so every event of the swipe stays on that row.
		float y = r.getTop() + r.getHeight() / 2f;
		touch(MotionEvent.ACTION_DOWN, 400, y);
		// Ten moves from x=380 to x=200 in 20-pixel steps, 200 pixels left of the down point at
		// x=400.
		for (int x = 380; x >= 200; x -= 20) {
			touch(MotionEvent.ACTION_MOVE, x, y);
		}
		touch(MotionEvent.ACTION_UP, 200, y);
	}

	@Test
	public void swipeOpensRowAndButtonRunsItsAction() {
		swipeLeft(1);
		SlideView row = row(1);
		// An open row has status ON and a positive horizontal scroll that shows the button, and
		// the list keeps it as the last open row.
		assertEquals(OnSlideListener.SLIDE_STATUS_ON, row.getSlideStatus());
		assertTrue(row.getScrollX() > 0);
		assertSame(row, listView.getLastOpenSlideView());

		android.widget.Button button = ((SlideViewHolder) row.getTag()).button1;
		assertEquals("删除", button.getText().toString());
		// Clicking the button runs the delete action for position 1.
		button.performClick();
		assertEquals(1, deleted.size());
		assertEquals(Integer.valueOf(1), deleted.get(0));
	}

	@Test
	public void touchingAnotherRowClosesTheOpenOne() {
		swipeLeft(0);
		SlideView first = row(0);
		assertSame(first, listView.getLastOpenSlideView());

		// the gesture only closes the open row
		swipeLeft(2);
		// The first row is closed and no longer remembered, and row 2 was not opened by the swipe.
		assertEquals(OnSlideListener.SLIDE_STATUS_OFF, first.getSlideStatus());
		assertNull(listView.getLastOpenSlideView());
		assertEquals(OnSlideListener.SLIDE_STATUS_OFF, row(2).getSlideStatus());
	}

	@Test
	public void openRowIsNotClickedAsAnItem() {
		swipeLeft(1);
		// With row 1 open, clicking it reaches no listener.
		listView.performItemClick(row(1), 1, 1);
		assertTrue(clicked.isEmpty());

		// The first click on another row is not delivered either; only the second click reaches
		// the listener.
		listView.performItemClick(row(0), 0, 0);
		assertTrue(clicked.isEmpty());
		listView.performItemClick(row(0), 0, 0);
		assertEquals(Integer.valueOf(0), clicked.get(0));
	}
}

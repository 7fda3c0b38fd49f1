/*
 * Builds a LetterListView over 20 station maps in the groups ★, A, B, G and Z. The tests check
 * that the adapter inserts a letter row before each group and that getIndex finds those rows. They
 * also check that touching the side index bar scrolls the inner ListViewCompat to the group and
 * that item clicks reach the listener. The view's first child is the list and its second the index
 * bar. Each index touch is followed by idling the main looper and laying the view out again, so
 * that the scroll shows in the visible positions.
 */
package com.just.basicframework.widget.letterlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.just.basicframework.widget.listview.ListViewCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The station list (StationLetterAdapter in CommStationSelectionActivity): rows are maps with a
 * "category", letter rows carry "Letter"; "★" rows head the list without an index letter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LetterListViewTest {

	/**
	 * isIgnoreLetter keeps ★ and ↑ out of index lookup, isLetter marks rows that carry a "Letter"
	 * key, and create builds the row inserted before each group.
	 */
	static final class StationAdapter extends LetterBaseListAdapter {
		StationAdapter(List list) {
			super(list);
		}

		@Override
		public boolean isIgnoreLetter(String letter) {
			return "★".equals(letter) || "↑".equals(letter);
		}

		@Override
		public boolean isLetter(Object data) {
			// Station maps never have a "Letter" key, so only rows built by create count as
			// letters.
			return ((HashMap) data).containsKey("Letter");
		}

		@Override
		public Object create(char letter) {
			// category gives the row the group string that getItemString returns, and Letter marks
			// it for isLetter.
			HashMap map = new HashMap();
			map.put("category", String.valueOf(letter));
			map.put("Letter", String.valueOf(letter));
			return map;
		}

		@Override
		public String getItemString(Object data) {
			// The category decides a row's group; a missing key becomes the text "null".
			return "" + ((HashMap) data).get("category");
		}

		@Override
		public View getLetterView(int position, View convertView, ViewGroup parent) {
			TextView v = new TextView(parent.getContext());
			v.setText("" + ((HashMap) list.get(position)).get("category"));
			return v;
		}

		@Override
		public View getContainerView(int position, View convertView, ViewGroup parent) {
			TextView v = new TextView(parent.getContext());
			// A fixed 100-pixel height makes the 600-pixel view show only the first few rows, so a
			// jump to G has to scroll.
			v.setHeight(100);
			v.setText("" + ((HashMap) list.get(position)).get("name"));
			return v;
		}

		@Override
		public Object getItem(int position) {
			// Positions index the adapter's list, which includes the inserted letter rows.
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	private LetterListView letterListView;
	private StationAdapter adapter;
	private final List<Integer> clicked = new ArrayList<Integer>();

	private static HashMap station(String category, String name) {
		HashMap map = new HashMap();
		map.put("category", category);
		map.put("name", name);
		return map;
	}

	@Before
	public void setUp() {
		// One ★ row, 2 A, 8 B, 8 G and 1 Z: 20 stations.
		List stations = new ArrayList();
		stations.add(station("★", "广州南"));
		stations.add(station("A", "安亭"));
		stations.add(station("A", "鞍山"));
		for (int i = 0; i < 8; i++) {
			stations.add(station("B", "北京" + i));
		}
		for (int i = 0; i < 8; i++) {
			stations.add(station("G", "广州" + i));
		}
		stations.add(station("Z", "肇庆"));

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		letterListView = new LetterListView(activity, null);
		letterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicked.add(position);
			}
		});
		adapter = new StationAdapter(stations);
		letterListView.setAdapter(adapter);
		// Attached to the activity before the first layout so the view is in a window when it is
		// measured.
		activity.setContentView(letterListView);
		layout();
	}

	private void layout() {
		letterListView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		letterListView.layout(0, 0, 480, 600);
	}

	private ListViewCompat list() {
		// Child 0 is the list that scrolls.
		return (ListViewCompat) letterListView.getChildAt(0);
	}

	/** Touches the index bar on the given slot of its letters "+ A B G Z #". */
	private void touchIndex(int slot) {
		// Child 1 is the index bar.
		View bar = letterListView.getChildAt(1);
		// The bar is split into six equal slots; y is the slot's middle, e.g. slot 3 (G) lies at
		// 3.5/6 of the bar's height.
		float y = bar.getHeight() * (slot + 0.5f) / 6;
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0);
		bar.dispatchTouchEvent(down);
		MotionEvent up = MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0);
		bar.dispatchTouchEvent(up);
		// Runs work the touch posted to the main thread, then lays out again so the first visible
		// position is up to date.
		ShadowLooper.idleMainLooper();
		layout();
	}

	@Test
	public void letterRowsAreInsertedBeforeEachGroup() {
		// ★, A, B, G, Z headers plus 20 stations
		assertEquals(25, adapter.getCount());
		assertTrue(adapter.isLetter(adapter.getItem(0)));
		assertEquals("广州南", ((HashMap) adapter.getItem(1)).get("name"));
		assertEquals("A", ((HashMap) adapter.getItem(2)).get("Letter"));
		// Rows: 0 ★ header, 1 广州南, 2 A header, 3–4 A, 5 B header, 6–13 B, so the G header is 14.
		assertEquals(14, adapter.getIndex('G'));
		// ★ is ignored by lookup and Q has no group, so both give -1.
		assertEquals(-1, adapter.getIndex('★'));
		assertEquals(-1, adapter.getIndex('Q'));
	}

	@Test
	public void touchingALetterJumpsToItsGroup() {
		// the G letter row (14) is far below the first screen (rows 0-5)
		touchIndex(3);
		// Slot 3 of the bar is G.
		int g = adapter.getIndex('G');
		assertTrue(list().getFirstVisiblePosition() > 5);
		assertTrue(list().getFirstVisiblePosition() <= g && g <= list().getLastVisiblePosition());

		// Slot 0 is "+", which scrolls back to the top.
		touchIndex(0);
		assertEquals(0, list().getFirstVisiblePosition());
	}

	@Test
	public void itemClicksReachTheScreen() {
		// Clicking child 1 at position 1 must reach the screen's listener with that position.
		list().performItemClick(list().getChildAt(1), 1, 1);
		assertEquals(Integer.valueOf(1), clicked.get(0));
	}
}

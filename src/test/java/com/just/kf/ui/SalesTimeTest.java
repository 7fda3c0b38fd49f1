/*
 * Drives SalesTimeActivity against the BackendServer that TimetableTest.startServer starts before
 * each test and that is stopped after it. Each test first waits until timeAdapter is set, because
 * the sale times arrive on request threads and not during setup. The tests then check the row
 * counts of two bureaus and the global sale window text. They also step the station search forward
 * to the last match and back again, where each search call both clicks and waits for the highlight
 * to move.
 */
package com.just.kf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.just.kf.R;
import com.just.stub.BackendServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Pre-sale times of a bureau, the global sale window, and the station search next/previous. */
@RunWith(RobolectricTestRunner.class)
public class SalesTimeTest {

	@Before
	public void setUp() throws Exception {
		TimetableTest.startServer();
	}

	@After
	public void tearDown() {
		BackendServer.stop();
	}

	/**
	 * Clicks the search row once and hands TimetableTest.waitFor the condition that
	 * highlightedIndex has reached the expected row, so the next step always starts from the moved
	 * highlight.
	 */
	private static void search(final SalesTimeActivity screen, final int expected) throws Exception {
		screen.findViewById(R.id.rl_st_search).performClick();
		TimetableTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.highlightedIndex == expected;
			}
		});
	}

	@Test
	public void theBureauMenuShowsAnotherBureau() throws Exception {
		final SalesTimeActivity screen = Robolectric.buildActivity(SalesTimeActivity.class).setup().get();
		TimetableTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.timeAdapter != null;
			}
		});
		// Keeps the loaded adapter so the wait below can tell the reload by identity: it waits for
		// a new adapter object, not for changed content.
		final com.just.kf.adapter.SalesTimeAdapter first = screen.timeAdapter;
		android.widget.ListView bureaus = (android.widget.ListView) screen.findViewById(R.id.lv_bureaus);
		// Picks the menu row at position 1 (id 1), the second bureau; no row view is passed.
		bureaus.performItemClick(null, 1, 1);
		TimetableTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.timeAdapter != first;
			}
		});
		// 长沙地区: five stations and the rule for all others
		assertEquals(6, screen.timeAdapter.getCount());
	}

	@Test
	public void saleTimesOfTheFirstBureauAndTheSearchGoesNextThenBack() throws Exception {
		final SalesTimeActivity screen = Robolectric.buildActivity(SalesTimeActivity.class).setup().get();
		TimetableTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.timeAdapter != null;
			}
		});
		// 广州地区: seven stations and the rule for all others
		assertEquals(8, screen.timeAdapter.getCount());
		String window = ((TextView) screen.findViewById(R.id.tv_golbal_sales_info)).getText().toString();
		assertTrue(window, window.startsWith("预售期为60天。每日08:00起发售"));

		// rows 0-3 are 广州南 (adult), 广州南 (student), 广州, 广州东
		screen.stationSearch.setText("广州");
		// The first click lands on row 0, and only after that first match does the button read
		// 下一个.
		search(screen, 0);
		assertEquals("下一个", screen.searchButtonText.getText().toString());
		search(screen, 1);
		search(screen, 2);
		search(screen, 3);
		// no match after the last: it stays and turns to searching backwards
		screen.findViewById(R.id.rl_st_search).performClick();
		TimetableTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "已是最后一个匹配车站".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(3, screen.highlightedIndex);
		assertEquals("上一个", screen.searchButtonText.getText().toString());
		// With the direction turned, the next click moves back from row 3 to row 2.
		search(screen, 2);
	}
}

/*
 * Opens CommStationSelectionActivity with a title and request code and waits until its
 * stationAdapter holds rows. It then works on the adapter's rows directly: letter header maps are
 * skipped with isLetterMap and stations are found by their "name". Following is checked through
 * the row's button and through StationDao counts, up to the limit of ten. A tapped station is
 * checked through the activity's result.
 */
package com.just.kf.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.just.kf.adapter.StationLetterAdapter;
import com.just.kf.holder.StationItemTag;
import com.just.wxcspadticket.dao.StationDao;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Station picker: letter list from the station data, follow with its limit, a picked station goes back. */
@RunWith(RobolectricTestRunner.class)
public class StationSelectionTest {

	/**
	 * Both tests pass request code 7; the wait ends once the list has at least one row from the
	 * station data.
	 */
	private static CommStationSelectionActivity picker(int requestCode) throws Exception {
		Intent intent = new Intent();
		intent.putExtra("bk_station_selection_title", "选择站点");
		intent.putExtra("bk_station_selection_req_code", requestCode);
		final CommStationSelectionActivity picker = Robolectric.buildActivity(CommStationSelectionActivity.class, intent).setup().get();
		TimetableTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return picker.stationAdapter != null && picker.stationAdapter.getCount() > 0;
			}
		});
		return picker;
	}

	/**
	 * Returns the first non-header row whose name matches, or throws AssertionError.
	 */
	private static int positionOf(StationLetterAdapter adapter, String name) {
		for (int i = 0; i < adapter.getCount(); i++) {
			HashMap row = (HashMap) adapter.getItem(i);
			if (!StationLetterAdapter.isLetterMap(row) && name.equals(row.get("name"))) {
				return i;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** Taps the slide-out follow button of a station's row. */
	private static void follow(CommStationSelectionActivity picker, String name) {
		// The ListView is the first child of letterListView; getView builds a fresh row for the
		// station so its StationItemTag gives access to button1.
		ListView list = (ListView) ((ViewGroup) picker.letterListView).getChildAt(0);
		View row = picker.stationAdapter.getView(positionOf(picker.stationAdapter, name), null, list);
		((StationItemTag) row.getTag()).button1.performClick();
	}

	private static void waitForToast(final String text) throws Exception {
		TimetableTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void followingPutsAStationFirstUpToTheLimit() throws Exception {
		CommStationSelectionActivity picker = picker(7);
		follow(picker, "长沙南");
		waitForToast("关注成功");
		assertEquals(1, new StationDao().countMarkedStations());
		// the followed station heads the list
		int first = 0;
		while (StationLetterAdapter.isLetterMap((HashMap) picker.stationAdapter.getItem(first))) {
			first++;
		}
		assertEquals(first, positionOf(picker.stationAdapter, "长沙南"));

		// nine more followed elsewhere: the eleventh is refused
		List marked = new StationDao().getStationsSortedByCategory(null);
		// n starts at 1 to count 长沙南; the loop marks stations until n reaches 10, so nine more are
		// marked, for ten in all. The timestamps end in seconds 1 to 9, so each one differs.
		int n = 1;
		for (Object o : marked) {
			HashMap station = (HashMap) o;
			if (n < 10 && !"长沙南".equals(station.get("name"))) {
				new StationDao().markStation((String) station.get("TelCode"), true, "2026-01-01 00:00:0" + n);
				n++;
			}
		}
		// Reloads the list from the database; the five idles let posted work finish before the
		// next row is built.
		picker.refreshStationList();
		for (int i = 0; i < 5; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		// An eleventh follow is refused with the limit toast, and the count stays at 10.
		follow(picker, "深圳北");
		waitForToast("站点的关注数量最大为10个");
		assertEquals(10, new StationDao().countMarkedStations());
	}

	@Test
	public void aTappedStationGoesBackToTheCaller() throws Exception {
		CommStationSelectionActivity picker = picker(7);
		int position = positionOf(picker.stationAdapter, "韶关");
		// Calls the click handler with no views, passing the row position as both position and id.
		picker.onItemClick(null, null, position, position);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals("韶关", shadowOf(picker).getResultIntent().getStringExtra("bk_sel_single_station"));
	}
}

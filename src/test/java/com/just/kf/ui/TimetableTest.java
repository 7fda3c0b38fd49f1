/*
 * Robolectric tests that drive the timetable search form and its result screen against a local
 * BackendServer, which is started before each test and stopped after it. Most tests reach the
 * result screen through result(), which builds the screen from an intent, often made by between(),
 * and then waits with waitFor until the answer has filled the list. waitFor keeps running the main
 * looper, so work handed back to the main thread can finish while the test waits. ticketsLeft
 * chains a row tap, the row menu and the next started activity. startServer and waitFor are static
 * and package-visible because WaitingInfoTest calls them too.
 */
package com.just.kf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.just.kf.R;
import com.just.kf.adapter.TrainListAdapter;
import com.just.stub.BackendServer;
import com.just.wxcspadticket.dao.StationDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Timetable: trains between two stations, a train by its code, the filter menu, tickets left. */
@RunWith(RobolectricTestRunner.class)
public class TimetableTest {

	/**
	 * Each test gets a fresh server on the same fixed port, so tearDown must stop it, or the next
	 * startServer would hit BindException and wait.
	 */
	@Before
	public void setUp() throws Exception {
		startServer();
	}

	/** Starts the stand-in, waiting while another test run holds its port. */
	static void startServer() throws Exception {
		// Only BindException is retried, every 500 ms. The throw happens once i passes 600, which
		// is the 602nd attempt after about 300 s of sleeping. Any other exception from start ends
		// the loop at once.
		for (int i = 0;; i++) {
			try {
				BackendServer.start(BackendServer.PORT);
				return;
			} catch (java.net.BindException e) {
				if (i > 600) {
					throw e;
				}
				Thread.sleep(500);
			}
		}
	}

	@After
	public void tearDown() {
		BackendServer.stop();
	}

	/**
	 * The condition is checked once before any waiting, so a condition that is already true
	 * returns at once without idling the looper. Otherwise it allows up to 500 rounds of a 10 ms
	 * sleep, a looper idle and a recheck, which is about 5 s plus the time the idles take. On
	 * timeout the message carries the latest toast text, to show what the screen last reported.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		boolean done = condition.call();
		for (int i = 0; i < 500 && !done; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			done = condition.call();
		}
		assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), done);
	}

	/**
	 * The result keeps the current time of day and moves only the date. A negative count goes back
	 * in time, and inDays(3) on the 30th of a 31-day month gives the 2nd of the next month.
	 */
	static Date inDays(int days) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, days);
		return cal.getTime();
	}

	/**
	 * Each adapter item is cast to JSONObject, so an adapter that holds any other item type throws
	 * ClassCastException here.
	 */
	private static List<String> codes(ListAdapter adapter) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			out.add(((JSONObject) adapter.getItem(i)).optString("station_train_code"));
		}
		return out;
	}

	/**
	 * setup() runs the activity to resumed, but resultAdapter stays null until the query answer
	 * arrives, so the wait on it is what makes the list safe to read.
	 */
	private static TrainTimeTableResultActivity result(Intent intent) throws Exception {
		final TrainTimeTableResultActivity result = Robolectric.buildActivity(TrainTimeTableResultActivity.class, intent).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return result.resultAdapter != null;
			}
		});
		return result;
	}

	/**
	 * The station extras are the maps StationDao returns for the given names, the same kind of
	 * value the picker passes back in the first test. Search type 1 marks a search between two
	 * stations.
	 */
	private static Intent between(String from, String to, int days) {
		Intent intent = new Intent();
		intent.putExtra("bk_ttt_search_type", 1);
		intent.putExtra("bk_ttt_from_station", new StationDao().queryMap(from));
		intent.putExtra("bk_ttt_to_station", new StationDao().queryMap(to));
		intent.putExtra("bk_ttt_train_date", inDays(days));
		return intent;
	}

	/** Taps a result row, then 余票 on its menu; returns the next screen the chain opens. */
	private static Intent ticketsLeft(final TrainTimeTableResultActivity result, int row) throws Exception {
		// The row is tapped with a null view and the same number as position and id. The dialog it
		// opens is the latest one, so any dialog shown between the tap and getLatestDialog would
		// be picked up instead.
		ListView list = (ListView) result.findViewById(R.id.lv_trains_info);
		list.performItemClick(null, row, row);
		Dialog menu = ShadowDialog.getLatestDialog();
		menu.findViewById(R.id.menu_btn_yp_query).performClick();
		// A one-element array lets the anonymous Callable store the intent it found, since a
		// captured local must be effectively final.
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(result).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	@Test
	public void queryBetweenTwoStationsListsTheTrainsCallingAtBothInOrder() throws Exception {
		// The form is built with no intent, so the station fields show its defaults.
		TrainTimeTableActivity form = Robolectric.buildActivity(TrainTimeTableActivity.class).setup().get();
		// the stations default to 广州南 → 武汉
		assertEquals("广州南", ((TextView) form.findViewById(R.id.tv_from_station)).getText().toString());
		form.findViewById(R.id.rl_zz_query).performClick();
		Intent next = shadowOf(form).getNextStartedActivity();
		assertEquals(TrainTimeTableResultActivity.class.getName(), next.getComponent().getClassName());

		// Northbound means trains leaving 广州南 for 武汉: G1001 runs the other way and is left out.
		// The first row's from/to names and start_time come straight from the answer's JSON
		// fields.
		TrainTimeTableResultActivity result = result(next);
		// northbound trains only: G1001 runs 武汉 → 广州南, the other way
		assertEquals("[G1002, G1004, G1006]", codes(result.resultAdapter).toString());
		JSONObject first = (JSONObject) result.resultAdapter.getItem(0);
		assertEquals("广州南", first.optString("from_station_name"));
		assertEquals("武汉", first.optString("to_station_name"));
		assertEquals("0837", first.optString("start_time"));
		assertEquals("共3趟列车", result.resultDescText.getText().toString());

		// stations picked in the station picker; the query is kept: the next visit starts from it
		// and lists it as a recent query
		form.findViewById(R.id.ll_from_station).performClick();
		// The picker is asked for with request code 6. receiveResult hands the picked pair back as
		// if the picker had finished with RESULT_OK.
		Intent picker = shadowOf(form).getNextStartedActivity();
		assertEquals(CommStationSelectionActivity.class.getName(), picker.getComponent().getClassName());
		assertEquals(6, picker.getIntExtra("bk_station_selection_req_code", 0));
		shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent()
				.putExtra("bk_sel_from_station", new StationDao().queryMap("武汉"))
				.putExtra("bk_sel_to_station", new StationDao().queryMap("广州南")));
		form.findViewById(R.id.rl_zz_query).performClick();
		// A fresh form instance shows 武汉 as its origin, so the last query persisted beyond the
		// first activity. The history holds two entries, the default query and the reversed one.
		TrainTimeTableActivity again = Robolectric.buildActivity(TrainTimeTableActivity.class).setup().get();
		assertEquals("武汉", ((TextView) again.findViewById(R.id.tv_from_station)).getText().toString());
		ListView history = (ListView) again.findViewById(R.id.lve_zz_history);
		assertEquals(2, history.getAdapter().getCount());
		// both queries fall in the same second, so their order in the history is not fixed
		java.util.Set<Object> froms = new java.util.HashSet<Object>();
		// The two from_station values are collected into a set, so the check passes whichever
		// order the history lists them in.
		froms.add(((java.util.HashMap) history.getAdapter().getItem(0)).get("from_station"));
		froms.add(((java.util.HashMap) history.getAdapter().getItem(1)).get("from_station"));
		assertEquals(new java.util.HashSet<Object>(java.util.Arrays.asList("武汉", "广州南")), froms);
	}

	@Test
	public void theRidingReminderAsksForLoginFirst() throws Exception {
		// The start is read from the application's shadow and not the result activity's, because
		// the login screen is recorded there.
		TrainTimeTableResultActivity result = result(between("广州南", "长沙南", 3));
		((ListView) result.findViewById(R.id.lv_trains_info)).performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.menu_btn_riding_alert).performClick();
		Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void swappingStationsWorksTwiceAndSwapsTheQuery() throws Exception {
		TrainTimeTableActivity form = Robolectric.buildActivity(TrainTimeTableActivity.class).setup().get();
		TextView from = (TextView) form.findViewById(R.id.tv_from_station);
		// The swap is tapped twice with a one-second idle after each: the origin reads 武汉 after
		// the first tap and 广州南 again after the second.
		for (String expected : new String[] { "武汉", "广州南" }) {
			form.findViewById(R.id.iv_change_station).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
			assertEquals(expected, from.getText().toString());
		}
		// A third swap leaves 武汉 as origin. The saved-state bundle must then carry the swapped
		// station map under item_from_station, so a recreated form would restore it.
		form.findViewById(R.id.iv_change_station).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		Bundle saved = new Bundle();
		form.onSaveInstanceState(saved);
		assertEquals("武汉", ((java.util.HashMap) saved.getSerializable("item_from_station")).get("name"));
	}

	@Test
	public void aTrainCodeShowsItsStops() throws Exception {
		TrainTimeTableActivity form = Robolectric.buildActivity(TrainTimeTableActivity.class).setup().get();
		((TextView) form.findViewById(R.id.et_train_code)).setText("g1004");
		form.findViewById(R.id.rl_cc_query).performClick();
		TrainTimeTableResultActivity result = result(shadowOf(form).getNextStartedActivity());
		assertEquals("[G1004]", codes(result.resultAdapter).toString());

		// a train-code search asks for the stops first and lets the user pick the section
		Intent pick = ticketsLeft(result, 0);
		// For a train-code search the 余票 menu opens FromToStationSelection rather than the detail
		// screen. Its list shows the train's seven stops in running order.
		assertEquals(FromToStationSelection.class.getName(), pick.getComponent().getClassName());
		Activity stops = Robolectric.buildActivity(FromToStationSelection.class, pick).setup().get();
		ListView list = (ListView) stops.findViewById(R.id.lv_stations);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((JSONObject) list.getAdapter().getItem(i)).optString("station_name"));
		}
		assertEquals("[广州南, 韶关, 郴州西, 衡阳东, 长沙南, 岳阳东, 武汉]", names.toString());
	}

	@Test
	public void theFilterNarrowsTheList() throws Exception {
		final TrainTimeTableResultActivity result = result(between("广州南", "武汉", 3));
		result.findViewById(R.id.rl_filter).performClick();
		// 出发时间: 上午 (06:00-12:00) only
		result.findViewById(R.id.rl_start_time_am).performClick();
		result.findViewById(R.id.btn_filter_ok).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return result.resultAdapter.getCount() == 2;
			}
		});
		// This extra idle lets the receiver of the filter's broadcast run, so resultDescText is
		// current before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[G1002, G1004]", codes(result.resultAdapter).toString());
		// the filter's broadcast reached the screen's receiver, which shows the new count
		assertEquals("共2趟列车", result.resultDescText.getText().toString());
	}

	@Test
	public void sortingAndTheNextDay() throws Exception {
		final TrainTimeTableResultActivity result = result(between("广州南", "武汉", 3));
		// the first tap puts the latest departure first, the second the earliest
		result.findViewById(R.id.rl_sort_start_time).performClick();
		assertEquals("[G1006, G1004, G1002]", codes(result.resultAdapter).toString());
		result.findViewById(R.id.rl_sort_start_time).performClick();
		assertEquals("[G1002, G1004, G1006]", codes(result.resultAdapter).toString());

		// The next-day button installs a new adapter rather than refilling the old one, so waiting
		// for the reference to change shows the new answer is in.
		final TrainListAdapter before = result.resultAdapter;
		result.findViewById(R.id.rl_next_date).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return result.resultAdapter != before;
			}
		});
		Bundle saved = new Bundle();
		result.onSaveInstanceState(saved);
		// The query was three days ahead, so after one next-day step the saved date must match
		// inDays(4). Only DAY_OF_YEAR is compared, so the year and the time of day are not
		// checked.
		Calendar day = Calendar.getInstance();
		day.setTime((Date) saved.getSerializable("bk_ttt_train_date"));
		Calendar expected = Calendar.getInstance();
		expected.setTime(inDays(4));
		assertEquals(expected.get(Calendar.DAY_OF_YEAR), day.get(Calendar.DAY_OF_YEAR));
	}

	@Test
	public void ticketsLeftForATrain() throws Exception {
		TrainTimeTableResultActivity result = result(between("广州南", "长沙南", 3));
		// Toward 长沙南 the G61xx trains join the list, so row 2 is G6102.
		assertEquals("[G1002, G1004, G6102, G6104, G1006, G6106]", codes(result.resultAdapter).toString());

		// The detail intent carries the ticket answer and the stop list as JSON strings: ZE_num is
		// the second-class count and the stop array holds seven stops.
		Intent detail = ticketsLeft(result, 2);
		assertEquals(TrainDetailActivity.class.getName(), detail.getComponent().getClassName());
		// 480 second-class seats less the two tickets already sold on G6102 that day
		JSONObject left = new JSONArray(detail.getStringExtra("bk_ttt_json_yp_data")).getJSONObject(0);
		assertEquals("478", left.optString("ZE_num"));
		assertEquals(7, new JSONArray(detail.getStringExtra("bk_ttt_json_stop_data")).length());

		Activity train = Robolectric.buildActivity(TrainDetailActivity.class, detail).setup().get();
		assertEquals("G6102", ((TextView) train.findViewById(R.id.tv_train_code)).getText().toString());
		ListView seats = (ListView) train.findViewById(R.id.lv_seat_info);
		// 一等座 and 二等座 (the seat list has no row for 商务座)
		assertEquals(2, seats.getAdapter().getCount());
		// getView(1) builds the second seat row directly, without scrolling; with the two rows 一等座
		// and 二等座 it is the second-class row.
		View row = seats.getAdapter().getView(1, null, seats);
		assertEquals("二等座", ((TextView) row.findViewById(R.id.tv_seat_name)).getText().toString());
		assertEquals("大量", ((TextView) row.findViewById(R.id.tv_ypinfo)).getText().toString());
		assertNotNull(((TextView) row.findViewById(R.id.tv_seat_price)).getText());
	}
}

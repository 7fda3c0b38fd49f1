/*
 * Tests the station waiting-room screen against the BackendServer, reusing TimetableTest's
 * startServer and waitFor. setUp merges a base configuration that names three stations, which the
 * screen uses for its station buttons. The list adapter has a header row before the data and a
 * footer row after it, so code() shifts the row by one and reads the C001 field. The tests cover
 * paging through the footer, opening a train's stops from a row, the one-train search and keeping
 * the chosen station across recreation.
 */
package com.just.kf.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.just.kf.R;
import com.just.kf.app.KFApplication;
import com.just.stub.BackendServer;

import java.util.concurrent.Callable;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Waiting-room information of a station, paged, and a train's stops from a row. */
@RunWith(RobolectricTestRunner.class)
public class WaitingInfoTest {

	/**
	 * Both steps must come before an activity is built: the server answers its first query and the
	 * merged configuration supplies its station buttons.
	 */
	@Before
	public void setUp() throws Exception {
		TimetableTest.startServer();
		// the stations the splash screen's base configuration names for the station buttons
		KFApplication.getInstance().mergeBaseInfo(new JSONArray(
				"[{\"paraname\":\"WX_TRAIN_STATIONS\",\"paravalue\":\"广州,广州南,长沙南\"}]"));
	}

	@After
	public void tearDown() {
		BackendServer.stop();
	}

	/**
	 * Data row 0 is adapter item 1 because item 0 is the header, and C001 holds text such as
	 * "D7501/肇庆".
	 */
	private static String code(WaitingInfoActivity screen, int row) {
		return ((JSONObject) screen.listView.getAdapter().getItem(row + 1)).optString("C001");
	}

	@Test
	public void waitingInfoOfAStationPagesOn() throws Exception {
		final WaitingInfoActivity screen = Robolectric.buildActivity(WaitingInfoActivity.class).setup().get();
		TimetableTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// More than two items means at least one data row between the header and footer,
				// so the first answer has arrived.
				return screen.listView.getAdapter() != null && screen.listView.getAdapter().getCount() > 2;
			}
		});
		// 广州南 by default: its first ten departures, header and footer rows around them
		assertEquals(12, screen.listView.getAdapter().getCount());
		assertEquals("D7501/肇庆", code(screen, 0));
		screen.listView.findViewById(com.just.basicframework.ViewIds.listFooterContent).performClick();
		TimetableTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.listView.getAdapter().getCount() == 13;
			}
		});
		assertEquals("D7505/肇庆", code(screen, 10));

		// a row opens that train's stops
		screen.listView.performItemClick(null, 1, 1);
		Intent stops = shadowOf(screen).getNextStartedActivity();
		assertEquals(TrainStopStationInfoActivity.class.getName(), stops.getComponent().getClassName());
		final TrainStopStationInfoActivity train = Robolectric.buildActivity(TrainStopStationInfoActivity.class, stops).setup().get();
		final android.widget.ListView list = (android.widget.ListView) train.findViewById(R.id.lv_stop_station_info);
		TimetableTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void theSearchShowsOneTrainAtAStation() throws Exception {
		final WaitingInfoActivity screen = Robolectric.buildActivity(WaitingInfoActivity.class).setup().get();
		TimetableTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.listView.getAdapter() != null && screen.listView.getAdapter().getCount() > 2;
			}
		});
		screen.findViewById(R.id.btn_waiting_search).performClick();
		Intent searchIntent = shadowOf(screen).getNextStartedActivity();
		WaitingInfoSearchActivity search = Robolectric.buildActivity(WaitingInfoSearchActivity.class, searchIntent).setup().get();
		search.findViewById(R.id.fet_waiting_train_station).performClick();
		Intent picker = shadowOf(search).getNextStartedActivity();
		assertEquals(CommStationSelectionActivity.class.getName(), picker.getComponent().getClassName());
		// The picker returns a single station name under bk_sel_single_station. The search screen
		// then finishes with result code 1.
		shadowOf(search).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().putExtra("bk_sel_single_station", "长沙南"));
		((FullEditText) search.findViewById(R.id.fet_waiting_train_code)).setContent("G6103");
		search.findViewById(R.id.btn_query).performClick();
		assertEquals(1, shadowOf(search).getResultCode());

		// The search's result intent is handed back to the waiting screen under that code. The
		// screen then shows only G6103 at 长沙南: a count of 3 is header, one row and footer.
		shadowOf(screen).receiveResult(searchIntent, 1, shadowOf(search).getResultIntent());
		// that train's row only, between the list's header and footer
		TimetableTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.listView.getAdapter() != null && screen.listView.getAdapter().getCount() == 3;
			}
		});
		assertEquals("G6103/深圳北", code(screen, 0));
		assertEquals("长沙南", ((TextView) screen.findViewById(R.id.tv_station_name)).getText().toString());
	}

	@Test
	public void theChosenStationSurvivesRecreation() throws Exception {
		ActivityController<WaitingInfoActivity> controller = Robolectric.buildActivity(WaitingInfoActivity.class).setup();
		TimetableTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return true;
			}
		});
		// Tapping the station button labelled 长沙南 and then recreating the activity must keep that
		// station as the screen's title. The reloaded list then starts with G6101/广州南.
		AccountDriver.findText(controller.get().getWindow().getDecorView(), "长沙南").performClick();
		controller.recreate();
		final WaitingInfoActivity screen = controller.get();
		assertEquals("长沙南", ((TextView) screen.findViewById(R.id.tv_station_name)).getText().toString());
		TimetableTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.listView.getAdapter() != null && screen.listView.getAdapter().getCount() > 2;
			}
		});
		assertEquals("G6101/广州南", code(screen, 0));
	}
}

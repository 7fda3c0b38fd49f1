/*
 * Tests the train delay screens against the backend started by TimetableTest.startServer.
 * Zwd2Activity takes a train code: a code matching one train shows its stops at once, and a code
 * matching several lists them, where a row opens TrainStopStationInfo2Activity. A blank code is
 * refused with a toast. ZwdActivity lists all trains and loads its next page when the list footer
 * is clicked.
 */
package com.just.kf.ui;

import static com.just.kf.ui.AccountDriver.shown;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.just.kf.R;
import com.just.stub.BackendServer;

import java.util.concurrent.Callable;

import org.json.ext.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Train delays: a train's stops with scheduled and actual times; an empty train code is refused. */
@RunWith(RobolectricTestRunner.class)
public class DelayTest {

	@Before
	public void setUp() throws Exception {
		// Shares TimetableTest's server start; the server is stopped after each test.
		TimetableTest.startServer();
	}

	@After
	public void tearDown() {
		BackendServer.stop();
	}

	@Test
	public void aDelayQueryForATrainShowsItsStops() throws Exception {
		final Zwd2Activity screen = Robolectric.buildActivity(Zwd2Activity.class).setup().get();
		// the form is what the screen opens on; the results panel shows with a reply
		assertEquals(View.GONE, screen.findViewById(R.id.ll_zwd_screen).getVisibility());
		((TextView) shown(screen, R.id.et_train_code)).setText("g1002");
		shown(screen, R.id.btn_query).performClick();
		final ListView stops = (ListView) screen.findViewById(R.id.lv_stop_station_info);
		// The stop list gets an adapter only once the reply has arrived, so polling for it waits
		// out the request.
		TimetableTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return stops.getAdapter() != null;
			}
		});
		// one train found: its stops show at once
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_station_info).getVisibility());
		// The code was typed in lower case as g1002, yet the stop heading shows G1002.
		assertEquals("G1002", ((TextView) screen.findViewById(R.id.tv_train_code_stop)).getText().toString());
		// Adapter items are the stops' JSONObjects. Item 3 is the delayed stop and item 1 is on
		// time, and getView for position 3 renders the same late text in tv_status.
		assertEquals(10, stops.getAdapter().getCount());
		JSONObject shaoguan = (JSONObject) stops.getAdapter().getItem(3);
		assertEquals("韶关", shaoguan.optString("station"));
		assertEquals("晚点15分", shaoguan.optString("late"));
		assertEquals("正点", ((JSONObject) stops.getAdapter().getItem(1)).optString("late"));
		View row = stops.getAdapter().getView(3, null, stops);
		assertEquals("晚点15分", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
	}

	@Test
	public void severalTrainsListAndARowShowsItsStops() throws Exception {
		final Zwd2Activity screen = Robolectric.buildActivity(Zwd2Activity.class).setup().get();
		((TextView) shown(screen, R.id.et_train_code)).setText("G100");
		shown(screen, R.id.btn_query).performClick();
		TimetableTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The count must exceed 2 because the list always holds a header and a footer
				// besides the train rows.
				return screen.resultList.getAdapter() != null && screen.resultList.getAdapter().getCount() > 2;
			}
		});
		// G1001-G1006: five trains between the list's header and footer
		assertEquals(7, screen.resultList.getAdapter().getCount());
		shown(screen, R.id.lve_zwd);
		// With the header at position 0, position 4 is the fourth train, G1004, as the next screen
		// confirms.
		screen.resultList.performItemClick(null, 4, 4);
		android.content.Intent next = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(TrainStopStationInfo2Activity.class.getName(), next.getComponent().getClassName());
		TrainStopStationInfo2Activity train = Robolectric.buildActivity(TrainStopStationInfo2Activity.class, next).setup().get();
		assertEquals("G1004", ((TextView) train.findViewById(R.id.tv_train_code_stop)).getText().toString());
		assertEquals(7, ((ListView) train.findViewById(R.id.lv_stop_station_info)).getAdapter().getCount());
	}

	@Test
	public void theAllTrainsListLoadsItsNextPageAfterTheLastRow() throws Exception {
		final ZwdActivity screen = Robolectric.buildActivity(ZwdActivity.class).setup().get();
		TimetableTest.waitFor(() -> screen.resultList.getAdapter() != null && screen.resultList.getAdapter().getCount() > 2);
		// Subtracting the header and footer rows leaves the trains on the first page: 12 - 2 = 10.
		int firstPage = screen.resultList.getAdapter().getCount() - 2;
		assertEquals(10, firstPage);
		screen.resultList.findViewById(R.id.jbf_list_footer_content).performClick();
		TimetableTest.waitFor(() -> screen.resultList.getAdapter().getCount() > firstPage + 2);
		// With the header at 0, items 1 to 10 are the first page, so item 10 + 1 = 11 is the first
		// row loaded by the footer click. Its RN of 11 shows the numbering continues.
		assertEquals(11, ((JSONObject) screen.resultList.getAdapter().getItem(firstPage + 1)).optInt("RN"));
	}

	@Test
	public void anEmptyTrainCodeIsRefused() {
		Zwd2Activity screen = Robolectric.buildActivity(Zwd2Activity.class).setup().get();
		((TextView) shown(screen, R.id.et_train_code)).setText("  ");
		shown(screen, R.id.btn_query).performClick();
		assertEquals("请输入车次", ShadowToast.getTextOfLatestToast());
		// The station panel stays hidden, since no query went out.
		assertEquals(View.GONE, screen.findViewById(R.id.ll_station_info).getVisibility());
	}
}

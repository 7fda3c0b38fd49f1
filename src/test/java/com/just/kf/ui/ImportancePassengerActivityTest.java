/*
 * Logs a user in through KFApplication and starts the local BackendServer, then walks the booking
 * path for a priority passenger. The list's toolbar button opens the notice, whose order button
 * stays disabled until the read switch is on. The order form gets both stations from one simulated
 * picker result, the typed trip details and a card number, and saves. A fresh list screen then
 * loads one booking whose fields come from the form and from the logged-in account.
 */
package com.just.kf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.just.kf.R;
import com.just.kf.adapter.PassengerAdapter;
import com.just.kf.app.KFApplication;
import com.just.stub.BackendServer;

import java.util.HashMap;

import org.json.ext.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 重点旅客: the notice leads to the booking form, the booking is stored and listed. */
@RunWith(RobolectricTestRunner.class)
public class ImportancePassengerActivityTest {

	@Before
	public void startServerAndLogin() throws Exception {
		BackendServer.start(BackendServer.PORT);
		// The account set here supplies the booking's name and phone number, which the last
		// assertions check.
		KFApplication app = KFApplication.getInstance();
		app.setAccountInfo(new JSONObject("{\"user_number\":\"13700137000\",\"username\":\"王五\"}"));
		app.setUserName("13700137000");
		app.setLoggedIn(true);
	}

	@After
	public void stopServer() {
		BackendServer.stop();
	}

	/**
	 * Builds the one-key map the form reads back from a station picker result.
	 */
	private static HashMap<String, String> station(String name) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("name", name);
		return map;
	}

	@Test
	public void bookedTripIsListed() throws Exception {
		ImportancePassengerActivity list = Robolectric.buildActivity(ImportancePassengerActivity.class).setup().get();
		// 须知: 确认已阅读后才能预约
		LinearLayout right = (LinearLayout) list.topBar.findViewById(R.id.jbf_layout_toolbar_right);
		// The first child of the toolbar's right area is the button that leads to the notice.
		right.getChildAt(0).performClick();
		Intent toNotice = shadowOf(list).getNextStartedActivity();
		ImportantPassengerNoticeActivity notice = Robolectric.buildActivity(ImportantPassengerNoticeActivity.class, toNotice)
				.setup().get();
		assertFalse(notice.findViewById(R.id.btn_order).isEnabled());
		((CompoundButton) notice.findViewById(R.id.sb_is_read)).setChecked(true);
		notice.findViewById(R.id.btn_order).performClick();
		Intent toForm = shadowOf(notice).getNextStartedActivity();

		final ImportantPassengerOrderAddActivity form = Robolectric
				.buildActivity(ImportantPassengerOrderAddActivity.class, toForm).setup().get();
		form.findViewById(R.id.ll_from_station).performClick();
		Intent pick = shadowOf(form).getNextStartedActivity();
		// Both stations come back in one result, sent with the exact intent the form started so
		// the form treats it as the answer to its own request.
		Intent picked = new Intent().putExtra("bk_sel_from_station", station("广州南")).putExtra("bk_sel_to_station",
				station("长沙南"));
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, picked);
		((EditText) form.findViewById(R.id.et_train_code)).setText("g6102");
		((EditText) form.findViewById(R.id.et_carriage)).setText("3");
		((EditText) form.findViewById(R.id.et_seat)).setText("8A");
		((EditText) form.findViewById(R.id.et_service_content)).setText("需要轮椅");
		((EditText) form.findViewById(R.id.et_go_with_count)).setText("1");
		((EditText) form.findViewById(R.id.et_card_id)).setText("440104199207085675");
		LinearLayout formRight = (LinearLayout) form.topBar.findViewById(R.id.jbf_layout_toolbar_right);
		// The first child of the form's toolbar right area saves the booking.
		formRight.getChildAt(0).performClick();
		// The form only finishes after the save is answered; its result code is RESULT_OK.
		TimetableTest.waitFor(() -> form.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

		// A new list screen loads the bookings again, so the listed row comes from what was saved.
		final ImportancePassengerActivity again = Robolectric.buildActivity(ImportancePassengerActivity.class).setup().get();
		TimetableTest.waitFor(() -> RemindTaskActivityTest.shown(again.listView) instanceof PassengerAdapter);
		PassengerAdapter adapter = (PassengerAdapter) RemindTaskActivityTest.shown(again.listView);
		assertEquals(1, adapter.getCount());
		JSONObject booking = adapter.getData().optJSONObject(0);
		// The train code typed as g6102 is stored in upper case.
		assertEquals("G6102", booking.optString("train_num"));
		assertEquals("广州南", booking.optString("station_on"));
		// station_up holds the arrival station picked as bk_sel_to_station.
		assertEquals("长沙南", booking.optString("station_up"));
		assertEquals("王五", booking.optString("special_name"));
		assertEquals("13700137000", booking.optString("tel_num"));
	}
}

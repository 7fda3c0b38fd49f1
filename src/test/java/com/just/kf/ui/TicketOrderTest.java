/*
 * Fills OrderQueryActivity as a user would, against the server from TimetableTest.startServer. The
 * ID number and train code are typed in, and the date comes from answering the DatePickerActivity
 * intent with a day the given number of days ahead. An ID number that is refused stops the query
 * before any request. A valid query waits until the order list has rows, and a row then opens
 * OrderInfoDetailActivity, built from the intent it started. shown from AccountDriver is used to
 * reach views on the form.
 */
package com.just.kf.ui;

import static com.just.kf.ui.AccountDriver.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.just.kf.R;
import com.just.stub.BackendServer;

import java.text.SimpleDateFormat;
import java.util.concurrent.Callable;

import org.json.ext.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Ticket orders: the ID number is checked before the query, then the orders of a train and date. */
@RunWith(RobolectricTestRunner.class)
public class TicketOrderTest {

	@Before
	public void setUp() throws Exception {
		TimetableTest.startServer();
	}

	@After
	public void tearDown() {
		BackendServer.stop();
	}

	/**
	 * days is the offset from today passed to TimetableTest.inDays, for example 3 for an order
	 * three days ahead.
	 */
	private static OrderQueryActivity form(String idNumber, String trainCode, int days) {
		OrderQueryActivity form = Robolectric.buildActivity(OrderQueryActivity.class).setup().get();
		((TextView) shown(form, R.id.et_user_id)).setText(idNumber);
		((TextView) shown(form, R.id.et_train_code)).setText(trainCode);
		// the date picker answers with the given day
		shown(form, R.id.ll_train_date).performClick();
		// Robolectric only records the picker intent; receiveResult then hands the form a result
		// as if the picker had returned it.
		Intent picker = shadowOf(form).getNextStartedActivity();
		assertEquals(DatePickerActivity.class.getName(), picker.getComponent().getClassName());
		shadowOf(form).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra("bk_date_picker_result", TimetableTest.inDays(days)));
		return form;
	}

	@Test
	public void anInvalidIdNumberIsRefusedBeforeAnyRequest() throws Exception {
		// This ID number differs from the valid one in the next test only in its last character,
		// so the refusal rests on that character alone.
		OrderQueryActivity form = form("440106199001011234", "G6102", 3);
		shown(form, R.id.btn_query).performClick();
		assertEquals("请输入正确的证件号码", ShadowToast.getTextOfLatestToast());
		// nothing was sent: no request's progress dialog, no list
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(((ListView) form.findViewById(R.id.lve_order)).getAdapter());
	}

	@Test
	public void aValidIdNumberListsItsOrders() throws Exception {
		OrderQueryActivity form = form("440106199001011235", "G6102", 3);
		ListView list = orders(form);
		// The server answers with two orders for G6102 on that day, the first 广州南 to 长沙南.
		assertEquals(2, list.getAdapter().getCount());
		JSONObject order = (JSONObject) list.getAdapter().getItem(0);
		assertEquals("广州南", order.optString("from_station_name"));
		assertEquals("长沙南", order.optString("to_station_name"));
		assertEquals("08A", order.optString("seat_no"));
		shown(form, R.id.lve_order);

		// a row opens the order's detail, whose ticket window link opens the sale sites
		Activity info = detail(form, list);
		assertEquals("G6102", ((TextView) info.findViewById(R.id.tv_train_code)).getText().toString());
		info.findViewById(R.id.iv_go_ticket_sites).performClick();
		Intent sites = shadowOf(info).getNextStartedActivity();
		assertEquals(TakeTicketSitesActivity.class.getName(), sites.getComponent().getClassName());
		// The sites screen is opened in query mode.
		assertTrue(sites.getBooleanExtra("is_query", false));

		// 重置 hides the orders and leaves the form for the next query
		shown(form, R.id.btn_reset).performClick();
		// After a reset the list is no longer shown, while the ID field and query button stay
		// visible.
		assertFalse(list.isShown());
		shown(form, R.id.et_user_id);
		shown(form, R.id.btn_query);
	}

	@Test
	public void anOvernightArrivalIsDatedTheDayAfterTheDeparture() throws Exception {
		// K599 leaves 广州 at 13:20 and reaches 武汉 at 02:40 the next day
		OrderQueryActivity form = form("440106199001011235", "K599", 5);
		Activity info = detail(form, orders(form));
		// The pattern ends in a space, so the formatted day and the time join into the shown text.
		SimpleDateFormat day = new SimpleDateFormat("yyyy年MM月dd日 ");
		assertEquals(day.format(TimetableTest.inDays(5)) + "13:20",
				((TextView) info.findViewById(R.id.tv_start_time)).getText().toString());
		assertEquals(day.format(TimetableTest.inDays(6)) + "02:40",
				((TextView) info.findViewById(R.id.tv_arrive_time)).getText().toString());
	}

	/**
	 * Clicks query and waits until the list has an adapter with at least one row.
	 */
	private static ListView orders(OrderQueryActivity form) throws Exception {
		shown(form, R.id.btn_query).performClick();
		final ListView list = (ListView) form.findViewById(R.id.lve_order);
		TimetableTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		return list;
	}

	/** A row opens the order's detail. */
	private static Activity detail(OrderQueryActivity form, ListView list) {
		// Clicks row 0 with no view; the detail screen is built from the intent it started, as the
		// picker's was.
		list.performItemClick(null, 0, 0);
		Intent detail = shadowOf(form).getNextStartedActivity();
		assertEquals(OrderInfoDetailActivity.class.getName(), detail.getComponent().getClassName());
		return Robolectric.buildActivity(OrderInfoDetailActivity.class, detail).setup().get();
	}
}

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

	private static OrderQueryActivity form(String idNumber) {
		OrderQueryActivity form = Robolectric.buildActivity(OrderQueryActivity.class).setup().get();
		((TextView) shown(form, R.id.et_user_id)).setText(idNumber);
		((TextView) shown(form, R.id.et_train_code)).setText("G6102");
		// the date picker answers with a day three days on
		shown(form, R.id.ll_train_date).performClick();
		Intent picker = shadowOf(form).getNextStartedActivity();
		assertEquals(DatePickerActivity.class.getName(), picker.getComponent().getClassName());
		// The picker's result comes back as though the user had picked a day three days on.
		shadowOf(form).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra("bk_date_picker_result", TimetableTest.inDays(3)));
		return form;
	}

	@Test
	public void anInvalidIdNumberIsRefusedBeforeAnyRequest() throws Exception {
		// This number and the one in the next test differ only in the last character, the check
		// digit of an 18-digit ID number. The weighted sum of the first 17 digits is 194, and 194
		// mod 11 = 7, which maps to check digit 5. So ...1234 fails and ...1235 passes.
		OrderQueryActivity form = form("440106199001011234");
		shown(form, R.id.btn_query).performClick();
		assertEquals("请输入正确的证件号码", ShadowToast.getTextOfLatestToast());
		// nothing was sent: no request's progress dialog, no list
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(((ListView) form.findViewById(R.id.lve_order)).getAdapter());
	}

	@Test
	public void aValidIdNumberListsItsOrders() throws Exception {
		final OrderQueryActivity form = form("440106199001011235");
		shown(form, R.id.btn_query).performClick();
		final ListView list = (ListView) form.findViewById(R.id.lve_order);
		TimetableTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		// The server answers two orders for this ID, train and date.
		assertEquals(2, list.getAdapter().getCount());
		JSONObject order = (JSONObject) list.getAdapter().getItem(0);
		assertEquals("广州南", order.optString("from_station_name"));
		assertEquals("长沙南", order.optString("to_station_name"));
		assertEquals("08A", order.optString("seat_no"));
		shown(form, R.id.lve_order);

		// a row opens the order's detail, whose ticket window link opens the sale sites
		list.performItemClick(null, 0, 0);
		Intent detail = shadowOf(form).getNextStartedActivity();
		assertEquals(OrderInfoDetailActivity.class.getName(), detail.getComponent().getClassName());
		Activity info = Robolectric.buildActivity(OrderInfoDetailActivity.class, detail).setup().get();
		assertEquals("G6102", ((TextView) info.findViewById(R.id.tv_train_code)).getText().toString());
		info.findViewById(R.id.iv_go_ticket_sites).performClick();
		Intent sites = shadowOf(info).getNextStartedActivity();
		assertEquals(TakeTicketSitesActivity.class.getName(), sites.getComponent().getClassName());
		// Opened from an order, the sites screen is flagged as a query.
		assertTrue(sites.getBooleanExtra("is_query", false));

		// 重置 hides the orders and leaves the form for the next query
		shown(form, R.id.btn_reset).performClick();
		// The list is hidden, and the ID field and query button are shown again.
		assertFalse(list.isShown());
		shown(form, R.id.et_user_id);
		shown(form, R.id.btn_query);
	}
}

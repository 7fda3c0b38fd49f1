/*
 * Logs a user in through KFApplication and starts the local BackendServer, then adds a reminder
 * through the add form. The form takes its station from a simulated picker result, saves, and
 * opens the reminder list. Each test reads the list's adapter once it is loaded. One checks the
 * stored fields, one turns the row's switch off, and one deletes the row; the last two check the
 * server's a006_alert table directly.
 */
package com.just.kf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.just.kf.R;
import com.just.kf.adapter.RemindTaskAdapter;
import com.just.kf.app.KFApplication;
import com.just.kf.holder.RemindTaskTag;
import com.just.stub.BackendServer;


import org.json.ext.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 乘车提醒: a reminder added through the form is listed, switched off and deleted on the server. */
@RunWith(RobolectricTestRunner.class)
public class RemindTaskActivityTest {

	/**
	 * The same number is used as the account's user_number and as the user name.
	 */
	static final String USER = "13600136000";

	@Before
	public void startServerAndLogin() throws Exception {
		BackendServer.start(BackendServer.PORT);
		KFApplication app = KFApplication.getInstance();
		app.setAccountInfo(new JSONObject("{\"user_number\":\"" + USER + "\",\"username\":\"赵六\"}"));
		app.setUserName(USER);
		app.setLoggedIn(true);
	}

	@After
	public void stopServer() {
		BackendServer.stop();
	}

	/** Fills the add form (station from the station picker) and saves; returns the list it opens. */
	public static Intent addReminder(String name, int modePosition) throws Exception {
		final RemindTaskAddActivity form = Robolectric.buildActivity(RemindTaskAddActivity.class).setup().get();
		((EditText) form.findViewById(R.id.et_train_code)).setText("g6101");
		form.findViewById(R.id.ll_station_name).performClick();
		Intent pick = shadowOf(form).getNextStartedActivity();
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("bk_sel_single_station", "广州南"));
		if (modePosition > 0) {
			form.findViewById(R.id.ll_alert_model).performClick();
			ListView modes = (ListView) form.alertModelDialog.findViewById(R.id.lv_list_selection);
			modes.performItemClick(null, modePosition, modePosition);
		}
		((EditText) form.findViewById(R.id.et_task_name)).setText(name);
		((EditText) form.findViewById(R.id.et_content)).setText("带好证件");
		((LinearLayout) form.topBar.findViewById(R.id.jbf_layout_toolbar_right)).getChildAt(0).performClick();
		// A one-element array lets the lambda keep the intent; getNextStartedActivity consumes it,
		// so once found it is not read again.
		final Intent[] next = new Intent[1];
		TimetableTest.waitFor(() -> next[0] != null || (next[0] = shadowOf(form).getNextStartedActivity()) != null);
		assertEquals(RemindTaskActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue(next[0].getBooleanExtra("bk_is_update", false));
		return next[0];
	}

	private static RemindTaskAdapter listed(final RemindTaskActivity list) throws Exception {
		// Waits until the list holds a RemindTaskAdapter, since the list is filled after its
		// screen is built.
		final ListView view = (ListView) list.findViewById(R.id.lve_remind_task);
		TimetableTest.waitFor(() -> shown(view) instanceof RemindTaskAdapter);
		return (RemindTaskAdapter) shown(view);
	}

	/** The list's own adapter, without the header wrapper. */
	static android.widget.ListAdapter shown(ListView view) {
		// A HeaderViewListAdapter is unwrapped; any other adapter, or null, is returned as is.
		android.widget.ListAdapter shown = view.getAdapter();
		if (shown instanceof android.widget.HeaderViewListAdapter) {
			shown = ((android.widget.HeaderViewListAdapter) shown).getWrappedAdapter();
		}
		return shown;
	}

	private static RemindTaskActivity openList() throws Exception {
		// Opens the list with the intent the saved form started, so every test begins with exactly
		// one reminder.
		return Robolectric.buildActivity(RemindTaskActivity.class, addReminder("赶车", 0)).setup().get();
	}

	@Test
	public void addedReminderIsListed() throws Exception {
		RemindTaskAdapter adapter = listed(openList());
		assertEquals(1, adapter.getCount());
		JSONObject row = adapter.getData().optJSONObject(0);
		// The train code typed as g6101 is stored in upper case.
		assertEquals("G6101", row.optString("train_code"));
		assertEquals("广州南", row.optString("station_name"));
		assertEquals("赶车", row.optString("alert_name"));
		// A new reminder is stored switched on, with status 1.
		assertEquals(1, row.optInt("status"));
	}

	@Test
	public void switchedOffReminderIsOffOnTheServer() throws Exception {
		RemindTaskActivity list = openList();
		final RemindTaskAdapter adapter = listed(list);
		// Row 0 is built through the adapter; its tag gives the row's switch and buttons.
		View row = adapter.getView(0, null, (android.view.ViewGroup) list.findViewById(R.id.lve_remind_task));
		((RemindTaskTag) row.getTag()).statusSwitch.setChecked(false);
		// Turning the switch off is sent to the server, and the adapter's data is updated to
		// status 0 afterward; the server's table must then agree.
		TimetableTest.waitFor(() -> adapter.getData().optJSONObject(0).optInt("status") == 0);
		assertEquals(0, BackendServer.table("a006_alert").get(0).optInt("status"));
	}

	@Test
	public void deletedReminderIsGone() throws Exception {
		RemindTaskActivity list = openList();
		final RemindTaskAdapter adapter = listed(list);
		View row = adapter.getView(0, null, (android.view.ViewGroup) list.findViewById(R.id.lve_remind_task));
		((RemindTaskTag) row.getTag()).button1.performClick();
		TimetableTest.waitFor(() -> adapter.getData().length() == 0);
		assertTrue(BackendServer.table("a006_alert").isEmpty());
	}
}

/*
 * Runs AlarmService against a local BackendServer, with a logged-in account set on KFApplication
 * before each test. The first test adds a reminder through RemindTaskActivityTest.addReminder and
 * checks that AlarmDao reports it due. It then starts the service and waits until a RemindTaskView
 * has been added through the window manager. Finally it checks the window's title and message,
 * that the reminder is no longer due, and that the left button removes the window. The second test
 * checks that the foreground notification's channel exists and that one extra AlarmPollThread
 * lives while the service runs and is gone after destroy.
 */
package com.just.kf.service.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.just.kf.R;
import com.just.kf.app.KFApplication;
import com.just.kf.ui.RemindTaskActivityTest;
import com.just.stub.BackendServer;
import com.just.wxcspadticket.dao.AlarmDao;
import com.just.wxcspadticket.po.Alarm;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.ext.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** A reminder saved with a local alarm goes into the alarm table, and the alarm service shows it when due. */
@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {

	@Before
	public void startServerAndLogin() throws Exception {
		// Started before each test and stopped in stopServer after it.
		BackendServer.start(BackendServer.PORT);
		KFApplication app = KFApplication.getInstance();
		app.setAccountInfo(new JSONObject("{\"user_number\":\"13600136000\",\"username\":\"赵六\"}"));
		app.setUserName("13600136000");
		app.setLoggedIn(true);
	}

	@After
	public void stopServer() {
		BackendServer.stop();
	}

	/**
	 * Polls up to 500 rounds with a 10 ms sleep, about five seconds in all. Each round idles the
	 * main looper so results posted from background threads get delivered. The final assertTrue
	 * fails the test if the condition is still false.
	 */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	@Test
	public void dueReminderShowsItsAlarmWindow() throws Exception {
		// 声音提醒 (mode 01), 提前12小时 of a train today: due at once
		RemindTaskActivityTest.addReminder("该出发了", 1);
		List<?> due = new AlarmDao().getDueAlarms();
		assertEquals(1, due.size());
		assertEquals("该出发了", ((Alarm) due.get(0)).getName());

		Context app = RuntimeEnvironment.getApplication();
		final ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf(
				(WindowManager) app.getSystemService(Context.WINDOW_SERVICE));
		// startCommand(0, 1) passes flags 0 and start id 1 to the service.
		Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
		waitFor(() -> alarmWindow(windows) != null);

		View window = alarmWindow(windows);
		// The title view shows the reminder's name.
		assertEquals("该出发了", ((TextView) window.findViewById(R.id.title)).getText().toString());
		ListView messages = (ListView) window.findViewById(R.id.msg_list);
		Alarm shown = (Alarm) messages.getAdapter().getItem(0);
		// The content is also the failure message, so a mismatch shows what was displayed.
		assertTrue(shown.getContent(), shown.getContent().endsWith("G6101-广州南,带好证件"));
		// 已提醒的不再提醒
		List<?> left = new AlarmDao().getDueAlarms();
		// The DAO may answer with null or an empty list when nothing is due; both are accepted.
		assertTrue(left == null || left.isEmpty());

		window.findViewById(R.id.left).performClick();
		// After the click, no RemindTaskView remains among the window manager's views.
		assertEquals(null, alarmWindow(windows));
	}

	@Test
	public void theServiceRunsInTheForegroundOnAChannelAndItsPollThreadEndsWithIt() throws Exception {
		// A baseline rather than zero, so only the thread started by this service changes the
		// count.
		int before = pollThreads();
		ServiceController<AlarmService> service = Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
		Notification shown = shadowOf(service.get()).getLastForegroundNotification();
		NotificationManager nm = (NotificationManager) service.get().getSystemService(Context.NOTIFICATION_SERVICE);
		// The channel id doubles as the failure message. getNotificationChannel returns null for
		// an id that was never created.
		assertNotNull(shown.getChannelId(), nm.getNotificationChannel(shown.getChannelId()));
		waitFor(() -> pollThreads() == before + 1);

		// Destroying the service must end its poll thread; the wait returns to the baseline count.
		service.destroy();
		waitFor(() -> pollThreads() == before);
	}

	/**
	 * Scans every thread in the JVM and counts the live AlarmPollThread instances, whichever
	 * service started them.
	 */
	private static int pollThreads() {
		int alive = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof AlarmPollThread && t.isAlive()) {
				alive++;
			}
		}
		return alive;
	}

	/**
	 * Returns the first RemindTaskView among the views added through the window manager, or null
	 * when none is shown.
	 */
	private static View alarmWindow(ShadowWindowManagerImpl windows) {
		for (View view : windows.getViews()) {
			if (view instanceof RemindTaskView) {
				return view;
			}
		}
		return null;
	}
}

/*
 * Tests PushMsgService as KFApplication's onCreate starts it, against a PushServer started for
 * each test. setUp finds the service start the application asked for, builds the service from that
 * intent, and waits until the client has registered and received a token. The tests push JSON
 * messages through the server and check notifications, the stored unread count, the article list
 * screens and the token the app sends. A receiver counts push broadcasts, and heartbeatInterval is
 * shortened for the test and set back to 60 in tearDown.
 */
package com.just.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.just.kf.app.KFApplication;
import com.just.kf.util.AppPrefs;
import com.just.po.Articles;
import com.just.pushdb.CustomDbHelper;
import com.just.stub.PushServer;
import com.just.util.PreferenceHelper;
import com.just.util.PushConfig;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The push client as KFApplication starts it, against the push stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushMsgServiceTest {

	/**
	 * The aps alert becomes the notification text, and custom holds one article titled T1 that the
	 * article list shows.
	 */
	static final String ARTICLE = "{\"msgtype\":1,\"aps\":{\"alert\":\"列车晚点通知\",\"badge\":\"1\",\"sound\":\"default\"},"
			+ "\"custom\":{\"msgtype\":\"articles\",\"articles\":[{\"title\":\"T1\",\"text\":\"摘要\",\"url\":\"http://127.0.0.1/a.html\",\"icon\":\"\"}]}}";

	private KFApplication app;
	private PushServer server;
	private ServiceController<PushMsgService> service;
	/**
	 * Incremented by the broadcast receiver for each com.just.cn.PUSHMSG_BROADCAST intent.
	 */
	private int delivered;
	private String token;

	@Before
	public void setUp() throws Exception {
		app = (KFApplication) RuntimeEnvironment.getApplication();
		// The interval must be shortened before the service is created; the heartbeat test counts
		// beats with this value.
		PushConfig.heartbeatInterval = 1;
		server = new PushServer().start();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				delivered++;
			}
		}, new IntentFilter("com.just.cn.PUSHMSG_BROADCAST"));
		// KFApplication.onCreate asked for the push service
		Intent started;
		// The application may start other services too, so started services are drained until
		// PushMsgService's intent turns up. assertNotNull fails if the queue ran out first.
		do {
			started = shadowOf(app).getNextStartedService();
		} while (started != null && !PushMsgService.class.getName().equals(started.getComponent().getClassName()));
		assertNotNull(started);
		service = Robolectric.buildService(PushMsgService.class, started).create();
		// Waits up to 5000 ms for the client to register. A null token means it never did.
		token = server.awaitRegistered(5000);
		assertNotNull("client did not register", token);
	}

	@After
	public void tearDown() {
		service.destroy();
		server.stop();
		PushConfig.heartbeatInterval = 60;
	}

	@Test
	public void registersAndStoresToken() throws Exception {
		assertEquals(32, token.length());
		// The token must reach the stored preference "token" and then the HTTP header's device
		// token.
		waitFor(() -> token.equals(PreferenceHelper.getString2(app, "token", "")));
		// MyRecevicer keeps it and the app sends it as the device token
		waitFor(() -> token.equals(app.getHttpHeader().getDeviceToken()));
	}

	@Test
	public void articlePushRaisesNotificationAndIsStored() throws Exception {
		server.push(ARTICLE);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("列车晚点通知", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The notification's content intent must open com.just.pushmsg.MsgPushActivity, and the
		// unread count goes to 1.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(com.just.pushmsg.MsgPushActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1, AppPrefs.getPushMessageCount(app));
		// tapping the notification opens the article list
		ExpandableListView list = openList(open);
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		assertEquals("T1", ((Articles) list.getExpandableListAdapter().getChild(0, 0)).getTitle());
	}

	@Test
	public void deletingAnArticleRemovesIt() throws Exception {
		server.push(ARTICLE);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
		ExpandableListView list = openList(shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent());
		// long press on the article row (row 0 is the group's time), then 删除
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		Button delete = (Button) dialog.findViewById(0x1000003);
		assertEquals("删除", delete.getText().toString());
		delete.performClick();
		// Deleting must empty both the list on screen and the stored messages in CustomDbHelper.
		assertEquals(0, list.getExpandableListAdapter().getGroupCount());
		assertEquals(0, new CustomDbHelper(app).queryRecent(-1).size());
	}

	private ExpandableListView openList(Intent open) {
		Activity activity = Robolectric.buildActivity(com.just.pushmsg.MsgPushActivity.class, open).setup().get();
		return find(activity.getWindow().getDecorView(), ExpandableListView.class);
	}

	/** The first view of the type under v, v itself included. */
	public static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void appMessageListResetsTheUnreadCount() throws Exception {
		server.push(ARTICLE);
		waitFor(() -> AppPrefs.getPushMessageCount(app) == 1);
		// This is com.just.kf.ui.MsgPushActivity, the app's own message list, not the
		// com.just.pushmsg one. Just opening it sets the unread count back to 0.
		Robolectric.buildActivity(com.just.kf.ui.MsgPushActivity.class).setup();
		assertEquals(0, AppPrefs.getPushMessageCount(app));
	}

	@Test
	public void pushTurnedOffRaisesNoNotification() throws Exception {
		// the settings switch for push messages
		AppPrefs.setPushMsgEnabled(app, false);
		server.push(ARTICLE);
		// delivered == 1 shows the push was received and broadcast even with push turned off. Only
		// after that are the missing notification and the zero count meaningful.
		waitFor(() -> delivered == 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
		assertEquals(0, AppPrefs.getPushMessageCount(app));
	}

	@Test
	public void messageWithoutApsIsRefused() throws Exception {
		// A message with no aps field must produce the parse-error toast and no notification.
		server.push("{\"msgtype\":1,\"custom\":\"x\"}");
		waitFor(() -> "内容格式不正确，解析数据出错...".equals(ShadowToast.getTextOfLatestToast()));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void reRegisterKeepsOneHeartbeat() throws Exception {
		// the server forgets the token: the next ACK has status 0 and the client registers again
		server.forgetTokens();
		// The registration count going to 2 shows the client noticed the lost token and registered
		// again.
		waitFor(() -> server.getRegisters() == 2);
		int before = server.getHeartbeats();
		Thread.sleep(3500);
		int beats = server.getHeartbeats() - before;
		// The bound allows timing slack around one heartbeat per interval over 3.5 s, and fails if
		// re-registering left an extra heartbeat loop that roughly doubled the count.
		assertTrue("heartbeats in 3.5 s: " + beats, beats >= 1 && beats <= 5);
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		// Unlike TimetableTest's waitFor, this polls against an 8 s wall-clock deadline: it idles
		// the main looper and sleeps 20 ms between checks.
		long end = System.currentTimeMillis() + 8000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) fail("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}

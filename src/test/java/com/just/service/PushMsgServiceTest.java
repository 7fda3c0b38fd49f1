package com.just.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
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

import com.just.po.Articles;
import com.just.po.PushMsgContentBean;
import com.just.pushdb.CustomDbHelper;
import com.just.service.inter.IPushMsgNotify;
import com.just.service.inter.JsutPushInterface;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushMsgServiceTest {

	static final String ARTICLE = "{\"msgtype\":1,\"aps\":{\"alert\":\"列车晚点通知\",\"badge\":\"1\",\"sound\":\"default\"},"
			+ "\"custom\":{\"msgtype\":\"articles\",\"articles\":[{\"title\":\"T1\",\"text\":\"摘要\",\"url\":\"http://127.0.0.1/a.html\",\"icon\":\"\"}]}}";

	private Application app;
	private PushServer server;
	private ServiceController<PushMsgService> service;
	private int unread;
	private int delivered;
	private String token;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		PushConfig.heartbeatInterval = 1;
		server = new PushServer().start();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				delivered++;
			}
		}, new IntentFilter("com.just.cn.PUSHMSG_BROADCAST"));
		// as KFApplication starts it
		JsutPushInterface.setNotififyType(app, 2);
		JsutPushInterface.setDataPassType(app, 2);
		JsutPushInterface.startPush(app, null, new IPushMsgNotify() {
			@Override
			public void notifyPushMsg(Context context, PushMsgContentBean content) {
				unread++;
			}
		}, 180, null);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(PushMsgService.class.getName(), started.getComponent().getClassName());
		service = Robolectric.buildService(PushMsgService.class, started).create();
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
		waitFor(() -> token.equals(PreferenceHelper.getString2(app, "token", "")));
	}

	@Test
	public void articlePushRaisesNotificationAndIsStored() throws Exception {
		server.push(ARTICLE);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("列车晚点通知", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(com.just.pushmsg.MsgPushActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1, unread);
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
		assertEquals(0, list.getExpandableListAdapter().getGroupCount());
		assertEquals(0, new CustomDbHelper(app).queryRecent(-1).size());
	}

	private ExpandableListView openList(Intent open) {
		Activity activity = Robolectric.buildActivity(com.just.pushmsg.MsgPushActivity.class, open).setup().get();
		return find(activity.getWindow().getDecorView(), ExpandableListView.class);
	}

	static <T extends View> T find(View v, Class<T> type) {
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
	public void pushTurnedOffRaisesNoNotification() throws Exception {
		app.getSharedPreferences("account_info", Context.MODE_PRIVATE).edit().putString("is_push_msg", "0").commit();
		server.push(ARTICLE);
		waitFor(() -> delivered == 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
		assertEquals(0, unread);
	}

	@Test
	public void messageWithoutApsIsRefused() throws Exception {
		server.push("{\"msgtype\":1,\"custom\":\"x\"}");
		waitFor(() -> "内容格式不正确，解析数据出错...".equals(ShadowToast.getTextOfLatestToast()));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void reRegisterKeepsOneHeartbeat() throws Exception {
		// the server forgets the token: the next ACK has status 0 and the client registers again
		server.forgetTokens();
		waitFor(() -> server.getRegisters() == 2);
		int before = server.getHeartbeats();
		Thread.sleep(3500);
		int beats = server.getHeartbeats() - before;
		assertTrue("heartbeats in 3.5 s: " + beats, beats >= 2 && beats <= 5);
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 8000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) fail("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}

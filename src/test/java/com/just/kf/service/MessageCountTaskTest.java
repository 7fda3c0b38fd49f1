/*
 * Runs MessageCountTask on a plain thread with only the application context, no activity. It
 * stores "1" as the last read notice id, then checks the count and temporary last id saved in
 * AppPrefs, and the extra on the last broadcast sent.
 */
package com.just.kf.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.just.kf.util.AppPrefs;
import com.just.stub.BackendServer;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The unread-news count is asked of the stand-in without a screen and announced by broadcast. */
@RunWith(RobolectricTestRunner.class)
public class MessageCountTaskTest {

	@After
	public void stopServer() {
		BackendServer.stop();
	}

	@Test
	public void newerNoticesAreCountedAndBroadcast() throws Exception {
		BackendServer.start(BackendServer.PORT);
		Application app = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the stored id is in place before the task starts.
		AppPrefs.editNewsLastId(app, "1").commit();

		Thread task = new Thread(new MessageCountTask(app));
		task.start();
		// join waits for run to return before the prefs and broadcasts are read.
		task.join();

		// notices 2 to 15 are newer than the one read
		assertEquals(14, AppPrefs.getNewsCount(app));
		assertEquals("15", AppPrefs.getNewsLastIdTemp(app));
		// The last broadcast is the one checked, because the list may also hold earlier ones.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals("com.just.kf.recevier.action.message.count", sent.get(sent.size() - 1).getAction());
		assertEquals("14", sent.get(sent.size() - 1).getStringExtra("tips"));
	}
}

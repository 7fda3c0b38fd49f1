/*
 * Sends an ApiRequest through the RequestManager singleton from a real Robolectric activity and
 * checks the ResponseMessage that reaches the activity's onNetworkChanged. ProbeActivity collects
 * the reply objects passed with lastStatus 1. send builds the screen, submits the request, idles
 * the main looper until a reply appears and insists on exactly one. The server is started before
 * each test and stopped after it, but serverDownGives500AndItsText stops it early so that the
 * request cannot connect.
 */
package com.just.kf.net.request;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.just.kf.net.RequestParams;
import com.just.kf.net.ResponseEvent;
import com.just.kf.ui.BasicSherlockActivity;
import com.just.stub.BackendServer;
import com.just.wxcsgd.message.ResponseMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A screen's request goes to the stand-in and its reply comes back to the screen's hook. */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

	/** A screen that keeps the replies its hook receives. */
	public static class ProbeActivity extends BasicSherlockActivity {
		final List<ResponseMessage> replies = new ArrayList<ResponseMessage>();

		@Override
		public void onNetworkChanged(ResponseEvent response, int lastStatus) {
			super.onNetworkChanged(response, lastStatus);
			// Only calls with lastStatus 1 are recorded, and their resObj is cast to
			// ResponseMessage; any other call goes to the base class alone.
			if (lastStatus == 1) {
				replies.add((ResponseMessage) response.resObj);
			}
		}
	}

	@Before
	public void startServer() throws Exception {
		BackendServer.start(BackendServer.PORT);
	}

	@After
	public void stopServer() {
		BackendServer.stop();
	}

	private static ResponseMessage send(String cmd, String updateTime) throws Exception {
		ProbeActivity screen = Robolectric.buildActivity(ProbeActivity.class).setup().get();
		ApiRequest request = new ApiRequest(cmd, RequestParams.buildJson("updateTime", updateTime), screen);
		// The local object travels with the request and must come back on the reply through
		// getLocalObj, as listReplyReachesTheScreen checks.
		request.setLocalObj("mark");
		RequestManager.getInstance().submit(screen, request);
		// Up to 500 rounds of 10 ms, about 5 s, each idling the main looper so that a reply posted
		// there gets delivered.
		for (int i = 0; i < 500 && screen.replies.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, screen.replies.size());
		return screen.replies.get(0);
	}

	@Test
	public void listReplyReachesTheScreen() throws Exception {
		ResponseMessage res = send("a006_station", "2026-01-15 00:00:00");
		assertEquals("200", res.getHeader().getStatus());
		assertEquals("a006_station", res.getHeader().getFunc());
		assertEquals(1, res.getHeader().getDatatype());
		assertEquals(1, res.getBody().optJSONArray("list").length());
		assertEquals("深圳", res.getBody().optJSONArray("list").optJSONObject(0).optString("name"));
		assertEquals("mark", res.getLocalObj());
	}

	@Test
	public void nothingNewIs309() throws Exception {
		// An updateTime later than anything the server holds gives status 309 and a null body.
		ResponseMessage res = send("a006_trainno_query", "2099-01-01 00:00:00");
		assertEquals("309", res.getHeader().getStatus());
		assertEquals(null, res.getBody());
	}

	@Test
	public void serverDownGives500AndItsText() throws Exception {
		// With the server already stopped the request fails, yet a reply still arrives, carrying
		// status 500 and this info text.
		BackendServer.stop();
		ResponseMessage res = send("a006_station", "");
		assertEquals("500", res.getHeader().getStatus());
		assertEquals("网络服务异常,请稍后重试...", res.getHeader().getInfo());
	}
}

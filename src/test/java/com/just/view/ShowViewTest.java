/*
 * Tests com.just.pushmsg.MsgPushActivity with four stored pushes, each holding one article titled
 * 第1条 to 第4条 in save order. The screen first shows the newest three, oldest of them first. A drag
 * down on its PullToRefreshExpandableListView then loads the older one at the top. The list views
 * are found in the decor view with PushMsgServiceTest.find.
 */
package com.just.view;

import static com.just.service.PushMsgServiceTest.find;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.just.po.Articles;
import com.just.po.PushCustomBean;
import com.just.pushdb.CustomDbHelper;
import com.just.pushmsg.MsgPushActivity;
import com.just.refresh.PullToRefreshExpandableListView;

import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's article list: the newest three stored pushes, pull down for older ones. */
@RunWith(RobolectricTestRunner.class)
public class ShowViewTest {

	@Test
	public void showsNewestThreeAndPullLoadsOlder() throws Exception {
		CustomDbHelper db = new CustomDbHelper(RuntimeEnvironment.getApplication());
		for (int i = 1; i <= 4; i++) {
			PushCustomBean b = new PushCustomBean();
			// Each push has a single article whose title carries its number, so the titles show
			// which stored messages appear and in what order.
			b.setAcceptime(new Date());
			b.setCustom("{\"msgtype\":\"articles\",\"articles\":[{\"title\":\"第" + i + "条\",\"url\":\"http://127.0.0.1/" + i + "\"}]}");
			db.save(b);
		}
		// visible() attaches the activity's window, so the list is laid out before touches are
		// sent to it.
		Activity activity = Robolectric.buildActivity(MsgPushActivity.class).setup().visible().get();
		idle();
		View root = activity.getWindow().getDecorView();
		ExpandableListView list = find(root, ExpandableListView.class);
		// the newest three, oldest of them first
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
		assertEquals("第2条", title(list, 0));
		assertEquals("第4条", title(list, 2));

		// pull down from the top of the list
		list.setSelection(0);
		idle();
		PullToRefreshExpandableListView pull = find(root, PullToRefreshExpandableListView.class);
		long t = SystemClock.uptimeMillis();
		// Down at y=50, moves every 20 px from 70 to 450 with times t + y, then up at 450 at t +
		// 500, which is a 400 px drag.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 70; y <= 450; y += 20) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 450, 0));
		// Up to 100 rounds of a 200 ms looper advance and a 20 ms real sleep, stopping once the
		// fourth group appears.
		for (int i = 0; i < 100 && list.getExpandableListAdapter().getGroupCount() < 4; i++) {
			idle();
			Thread.sleep(20);
		}
		assertEquals(4, list.getExpandableListAdapter().getGroupCount());
		// The older push is added above the three shown, so 第1条 becomes group 0.
		assertEquals("第1条", title(list, 0));
	}

	private static String title(ExpandableListView list, int group) {
		// Each group holds one article, so its first child is that article.
		return ((Articles) list.getExpandableListAdapter().getChild(group, 0)).getTitle();
	}

	private static void idle() {
		// Advances the main looper's clock by 200 ms and runs the callbacks that come due in that
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}
}

/*
 * Drives the complaint, advice and feedback screens against BackendServer, logging in with
 * AccountScreensTest's user before each test. submit fills ComplaintAddActivity, answering the
 * station picker and gallery with receiveResult, and confirms. openList, first and row read the
 * lists of ComplaintAndAdviceActivity through their adapters, skipping the pull header. complaints
 * reads the server's a006_cporder table, so a test can compare what was stored with what the list
 * shows. Replies that arrive later are awaited with AccountDriver.waitFor.
 */
package com.just.kf.ui;

import static com.just.kf.ui.AccountDriver.bar;
import static com.just.kf.ui.AccountDriver.click;
import static com.just.kf.ui.AccountDriver.clickBarRight;
import static com.just.kf.ui.AccountDriver.dialogCancel;
import static com.just.kf.ui.AccountDriver.dialogOk;
import static com.just.kf.ui.AccountDriver.idle;
import static com.just.kf.ui.AccountDriver.login;
import static com.just.kf.ui.AccountDriver.open;
import static com.just.kf.ui.AccountDriver.openNext;
import static com.just.kf.ui.AccountDriver.toast;
import static com.just.kf.ui.AccountDriver.type;
import static com.just.kf.ui.AccountDriver.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.just.kf.R;
import com.just.stub.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.ext.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Complaints, advice and feedback screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintScreensTest {

	@Before
	public void startServer() throws Exception {
		BackendServer.start(BackendServer.PORT);
		// login waits until the app is logged in or a toast appears, so every test starts after
		// the login answer.
		login(AccountScreensTest.USER, AccountScreensTest.PASSWORD);
	}

	@After
	public void stopServer() {
		BackendServer.stop();
	}

	/** Fills the complaint form (station, time, content, a gallery photo when given) and sends it. */
	static ComplaintAddActivity submit(String content, File photo) throws Exception {
		final ComplaintAddActivity add = open(ComplaintAddActivity.class);
		type(add, R.id.et_train_code, "G1001");
		click(add, R.id.ll_station_name);
		// The station picker is started for a result, and its intent is answered with RESULT_OK
		// and a bk_sel_single_station extra, as if a station had been chosen.
		Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(CommStationSelectionActivity.class.getName(), pick.getComponent().getClassName());
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("bk_sel_single_station", "广州南"));
		click(add, R.id.ll_time);
		// Pressing OK on the time dialog accepts whatever time it shows.
		add.timeDialog.findViewById(R.id.btn_ok).performClick();
		if (photo != null) {
			click(add, R.id.iv_photo_1);
			// The pick-photo button starts a gallery request, which is answered with the file URI
			// of the given photo.
			ShadowDialog.getLatestDialog().findViewById(R.id.menu_btn_pick_photo).performClick();
			Intent gallery = shadowOf(add).getNextStartedActivityForResult().intent;
			shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		}
		type(add, R.id.et_content, content);
		add.saveButton.performClick();
		// Blank content gets no confirmation dialog: "  " trims to length 0, so submit returns the
		// screen still open.
		if (content.trim().length() > 0) {
			dialogOk();
			// Waits up to about 10 s for the form to finish after the confirmation.
			waitFor(() -> add.isFinishing());
		}
		return add;
	}

	static File photo() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "seat.png");
		// mkdirs makes sure the cache directory exists before the file is written.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// A 40×40 PNG whose bytes are later compared with what the server serves.
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** Opens the complaints screen and waits for the first tab's list. */
	static ComplaintAndAdviceActivity openList() throws Exception {
		final ComplaintAndAdviceActivity screen = open(ComplaintAndAdviceActivity.class);
		waitFor(() -> first(screen.complaintFragment.listView) != null);
		return screen;
	}

	/** The first row's record of a list (the pull header comes before it); null while empty. */
	static JSONObject first(ListView list) {
		// Null when there is no list or adapter, or only header rows: a count of 1 with 1 header
		// gives null.
		if (list == null || list.getAdapter() == null || list.getAdapter().getCount() <= list.getHeaderViewsCount()) {
			return null;
		}
		Object item = list.getItemAtPosition(list.getHeaderViewsCount());
		// A row that is not a JSONObject also gives null, so a waiter keeps polling.
		return item instanceof JSONObject ? (JSONObject) item : null;
	}

	/** A bound row view of the complaint list, made by the list's own adapter. */
	static View row(ComplaintAndAdviceActivity screen, int position) {
		ListView list = screen.complaintFragment.listView;
		// With a null convertView the adapter builds a fresh row; position 0 means the first
		// record after the headers.
		return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
	}

	static List<org.json.JSONObject> complaints() {
		return BackendServer.table("a006_cporder");
	}

	@Test
	public void submitAComplaintWithAPhotoAndSeeItFirstInTheList() throws Exception {
		File photo = photo();
		ComplaintAddActivity add = submit("座椅损坏，请维修。", photo);
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		// The last entry in the table is the submission just made.
		org.json.JSONObject stored = complaints().get(complaints().size() - 1);
		assertEquals("seat.png", stored.optString("image_name1"));
		// the photo's address gives back the bytes that were uploaded
		assertArrayEquals(java.nio.file.Files.readAllBytes(photo.toPath()), AccountDriver.fetch(stored.optString("image_url1")));
		// A new complaint is stored with iscallback "1", while the modify test expects "0" after a
		// cancelled dialog.
		assertEquals("1", stored.optString("iscallback"));

		ComplaintAndAdviceActivity screen = openList();
		JSONObject top = first(screen.complaintFragment.listView);
		assertEquals("座椅损坏，请维修。", top.optString("call_nr"));
		assertEquals("广州南", top.optString("call_zd"));
		assertEquals(1, screen.complaintFragment.getImageUrls(0).size());
	}

	@Test
	public void anEmptyContentIsRefused() throws Exception {
		int before = complaints().size();
		ComplaintAddActivity add = submit("  ", null);
		// The toast is read right after the click, with no wait.
		assertEquals(add.getString(R.string.complaint_and_advice_advise_add_content_v), toast());
		// 300 ms and an idle give any posted work a chance to run before the test checks that the
		// form stays open and the table has not grown.
		Thread.sleep(300);
		idle();
		assertFalse(add.isFinishing());
		assertEquals(before, complaints().size());
	}

	@Test
	public void modifyAComplaintAndSeeTheChange() throws Exception {
		submit("车厢太热。", null);
		final ComplaintAndAdviceActivity screen = openList();
		row(screen, 0).findViewById(R.id.btn_order_modify).performClick();
		// peek leaves the intent queued so that openNext can still take it, and the copy kept here
		// delivers the result later.
		final Intent modifyIntent = shadowOf(screen).peekNextStartedActivityForResult().intent;
		ComplaintModifyActivity modify = openNext(screen, ComplaintModifyActivity.class);
		assertEquals("车厢太热。", ((android.widget.EditText) modify.findViewById(R.id.et_content)).getText().toString());
		type(modify, R.id.et_content, "车厢空调太冷。");
		modify.saveButton.performClick();
		// Cancel on the dialog still finishes the screen and saves the edit.
		dialogCancel();
		assertTrue(modify.isFinishing());
		waitFor(() -> "车厢空调太冷。".equals(complaints().get(complaints().size() - 1).optString("call_nr")));
		assertEquals("0", complaints().get(complaints().size() - 1).optString("iscallback"));

		// Delivering RESULT_OK to the list screen makes its list show the edited text, which
		// waitFor polls for.
		shadowOf(screen).receiveResult(modifyIntent, Activity.RESULT_OK, null);
		waitFor(() -> "车厢空调太冷。".equals(first(screen.complaintFragment.listView).optString("call_nr")));
		assertEquals("车厢空调太冷。", first(screen.complaintFragment.listView).optString("call_nr"));
	}

	@Test
	public void cancelAComplaint() throws Exception {
		submit("站台无遮雨棚。", null);
		final ComplaintAndAdviceActivity screen = openList();
		row(screen, 0).findViewById(R.id.btn_order_cancle).performClick();
		dialogOk();
		// A cancelled complaint's result becomes 4, and its row then hides the cancel button.
		waitFor(() -> first(screen.complaintFragment.listView).optInt("result") == 4);
		assertEquals(4, first(screen.complaintFragment.listView).optInt("result"));
		assertEquals(View.GONE, row(screen, 0).findViewById(R.id.btn_order_cancle).getVisibility());
	}

	@Test
	public void aTappedPhotoOpensTheViewerAtThatPhoto() throws Exception {
		openList();
		// the seeded complaint gets a photo in its second slot only
		String url = "http://127.0.0.1:8050/rmip_a006/upload/images/p2.png";
		// The table's first record gets a photo in slot 2 only, and a second list screen is opened
		// so its rows come from the edited table.
		complaints().get(0).put("logo_url2", url).put("image_url2", url);
		ComplaintAndAdviceActivity screen = openList();
		row(screen, 0).findViewById(R.id.iv_photo_2).performClick();
		Intent viewer = shadowOf(screen).getNextStartedActivity();
		assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
		// The URL list holds only the photos that exist, so slot 2 becomes the single entry, at
		// index 0.
		assertEquals(1, viewer.getStringArrayListExtra("bk_image_urls").size());
		assertEquals(0, viewer.getIntExtra("bk_image_idx_sel", -1));

		ListView list = screen.complaintFragment.listView;
		// The item at the header count is the first record, and clicking it opens the detail
		// screen.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		ComplaintDetailActivity detail = openNext(screen, ComplaintDetailActivity.class);
		click(detail, R.id.iv_photo_2);
		viewer = shadowOf(detail).getNextStartedActivity();
		assertEquals(url, viewer.getStringArrayListExtra("bk_image_urls").get(0));
		assertEquals(0, viewer.getIntExtra("bk_image_idx_sel", -1));
	}

	@Test
	public void stationRepliesOfAComplaint() throws Exception {
		final ComplaintAndAdviceActivity screen = openList();
		// the seeded complaint, handled by the station
		row(screen, 0).findViewById(R.id.ll_station_reply).performClick();
		final ComplaintStationReplyActivity replies = openNext(screen, ComplaintStationReplyActivity.class);
		// The station reply screen loads its list on its own, so the test waits for its first row.
		waitFor(() -> first(replies.replyList) != null);
		assertEquals("候车室空调已调整到26度。", first(replies.replyList).optString("telnote"));
	}

	@Test
	public void addAdviceAndSeeItListed() throws Exception {
		final ComplaintAndAdviceActivity screen = openList();
		// btnAdevice in topBar switches to the advice tab, whose list is then awaited.
		screen.topBar.findViewById(R.id.btnAdevice).performClick();
		waitFor(() -> first(screen.adviseFragment.listView) != null);
		bar(screen, R.id.jbf_layout_toolbar_right, 0).performClick();
		// The same peek pattern: the intent is kept so the result can be delivered back to the
		// list screen.
		Intent addIntent = shadowOf(screen).peekNextStartedActivityForResult().intent;
		final AdviseAddActivity add = openNext(screen, AdviseAddActivity.class);
		type(add, R.id.et_content, "希望增加母婴室。");
		clickBarRight(add);
		waitFor(() -> add.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

		shadowOf(screen).receiveResult(addIntent, Activity.RESULT_OK, null);
		waitFor(() -> "希望增加母婴室。".equals(first(screen.adviseFragment.listView).optString("contenttxt")));
		assertEquals("希望增加母婴室。", first(screen.adviseFragment.listView).optString("contenttxt"));
	}

	@Test
	public void feedbackFromTheSettings() throws Exception {
		AppSettingActivity settings = open(AppSettingActivity.class);
		click(settings, R.id.ll_feedback);
		final FeedbackActivity feedback = openNext(settings, FeedbackActivity.class);
		type(feedback, R.id.et_feedback, "界面很好用。");
		clickBarRight(feedback);
		// Feedback has no finish check, so the test waits until the server's a006_useradvise table
		// has a row; phone must hold the logged-in user.
		waitFor(() -> !BackendServer.table("a006_useradvise").isEmpty());
		org.json.JSONObject stored = BackendServer.table("a006_useradvise").get(0);
		assertEquals("界面很好用。", stored.optString("content"));
		assertEquals(AccountScreensTest.USER, stored.optString("phone"));
	}
}

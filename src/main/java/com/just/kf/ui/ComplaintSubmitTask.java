/*
 * Uploads a complaint form as a multipart HTTP POST in the background and reports the server's
 * answer on the UI thread. onPreExecute shows a progress dialog. doInBackground calls
 * postComplaint, which reads the activity's text views, isActive flag and up to three image paths.
 * onPostExecute closes the dialog and shows the server's message. On header status "200" it sets
 * RESULT_OK, recycles the three photo bitmaps and finishes the activity. The activity fields are
 * read from the worker thread, so they must be filled in before execute is called.
 */
package com.just.kf.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.just.basicframework.util.MessageProcessDlgUtil;
import com.just.kf.app.KFApplication;
import com.just.kf.util.ToastManager;
import com.just.rmip.cua.jni.UserAuthric;
import com.just.wxcsgd.message.ResponseMessage;
import com.just.wxcsgd.util.DateUtil;

import java.io.File;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

final class ComplaintSubmitTask extends AsyncTask<Void, Void, String> {
	
	final ComplaintAddActivity activity;
	
	ComplaintSubmitTask(final ComplaintAddActivity activity) {
		this.activity = activity;
	}
	
	/**
	 *  上传投诉
	 * @return 字符串
	 */
	private String postComplaint() {
		// Returns the response body as UTF-8 text only when the HTTP status is 200. Any other
		// status, or any exception while building or sending the request, returns null, which
		// onPostExecute treats as having no result.
		final DefaultHttpClient httpClient = new DefaultHttpClient();
		final String uploadUrl = KFApplication.getInstance().getUploadUrl();
		final String method = "a006_usercp_service2";
		final String requestUrl = String.format("%s?func=%s", uploadUrl, method); //$NON-NLS-1$
		final HttpPost httpPost = new HttpPost(requestUrl);
		httpPost.addHeader("ContentType", "application/x-www-form-urlencoded; charset=utf-8"); //$NON-NLS-1$ //$NON-NLS-2$
		httpPost.addHeader("Authorization", KFApplication.getInstance().getAuthorization()); //$NON-NLS-1$
		httpPost.addHeader("IMEI", "012345678"); //$NON-NLS-1$ //$NON-NLS-2$
		httpPost.addHeader("Size", "800,480"); //$NON-NLS-1$ //$NON-NLS-2$
		httpPost.addHeader("User-Agent", "Android"); //$NON-NLS-1$ //$NON-NLS-2$
		final String appCode = KFApplication.getInstance().getAppCode();
		String timestamp = DateUtil.getYYYYMMDDHHMMSS();
		final String userName = KFApplication.getInstance().getUserName();
		final String password = KFApplication.getInstance().getPassword();
		// The checkcode is derived from the app code, user name, password and timestamp. While the
		// result is shorter than 20 characters it is recomputed with a fresh timestamp, so the
		// timestamp header always carries the value that produced the accepted checkcode.
		String checkcode = UserAuthric.getInstance().getCheckcode(KFApplication.getInstance().getAppCode(), userName, password, timestamp);
		while (checkcode.length() < 20) {
			timestamp = DateUtil.getYYYYMMDDHHMMSS();
			checkcode = UserAuthric.getInstance().getCheckcode(KFApplication.getInstance().getAppCode(), userName, password, timestamp);
		}
		httpPost.addHeader("appcode", appCode); //$NON-NLS-1$
		httpPost.addHeader("timestamp", timestamp); //$NON-NLS-1$
		httpPost.addHeader("checkcode", checkcode); //$NON-NLS-1$
		// The UTF-8 charset together with per-part UTF-8 StringBody keeps non-ASCII field text,
		// such as Chinese input, encoded as UTF-8.
		final MultipartEntity mpe = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8")); //$NON-NLS-1$
		try {
			// Unlike the parts below, this part is built without an explicit charset.
			mpe.addPart("user_number", new StringBody(KFApplication.getInstance().getUserNumber())); //$NON-NLS-1$
			mpe.addPart("content", new StringBody(activity.contentEdit.getText().toString().trim(), Charset.forName("UTF-8"))); //$NON-NLS-1$ //$NON-NLS-2$
			mpe.addPart("username", new StringBody(activity.contactNameEdit.getText().toString().trim(), Charset.forName("UTF-8"))); //$NON-NLS-1$ //$NON-NLS-2$
			mpe.addPart("sex", new StringBody(activity.genderText.getText().toString().trim(), Charset.forName("UTF-8"))); //$NON-NLS-1$ //$NON-NLS-2$
			mpe.addPart("station_name", new StringBody(activity.stationNameText.getText().toString().trim(), Charset.forName("UTF-8"))); //$NON-NLS-1$ //$NON-NLS-2$
			mpe.addPart("traincode", new StringBody(activity.trainCodeEdit.getText().toString().trim(), Charset.forName("UTF-8"))); //$NON-NLS-1$ //$NON-NLS-2$
			mpe.addPart("unitname", new StringBody(activity.responsibleUnitEdit.getText().toString().trim(), Charset.forName("UTF-8"))); //$NON-NLS-1$ //$NON-NLS-2$
			mpe.addPart("create_time", new StringBody(activity.timeText.getText().toString().trim(), Charset.forName("UTF-8"))); //$NON-NLS-1$ //$NON-NLS-2$
			// "1" when isActive is true (CallbackSubmitClickListener), "0" when false
			// (NoCallbackSubmitClickListener).
			mpe.addPart("iscallback", new StringBody(activity.isActive ? "1" : "0", Charset.forName("UTF-8"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			mpe.addPart("yw_type", new StringBody(activity.complaintTypeText.getText().toString().trim(), Charset.forName("UTF-8"))); //$NON-NLS-1$ //$NON-NLS-2$
			mpe.addPart("yw_ly", new StringBody("移动APP投诉", Charset.forName("UTF-8"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// Each image slot is added only if its path is non-empty and points to an existing
			// regular file. Absent slots are left out, so image2 can be sent without image1.
			// imagePaths must have at least three entries; an index error is caught below and
			// yields null.
			if (!TextUtils.isEmpty(activity.imagePaths[0])) {
				File file = new File(activity.imagePaths[0]);
				if (file.exists() && file.isFile())
					mpe.addPart("image1", new FileBody(file)); //$NON-NLS-1$
			}
			if (!TextUtils.isEmpty(activity.imagePaths[1])) {
				File file = new File(activity.imagePaths[1]);
				if (file.exists() && file.isFile()) {
					mpe.addPart("image2", new FileBody(file)); //$NON-NLS-1$
				}
			}
			if (!TextUtils.isEmpty(activity.imagePaths[2])) {
				File file = new File(activity.imagePaths[2]);
				if (file.exists() && file.isFile()) {
					mpe.addPart("image3", new FileBody(file)); //$NON-NLS-1$
				}
			}
			httpPost.setEntity(mpe);
			// execute blocks on network I/O, which is why this method runs only from
			// doInBackground.
			final HttpResponse response = httpClient.execute(httpPost);
			final int SERVER_SUCCESS = 200;
			if (response.getStatusLine().getStatusCode() == SERVER_SUCCESS)
				return EntityUtils.toString(response.getEntity(), "UTF-8"); //$NON-NLS-1$
		}
		catch (final Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected String doInBackground(final Void... params) {
		return postComplaint();
	}
	
	@Override
	protected void onPostExecute(final String result) {
		super.onPostExecute(result);
		MessageProcessDlgUtil.getInstance().close();
		// A null result gets no message; the progress dialog has already been closed above, so the
		// user stays on the form.
		if (result != null) {
			final ResponseMessage res = new ResponseMessage();
			res.parse(result);
			ToastManager.getInstance().showMessage(activity,
					res.getHeader().getInfo());
			// This is the status inside the parsed response header, separate from the HTTP 200
			// already required in postComplaint.
			if ("200".equals(res.getHeader() //$NON-NLS-1$
					.getStatus())) {
				// The result is set before finish so the caller receives RESULT_OK, and the
				// bitmaps are recycled before the activity goes away.
				activity.setResult(Activity.RESULT_OK);
				ComplaintAddActivity.recycleBitmap(activity.photoBitmap1);
				ComplaintAddActivity.recycleBitmap(activity.photoBitmap2);
				ComplaintAddActivity.recycleBitmap(activity.photoBitmap3);
				activity.finish();
			}
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		// The progress dialog opens on the UI thread before the upload starts, and onPostExecute
		// closes it whatever the outcome.
		MessageProcessDlgUtil.getInstance().show(activity, null, "上传文件较大，可能需要几分钟时间。"); //$NON-NLS-1$
	}
}

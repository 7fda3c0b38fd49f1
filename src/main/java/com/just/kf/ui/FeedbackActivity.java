/*
 * Feedback form with name, phone and content fields and a text-only submit button in the right
 * toolbar. A tap validates the lengths and sends an a006_useradvise_add request. The reply is
 * shown as a toast, and the content is cleared on status "200". onResume refills name and phone
 * from the application's current user each time the page comes to the front.
 */
package com.just.kf.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.just.kf.R;
import com.just.kf.app.KFApplication;
import com.just.kf.net.RequestParams;
import com.just.kf.net.ResponseEvent;
import com.just.kf.net.request.ApiRequest;
import com.just.kf.net.request.RequestManager;
import com.just.kf.util.ToastManager;
import com.just.wxcsgd.message.ResponseMessage;

import org.json.ext.JSONObject;

public class FeedbackActivity extends BasicSherlockActivity implements
		View.OnClickListener {

	private ImageView backButton;
	private Button submitButton;
	private EditText nameEdit;
	private EditText phoneEdit;
	private EditText contentEdit;

	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		setContentView(R.layout.ac_feedback);

		nameEdit = (EditText) findViewById(R.id.et_feedback_name);
		phoneEdit = (EditText) findViewById(R.id.et_feedback_phone);
		contentEdit = (EditText) findViewById(R.id.et_feedback);
	}
	
	@Override
	protected final void onSetupLeftToolbar(LinearLayout container){
		super.onSetupLeftToolbar(container);
		backButton = createIconView(R.drawable.ic_back);
		backButton.setOnClickListener(this);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = (int) getResources().getDimension(
				R.dimen.button_back_left_margin);
		container.addView(backButton, lp);
	}
	
	
	
	@Override
	public final void onNetworkChanged(ResponseEvent event, int requestCode) {
		// Only request code 1 is handled, and only when its func matches the request sent from
		// this page.
		super.onNetworkChanged(event, requestCode);
		switch (requestCode) {
		case 1:
			ResponseMessage msg = (ResponseMessage) event.resObj;
			if ("a006_useradvise_add".equals(msg.getHeader().getFunc())) {
				ToastManager.getInstance().showMessage(this,
						msg.getHeader().getInfo());
				if ("200".equals(msg.getHeader().getStatus())) {
					// Only the content is cleared, leaving name and phone for another submission.
					contentEdit.setText("");
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected final void onSetupCenterToolbar(LinearLayout container){
		super.onSetupCenterToolbar(container);
		container.addView(createNavTitle(R.string.app_setting_feedback));
	}
	
	@Override
	protected final void onSetupRightToolbar(LinearLayout container){
		super.onSetupRightToolbar(container);
		submitButton = new Button(this);
		submitButton.setOnClickListener(this);
		submitButton.setText("提交");
		submitButton.setTextColor(getResources().getColorStateList(R.color.skin_bar_btn));
		// A null background leaves only the text, colored by the skin color state list.
		submitButton.setBackground(null);
		
		container.addView(submitButton);
	}
	
	@Override
	public void onClick(View v) {
		if (backButton == v) {
			finishWithAnimation();
		} else if (submitButton == v) {
			String userName = nameEdit.getText().toString();
			String phoneNumber = phoneEdit.getText().toString();
			String content = contentEdit.getText().toString();

			// Empty fields are checked before the length limits, without trimming, so a field of
			// spaces passes. Limits are 32 characters for name and phone and 256 for content; a
			// 257-character content gets the "too long" toast.
			if (userName.length() == 0 || phoneNumber.length() == 0
					|| content.length() == 0) {
				ToastManager.getInstance().showMessage(this, "请填写完整信息");
			} else if (userName.length() > 32) {
				ToastManager.getInstance().showMessage(this, "联系人姓名过长");
			} else if (phoneNumber.length() > 32) {
				ToastManager.getInstance().showMessage(this, "联系人电话号码过长");
			} else if (content.length() > 256) {
				ToastManager.getInstance().showMessage(this, "意见内容过长");
			} else {
				JSONObject params = RequestParams.buildJson("username", userName,
						"phone", phoneNumber, "content", content);

				ApiRequest request = new ApiRequest(
						"a006_useradvise_add", params, this);
				// Nothing blocks repeated taps; each valid tap submits another request.
				RequestManager.getInstance().submit(this, request);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so name or phone typed by the user is overwritten after returning
		// from another screen; the user number is used as the phone value.
		nameEdit.setText(KFApplication.getInstance().getUsername());
		phoneEdit.setText(KFApplication.getInstance().getUserNumber());
	}

}

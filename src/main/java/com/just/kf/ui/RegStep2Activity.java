/*
 * Second registration step: takes the mobile number, email and password handed over from the
 * previous screen and completes registration once the user enters an SMS check code. Both buttons
 * check that all three values arrived before they build a JSON request and submit it through
 * RequestManager, with this activity as the callback. Replies come back through onNetworkChanged
 * and are dispatched on the func name in the response header. The three values are written back in
 * onSaveInstanceState under the same keys that onContentCreated reads, so they survive recreation
 * of the activity.
 */
package com.just.kf.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.just.basicframework.util.AndroidUtil;
import com.just.basicframework.util.MD5Util;
import com.just.kf.R;
import com.just.kf.net.ResponseEvent;
import com.just.kf.net.RequestParams;
import com.just.kf.net.request.ApiRequest;
import com.just.kf.net.request.RequestManager;
import com.just.kf.util.ToastManager;
import com.just.wxcsgd.message.ResponseMessage;

import org.json.ext.JSONObject;

public class RegStep2Activity extends BasicSherlockActivity implements
		View.OnClickListener {

	private EditText checkCodeEdit;
	private ImageView backButton;
	private Button submitButton;
	private Button checkCodeButton;

	/**
	 * Filled only from the saved state or intent extras, never from an input field, so an empty
	 * value means the previous screen did not supply it.
	 */
	private String mobile;
	private String email;
	private String password;

	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);

		setContentView(R.layout.ac_reg_step_2);

		mobile = AndroidUtil.getString(savedInstanceState, getIntent(),
				"bk_mobile");
		email = AndroidUtil.getString(savedInstanceState, getIntent(),
				"bk_email");
		password = AndroidUtil.getString(savedInstanceState, getIntent(),
				"bk_password");

		checkCodeEdit = (EditText) findViewById(R.id.et_checkcode);
		submitButton = (Button) findViewById(R.id.btn_reg);
		checkCodeButton = (Button) findViewById(R.id.btn_checkcode);
		
		submitButton.setOnClickListener(this);
		checkCodeButton.setOnClickListener(this);

	}

	@Override
	protected final void onSetupLeftToolbar(LinearLayout topLinearLayout) {
		super.onSetupLeftToolbar(topLinearLayout);
		backButton = createIconView(R.drawable.ic_back);
		backButton.setOnClickListener(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = (int) getResources().getDimension(
				R.dimen.button_back_left_margin);
		topLinearLayout.addView(backButton, layoutParams);
	}

	@Override
	public final void onNetworkChanged(ResponseEvent event, int tag) {
		super.onNetworkChanged(event, tag);

		// Only events with tag 1 are inspected here; any other tag gets only the superclass
		// handling.
		if (tag == 1) {
			ResponseMessage response = (ResponseMessage) event.resObj;
			String command = response.getHeader().getFunc();

			if ("a006_userreg".equals(command)) {
				// Status is compared as the string "200". On success the server's info text is
				// shown and goHome2 leaves the flow. Any other status only shows the info, so the
				// user stays here and can correct the code and resubmit.
				if ("200".equals(response.getHeader().getStatus())) {
					ToastManager.getInstance().showMessage(this,
							response.getHeader().getInfo());
					goHome2();
				} else {
					ToastManager.getInstance().showMessage(this,
							response.getHeader().getInfo());
				}
			} else if ("a006_smsservice".equals(command)) {
				ToastManager.getInstance().showMessage(this,
						response.getHeader().getInfo());
			}
		}
	}

	@Override
	protected final void onSetupCenterToolbar(LinearLayout topLinearLayout) {
		super.onSetupCenterToolbar(topLinearLayout);
		View view = createNavTitle(R.string.reg_title_checkcode);
		topLinearLayout.addView(view);
	}

	@Override
	public void onClick(View view) {
		// The back icon is created in code rather than in the layout, so it is matched by identity
		// before the id switch.
		if (backButton == view) {
			finishWithAnimation();
		} else {
			switch (view.getId()) {
			case R.id.btn_checkcode:
				
				// A check code is useless without the rest of the registration data, so the
				// request is refused when any of the three handed-over values is empty.
				if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password) || TextUtils.isEmpty(mobile)) {
					ToastManager.getInstance().showResId(this,
							R.string.reg_no_info_hint);
				} else {
					
					
					// Only the mobile number goes to the server for the SMS request.
					JSONObject paramsM = RequestParams.buildJson(
							"usernumber", mobile,
							"type", "0");

					ApiRequest request = new ApiRequest("a006_sms_checkcode_sec", paramsM, this);
					RequestManager.getInstance().submit(this, request);
				}
				
				
				break;
			case R.id.btn_reg:
				// The input is trimmed, so a code of only spaces counts as empty and is rejected.
				String checkCode = checkCodeEdit.getText().toString().trim();

				if (TextUtils.isEmpty(checkCode)) {
					ToastManager.getInstance().showResId(this,
							R.string.reg_checkcode_hint);
				} else {
					if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password) || TextUtils.isEmpty(mobile)) {
						ToastManager.getInstance().showResId(this,
								R.string.reg_no_info_hint);
					} else {
						// The password is sent as its MD5 digest, never as typed. The flag is "0"
						// with the check code attached, the same shape RegisterActivity sends from
						// its mobile page.
						JSONObject paramsM = RequestParams.buildJson("email",
								email, "password", MD5Util.getMD5(password), "user_number",
								mobile, "checkcode", checkCode, "token", "", "flag", "0");

						ApiRequest request = new ApiRequest("a006_userreg", paramsM, this);
						RequestManager.getInstance().submit(this, request);
					}
				}
				break;
			default:
				break;
			}

		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys must match the ones read in onContentCreated, otherwise the values are lost on
		// recreation.
		outState.putString("bk_mobile", mobile);
		outState.putString("bk_email", email);
		outState.putString("bk_password", password);
	}
	
}

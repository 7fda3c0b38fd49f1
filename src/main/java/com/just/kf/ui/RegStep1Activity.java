/*
 * First registration step, now deprecated. "Next" validates mobile, email, password and its
 * confirmation in that order, then passes the three values to RegStep2Activity. The check-code
 * button asks the server to send an SMS code, but only for a mobile number that passes validation.
 * onNetworkChanged toasts the SMS reply. For an a006_userreg reply with status 200, it opens the
 * success screen with the email typed here.
 */
package com.just.kf.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.just.basicframework.util.VTypes;
import com.just.kf.R;
import com.just.kf.net.ResponseEvent;
import com.just.kf.net.RequestParams;
import com.just.kf.net.request.ApiRequest;
import com.just.kf.net.request.RequestManager;
import com.just.kf.util.ToastManager;
import com.just.wxcsgd.message.ResponseMessage;

import org.json.ext.JSONObject;

/**
 * 注册步骤一
 */
@Deprecated
public class RegStep1Activity extends BasicSherlockActivity implements View.OnClickListener {
	
	private ImageView backButton;
	private Button nextButton;
	private Button checkCodeButton;
	
	private EditText mobileEdit;	
	private EditText emailEdit;	
	private EditText passwordEdit;	
	private EditText confirmPasswordEdit;
	private EditText checkCodeEdit;	

	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		setContentView(R.layout.ac_reg_step_1);
		
		nextButton = (Button) findViewById(R.id.btn_next);
		checkCodeButton = (Button) findViewById(R.id.btn_checkcode);
		
		mobileEdit = (EditText) findViewById(R.id.et_mobile);	
		emailEdit = (EditText) findViewById(R.id.et_email);	
		passwordEdit = (EditText) findViewById(R.id.et_password);	
		confirmPasswordEdit = (EditText) findViewById(R.id.et_confirm_password);
		checkCodeEdit = (EditText) findViewById(R.id.et_checkcode);
		
		nextButton.setOnClickListener(this);
		checkCodeButton.setOnClickListener(this);
	}

	@Override
	protected final void onSetupLeftToolbar(LinearLayout btnLayout) {
		super.onSetupLeftToolbar(btnLayout);
		backButton = createIconView(R.drawable.ic_back);
		backButton.setOnClickListener(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.button_back_left_margin);
		btnLayout.addView(backButton, layoutParams);
	}
	
	@Override
	public final void onNetworkChanged(ResponseEvent responseEvent, int resultCode) {
		super.onNetworkChanged(responseEvent, resultCode);
		// Only resultCode 1 replies are read; other codes have no effect beyond the superclass
		// call.
		if(resultCode == 1){
			ResponseMessage responseMessage = (ResponseMessage) responseEvent.resObj;
			// The SMS reply's header info is shown whatever its status.
			if("a006_sms_checkcode".equals(responseMessage.getHeader().getFunc())){
				ToastManager.getInstance().showMessage(this, responseMessage.getHeader().getInfo());
			}else if("a006_userreg".equals(responseMessage.getHeader().getFunc())){
				if("200".equals(responseMessage.getHeader().getStatus())){
					Bundle extras = new Bundle();
					// The email is read from the field when the reply arrives, so it reflects the
					// field's text at that moment.
					extras.putString("bk_email", emailEdit.getText().toString().trim());
					startActivityWithExtras(RegSuccessActivity.class, extras);
				}else{
					ToastManager.getInstance().showMessage(this, responseMessage.getHeader().getInfo());
				}
			}
		}
	}

	@Override
	protected final void onSetupCenterToolbar(LinearLayout titleLayout) {
		super.onSetupCenterToolbar(titleLayout);
		titleLayout.addView(createNavTitle(R.string.reg_title));
	}

	@Override
	public void onClick(View button) {
		if(backButton == button){
			finishWithAnimation();
		}else {
			switch (button.getId()) {
				case R.id.btn_next:
					// Each check runs only if the previous one passed, and each failure shows its
					// own hint. The order is mobile format, email format, a password of at least
					// six characters after trimming, then an exact match with the trimmed
					// confirmation. Example: "  abc12  " trims to five characters and fails the
					// length check.
					String mobile = mobileEdit.getText().toString().trim();
					if(VTypes.isMobile(mobile)){
						String email = emailEdit.getText().toString().trim();
						if(VTypes.isEmail(email)){
							String password = passwordEdit.getText().toString().trim();
							if(password.length() >= 6){
								String confirmPassword = confirmPasswordEdit.getText().toString().trim();
								if(password.equals(confirmPassword)){
									Bundle extras = new Bundle();
									extras.putString("bk_mobile", mobile);
									extras.putString("bk_email", email);
									// Step two receives the trimmed password, not the raw field
									// text.
									extras.putString("bk_password", password);
									startActivityWithExtras(RegStep2Activity.class, extras);
								}else{
									ToastManager.getInstance().showResId(this, R.string.reg_confirm_password_v);
								}
							}else{
								ToastManager.getInstance().showResId(this, R.string.reg_password_v);
							}
						}else{
							ToastManager.getInstance().showResId(this, R.string.reg_email_v);
						}
					}else{
						ToastManager.getInstance().showResId(this, R.string.reg_mobile_v);
					}
					break;
				case R.id.btn_checkcode:
					// Reuses the mobile variable declared in the btn_next case; all cases of a
					// switch share one scope, so it is only assigned here.
					mobile = mobileEdit.getText().toString().trim();
					if(VTypes.isMobile(mobile)){
						// The mobile number is sent under the "username" key; the reply is handled
						// by the a006_sms_checkcode branch of onNetworkChanged.
						JSONObject params = RequestParams.buildJson("username", mobile);
						ApiRequest request = new ApiRequest("a006_sms_checkcode", params, this);
						RequestManager.getInstance().submit(this, request);
					}else{
						ToastManager.getInstance().showResId(this, R.string.reg_mobile_v);
					}
					break;
			}
		}
	}
}

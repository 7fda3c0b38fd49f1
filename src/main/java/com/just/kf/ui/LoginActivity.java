/*
 * Signs a user in. onClick checks that the username and password are not empty and submits
 * a006_userlogin with the password as an MD5 hash. onNetworkChanged handles the reply: on status
 * 200 it writes the entered credentials, the remember flag, the account JSON and a logged-in flag
 * to the private account_info preferences, updates the application object and sends a login
 * broadcast. It then either closes the page or, when bk_go_home was passed, opens the main screen
 * first. onContentCreated reads the same preferences to prefill the inputs.
 */
package com.just.kf.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.basicframework.util.AndroidUtil;
import com.just.basicframework.util.MD5Util;
import com.just.basicframework.widget.swicthbutton.SwitchButton;
import com.just.kf.R;
import com.just.kf.app.KFApplication;
import com.just.kf.net.RequestParams;
import com.just.kf.net.ResponseEvent;
import com.just.kf.net.request.ApiRequest;
import com.just.kf.net.request.RequestManager;
import com.just.kf.util.ToastManager;
import com.just.wxcsgd.message.ResponseMessage;

import org.json.ext.JSONObject;

public class LoginActivity extends BasicSherlockActivity implements View.OnClickListener {

	private ImageView backButton;
	
	private LinearLayout regFreeLayout;
	private LinearLayout forgotPassLayout;

	private EditText usernameInput, passwordInput;
	private SwitchButton rememberSwitch;
	private Button loginButton;
	
	/**
	 * Read from the bk_go_home value in saved state or the intent, false when absent. It decides
	 * where a successful login leads.
	 */
	private boolean goHome = false;
	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		
		setContentView(R.layout.ac_login);
		
		regFreeLayout = (LinearLayout) this.findViewById(R.id.ll_reg_free);
		forgotPassLayout = (LinearLayout) this.findViewById(R.id.ll_forgot_pass);
		usernameInput = (EditText) findViewById(R.id.et_username);
		passwordInput =  (EditText) findViewById(R.id.et_password);
		rememberSwitch = (SwitchButton) findViewById(R.id.sb_is_remenber);
		loginButton = (Button) findViewById(R.id.btn_login);

		regFreeLayout.setOnClickListener(this);	
		forgotPassLayout.setOnClickListener(this);
		loginButton.setOnClickListener(this);

		goHome = AndroidUtil.getBoolean(savedInstanceState, this.getIntent(), "bk_go_home", false);
		
		// Saved credentials fill the inputs only when remember-me was on at the last successful
		// login. Otherwise both inputs start empty.
		SharedPreferences prefs = this.getSharedPreferences("account_info", android.content.Context.MODE_PRIVATE);            
        
        String username =  prefs.getString("account_info_username", "");
        String pwd =  prefs.getString("account_info_pwd", "");        
        boolean isRemenberMe = prefs.getBoolean("account_info_remenber_me", false);
        
        rememberSwitch.setChecked(isRemenberMe);
        usernameInput.setText(isRemenberMe ? username : "");
        passwordInput.setText(isRemenberMe ? pwd : "");
	}

	@Override
	protected final void onSetupLeftToolbar(LinearLayout layout) {
		super.onSetupLeftToolbar(layout);
		backButton = createIconView(R.drawable.ic_back);
		backButton.setOnClickListener(this);
		
		LinearLayout.LayoutParams lp_left_1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp_left_1.leftMargin = (int) getResources().getDimension(
				R.dimen.button_back_left_margin);
		layout.addView(backButton, lp_left_1);
	}

	@Override
	public final void onNetworkChanged(ResponseEvent resObj, int msgType) {
		  String info = "onResponseMessage resObj=" + resObj + ",  msgType=" + msgType;
          super.onNetworkChanged(resObj, msgType);
		  
		// Only msgType 1 carries a ResponseMessage. Other types go no further than the superclass
		// call.
		if (msgType == 1) {
			  ResponseMessage response = (ResponseMessage) resObj.resObj;
			  
			  if ("200".equals(response.getHeader().getStatus())) {
				  //保存用户名密码
				  String username = this.usernameInput.getText().toString().trim();
				  String pwd = this.passwordInput.getText().toString().trim();  
				  boolean isRemember = rememberSwitch.isChecked();
				  
				  SharedPreferences settings = this.getSharedPreferences("account_info" , Activity.MODE_PRIVATE);
				  SharedPreferences.Editor editor = settings.edit();
				  editor.putBoolean("account_info_remenber_me", isRemember);
				  editor.putString("account_info_username", username);
				  editor.putString("account_info_pwd", pwd);

				  // With a body, the account JSON, its string form and its user_number are kept.
				  // Without one, the application's user name is left unchanged.
				  JSONObject repsonsBody = response.getBody();
				  if (repsonsBody != null) {
					  KFApplication.getInstance().setAccountInfo(response.getBody());
					  editor.putString("account_info_string", repsonsBody.toString());
					  
					  String userNumber = repsonsBody.optString("user_number");
					  KFApplication.getInstance().setUserName(userNumber);
					  String infos = "LOGIN:  "+ response.getBody().toString();
				  }

				  editor.putBoolean("account_info_is_login", true);
				  // commit writes the preferences synchronously before the logged-in state is set
				  // and announced.
				  editor.commit();
				  
				  KFApplication.getInstance().setLoggedIn(true);
				  // The application keeps the MD5 hash, the same form sent in the login request.
				  KFApplication.getInstance().setPassword(MD5Util.getMD5(pwd));
				  
				  Intent intent = new Intent();
				  // Receivers registered for this action are told that a login succeeded.
				  intent.setAction("com.just.kf.recevier.action.login");
				  sendBroadcast(intent);
				  
				  if (goHome) {
					  // 打开登录前所有页面已关闭（修改密码），先打开首页
					  startActivity2(MainSlidingPanelActivity.class);
					  goHome2();
					}else {
						finishWithAnimation();
					}						  			
			  } else {
				  ToastManager.getInstance().showMessage(this,response.getHeader().getInfo());
			  }
			}
	}		
	
	@Override
	protected final void onSetupCenterToolbar(LinearLayout layout) {
		super.onSetupCenterToolbar(layout);
		
		TextView tv_title = createNavTitle(R.string.login_title);
		layout.addView(tv_title);
		
	}	

	@Override
	public void onClick(View v) {
		if (backButton == v) {
			finishWithAnimation();
		}else {			
			switch (v.getId()) {
			case R.id.ll_reg_free:				
				startActivity2(RegisterActivity.class);
				break;
				
			case R.id.ll_forgot_pass:				
				startActivity2(FindPasswordActivity.class);				
				break;

			// Empty trimmed fields stop with a toast and send nothing. The trimmed password is
			// hashed with MD5Util before it is sent, and the reply arrives in onNetworkChanged.
			case R.id.btn_login:
				String usernameIn = this.usernameInput.getText().toString().trim();
	            if(usernameIn.length()==0){
	            	ToastManager.getInstance().showResId(this, R.string.login_username_v);
	            	
	                return;
	            }

	            String pwdIn = this.passwordInput.getText().toString().trim();
	            if(pwdIn.length()==0){
	            	ToastManager.getInstance().showResId(this, R.string.login_pass_v);
	                return;
	            }
	            
				//发送网络请求
				JSONObject reqObj = RequestParams.buildJson("username", usernameIn, "password", MD5Util.getMD5(pwdIn));				
				ApiRequest apiRequest = new ApiRequest(
						"a006_userlogin", reqObj, this);
				RequestManager.getInstance().submit(this, apiRequest);
				break;
				
			default:
				break;
			}
		}		
	}
}

/*
 * Registration screen with two swipeable pages: mobile with SMS check code, and email. Each submit
 * button validates only its own page's fields, stops at the first failure with a toast, and then
 * sends "a006_userreg" with flag "0" (mobile) or "1" (email). The same flag is attached to the
 * request as its local object, so onNetworkChanged can tell which page a reply belongs to. A
 * successful email registration opens RegSuccessActivity, while a successful mobile one shows the
 * server message and goes home. A successful check-code reply starts an SmsResendTimer on the
 * check-code button, and onDestroy stops it.
 */
package com.just.kf.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.just.basicframework.util.AndroidUtil;
import com.just.basicframework.util.MD5Util;
import com.just.basicframework.util.VTypes;
import com.just.kf.R;
import com.just.kf.adapter.ViewPagerAdapter;
import com.just.kf.net.ResponseEvent;
import com.just.kf.net.RequestParams;
import com.just.kf.net.request.ApiRequest;
import com.just.kf.net.request.RequestManager;
import com.just.kf.util.SmsResendTimer;
import com.just.kf.util.ToastManager;
import com.just.wxcsgd.message.ResponseMessage;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.ext.JSONObject;

public class RegisterActivity extends BasicSherlockActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private ImageView backButton;

	/**
	 * Fields of the mobile page; the email page has its own set below, so each page validates
	 * independently.
	 */
	private EditText emailByMobile;
	private EditText passwordByMobile;
	private EditText confirmPasswordByMobile;
	private EditText mobileByMobile;
	private EditText checkCodeByMobile;

	private EditText emailByEmail;
	private EditText passwordByEmail;
	private EditText confirmPasswordByEmail;
	private EditText mobileByEmail;

	private ViewPager viewPager;
	private ViewPagerAdapter pagerAdapter;
	private UnderlinePageIndicatorEx underlineIndicator;
	private View emailPage;
	private View mobilePage;
	/**
	 * Index 0 is the mobile page and index 1 the email page, which is the order the restored
	 * current_position refers to.
	 */
	private List<View> pages = new ArrayList<View>();
	/**
	 * Loaded from a string array and handed with pages to ViewPagerAdapter, so its entries should
	 * follow the same mobile-then-email order.
	 */
	private String[] titles = null;

	/**
	 * Kept in step by onPageSelected and saved so the same tab is reopened after recreation.
	 */
	private int currentPosition;

	private Button submitByEmailButton;
	private Button submitByMobileButton;
	private Button checkCodeByMobileButton;
	
	/**
	 * Created on the first successful check-code reply and reused for later ones.
	 */
	private SmsResendTimer checkCodeTimer = null;

	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);

		setContentView(R.layout.ac_register);

		titles = getResources().getStringArray(R.array.sa_reg_ways);

		// Pages are inflated without a parent because the pager adapter attaches them. Their
		// fields must be looked up on each page view, not on the activity.
		emailPage = LayoutInflater.from(this).inflate(R.layout.page_reg_by_email, null);
		mobilePage = LayoutInflater.from(this).inflate(R.layout.page_reg_by_mobile, null);

		mobileByMobile = (EditText) mobilePage.findViewById(R.id.et_mobile_by_mobile);
		checkCodeByMobile = (EditText) mobilePage.findViewById(R.id.et_checkcode_by_mobile);
		emailByMobile = (EditText) mobilePage.findViewById(R.id.et_email_by_mobile);
		passwordByMobile = (EditText) mobilePage.findViewById(R.id.et_password_by_mobile);
		confirmPasswordByMobile = (EditText) mobilePage.findViewById(R.id.et_confirm_password_by_mobile);
		submitByMobileButton = (Button) mobilePage.findViewById(R.id.btn_submit_by_mobile);
		checkCodeByMobileButton = (Button) mobilePage.findViewById(R.id.btn_checkcode_by_mobile);
		
		mobileByEmail = (EditText) emailPage.findViewById(R.id.et_mobile_by_email);
		emailByEmail = (EditText) emailPage.findViewById(R.id.et_email_by_email);
		passwordByEmail = (EditText) emailPage.findViewById(R.id.et_password_by_email);
		confirmPasswordByEmail = (EditText) emailPage.findViewById(R.id.et_confirm_password_by_email);
		submitByEmailButton = (Button) emailPage.findViewById(R.id.btn_submit_by_email);
		
		// Each field is restored only when the saved value is non-empty, so an empty entry leaves
		// the field as the layout defines it.
		String email_by_email = AndroidUtil.getString(savedInstanceState, getIntent(), "email_by_email");
		if (!TextUtils.isEmpty(email_by_email)) {
			emailByEmail.setText(email_by_email);
		}
		
		String mobile_by_email = AndroidUtil.getString(savedInstanceState, getIntent(), "mobile_by_email");
		if (!TextUtils.isEmpty(mobile_by_email)) {
			mobileByEmail.setText(mobile_by_email);
		}
		
		String mobile_by_mobile = AndroidUtil.getString(savedInstanceState, getIntent(), "mobile_by_mobile");
		if (!TextUtils.isEmpty(mobile_by_mobile)) {
			mobileByMobile.setText(mobile_by_mobile);
		}
		
		String check_code_by_mobile = AndroidUtil.getString(savedInstanceState, getIntent(), "check_code_by_mobile");
		if (!TextUtils.isEmpty(check_code_by_mobile)) {
			checkCodeByMobile.setText(check_code_by_mobile);
		}
		
		String email_by_majile = AndroidUtil.getString(savedInstanceState, getIntent(), "email_by_mobile");
		if (!TextUtils.isEmpty(email_by_majile)) {
			emailByMobile.setText(email_by_majile);
		}

		submitByEmailButton.setOnClickListener(this);
		submitByMobileButton.setOnClickListener(this);
		checkCodeByMobileButton.setOnClickListener(this);

		// Adding the mobile page first makes it tab 0, the default when no position is restored.
		pages.add(mobilePage);
		pages.add(emailPage);

		// UI logic
		pagerAdapter = new ViewPagerAdapter(titles, pages);

		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);

		final TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(viewPager);

		underlineIndicator = (UnderlinePageIndicatorEx) findViewById(R.id.underline_indicator);
		underlineIndicator.setViewPager(viewPager);
		underlineIndicator.setFades(false);
		// Page changes pass from the tab indicator to the underline indicator, and this activity
		// is registered on the underline indicator, so onPageSelected tracks the tab the user
		// picks.
		indicator.setOnPageChangeListener(underlineIndicator);
		underlineIndicator.setOnPageChangeListener(this);

		currentPosition = AndroidUtil.getInt(savedInstanceState, getIntent(), "current_position");

		// A negative restored position, for example -1, is clamped to 0, the mobile page.
		if (currentPosition < 0) {
			currentPosition = 0;
		}
		underlineIndicator.setCurrentItem(currentPosition);
		
	}

	@Override
	protected final void onSetupLeftToolbar(LinearLayout topLinearLayout) {
		super.onSetupLeftToolbar(topLinearLayout);
		backButton = createIconView(R.drawable.ic_back);
		backButton.setOnClickListener(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.button_back_left_margin);
		topLinearLayout.addView(backButton, layoutParams);
	}

	@Override
	public final void onNetworkChanged(ResponseEvent event, int tag) {
		super.onNetworkChanged(event, tag);
		if (tag == 1) {
			ResponseMessage response = (ResponseMessage) event.resObj;
			String command = response.getHeader().getFunc();
			String logMessage = "command :" + command;

			if ("a006_userreg".equals(command)) {
				// This is the flag onClick attached with setLocalObj: "1" for the email page and
				// "0" for the mobile page. Any other value, including null, leaves the reply
				// without a toast or navigation here.
				String flag = (String) response.getLocalObj();

				if ("1".equals(flag)) {

					if ("200".equals(response.getHeader().getStatus())) {
						Bundle bundle = new Bundle();
						// The email is read from the field when the reply arrives, not when the
						// request was sent, so an edit made in between is what the success screen
						// shows.
						bundle.putString("bk_email", emailByEmail.getText().toString().trim());
						bundle.putString("bk_reg_flag", "1");
						startActivityWithExtras(RegSuccessActivity.class, bundle);
					} else {
						ToastManager.getInstance().showMessage(this, response.getHeader().getInfo());
					}

				} else if ("0".equals(flag)) {

					if ("200".equals(response.getHeader().getStatus())) {

						ToastManager.getInstance().showMessage(this, response.getHeader().getInfo());
						goHome2();

					} else {
						ToastManager.getInstance().showMessage(this, response.getHeader().getInfo());
					}
				}
			} else if ("a006_smsservice".equals(command) || "a006_sms_checkcode_sec".equals(command)) {
				ToastManager.getInstance().showMessage(this, response.getHeader().getInfo());
				
				if("200".equals(response.getHeader().getStatus())){
					if (checkCodeByMobileButton != null) {
						// Reusing one timer means a second successful reply restarts the same
						// timer instead of creating another on the same button.
						if(this.checkCodeTimer == null) {
							this.checkCodeTimer = new SmsResendTimer(this.checkCodeByMobileButton);
						}
						this.checkCodeTimer.start();
					}
				} 
			}
		}
	}

	@Override
	protected final void onSetupCenterToolbar(LinearLayout topLinearLayout) {
		super.onSetupCenterToolbar(topLinearLayout);
		View view = createNavTitle(R.string.reg_title);
		topLinearLayout.addView(view);
	}

	@Override
	public void onClick(View view) {

		// The back icon is built in code, so it is matched by identity before the id switch.
		if (backButton == view) {
			finishWithAnimation();
		} else {

			switch (view.getId()) {
			case R.id.btn_submit_by_email:

				// Checks run in a fixed order: mobile, email, password length, then confirmation.
				// Each failure returns immediately, so only the first problem is reported.
				String mobile_email = mobileByEmail.getText().toString().trim();
				if (!VTypes.isMobile(mobile_email)) {

					ToastManager.getInstance().showResId(this, R.string.reg_mobile_v);
					return;
				}

				String second_email = emailByEmail.getText().toString().trim();
				if (!VTypes.isEmail(second_email)) {
					ToastManager.getInstance().showResId(this, R.string.reg_email_v);
					return;
				}

				String password_email = passwordByEmail.getText().toString().trim();
				// Length is measured after trimming, so "abc12" (5 characters) is rejected while
				// "abc123" passes.
				if (password_email.length() < 6) {
					ToastManager.getInstance().showResId(this, R.string.reg_password_v);
					return;
				}

				String confirm_password_email = confirmPasswordByEmail.getText().toString().trim();
				if (!password_email.equals(confirm_password_email)) {
					ToastManager.getInstance().showResId(this, R.string.reg_confirm_password_v);
					return;
				}

				// No SMS code is involved on the email page, so checkcode is empty. Flag "1"
				// selects this path, and the password is sent as its MD5 digest.
				JSONObject paramsE = RequestParams.buildJson("email", second_email, "password",
						MD5Util.getMD5(password_email), "user_number", mobile_email, "checkcode", "", "token", "",
						"flag", "1");

				ApiRequest requestEmail = new ApiRequest("a006_userreg", paramsE, this);
				// The local object mirrors the flag so onNetworkChanged routes the reply to the
				// email-page branch.
				requestEmail.setLocalObj((Object) "1");
				RequestManager.getInstance().submit(this, requestEmail);
				break;

			case R.id.btn_checkcode_by_mobile:

				// Requesting a code needs only a valid mobile number; the other fields are not
				// checked yet.
				String mobileC = mobileByMobile.getText().toString().trim();
				if (!VTypes.isMobile(mobileC)) {
					ToastManager.getInstance().showResId(this, R.string.reg_mobile_v);
					return;
				}

				JSONObject paramsM = RequestParams.buildJson(
						"usernumber", mobileC,
						"type", "0");

				ApiRequest request = new ApiRequest("a006_sms_checkcode_sec", paramsM, this);
				RequestManager.getInstance().submit(this, request);

				break;
			case R.id.btn_submit_by_mobile:
				
				String mobileM = mobileByMobile.getText().toString().trim();
				if (!VTypes.isMobile(mobileM)) {
					ToastManager.getInstance().showResId(this, R.string.reg_mobile_v);
					return;
				}

				// The code is only checked for being non-empty; its correctness is left to the
				// server.
				String checkCode = checkCodeByMobile.getText().toString().trim();
				if (TextUtils.isEmpty(checkCode)) {
					ToastManager.getInstance().showResId(this, R.string.reg_checkcode_hint);
					return;
				}

				String second_mobile = emailByMobile.getText().toString().trim();
				if (!VTypes.isEmail(second_mobile)) {
					ToastManager.getInstance().showResId(this, R.string.reg_email_v);
					return;
				}

				String password_mobile = passwordByMobile.getText().toString().trim();
				if (password_mobile.length() < 6) {
					ToastManager.getInstance().showResId(this, R.string.reg_password_v);
					return;
				}

				String confirm_password_mobile = confirmPasswordByMobile.getText().toString().trim();
				if (!password_mobile.equals(confirm_password_mobile)) {
					ToastManager.getInstance().showResId(this, R.string.reg_confirm_password_v);
					return;
				}

				// Same request shape as the email page, but with flag "0" and the SMS check code
				// filled in.
				JSONObject paramsMobile = RequestParams.buildJson("email", second_mobile, "password",
						MD5Util.getMD5(password_mobile), "user_number", mobileM, "checkcode", checkCode, "token", "",
						"flag", "0");

				ApiRequest requestMobile = new ApiRequest("a006_userreg", paramsMobile, this);
				// Marks the reply for the mobile-page branch, which shows the message and goes
				// home instead of opening the success screen.
				requestMobile.setLocalObj((Object) "0");
				RequestManager.getInstance().submit(this, requestMobile);

				break;
			default:
				break;
			}

		}
	}
	
	@Override
	protected void onDestroy() {
		// The timer exists only if a check-code reply succeeded, hence the null check.
		if(checkCodeTimer!=null){
			checkCodeTimer.stop();
		}
		super.onDestroy();
	}

	//viewpager interface
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// This is the only place the tracked position changes after startup.
		currentPosition = position;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys match those read in onContentCreated. The password fields are not written here.
		outState.putInt("current_position", currentPosition);
		// email_by_mobile
		outState.putString("email_by_mobile", emailByMobile.getText().toString().trim());
		// mobile_by_mobile
		outState.putString("mobile_by_mobile", mobileByMobile.getText().toString().trim());
		// check_code_by_mobile
		outState.putString("check_code_by_mobile", checkCodeByMobile.getText().toString().trim());
		// email_by_email
		outState.putString("email_by_email", emailByEmail.getText().toString().trim());
		// mobile_by_email
		outState.putString("mobile_by_email", mobileByEmail.getText().toString().trim());
	}

}

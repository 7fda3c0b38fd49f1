/*
 * Lets the user recover a password either by email or by SMS, on two swipeable pages.
 * onContentCreated puts both pages into a ViewPager with a tab indicator and an underline
 * indicator, and restores typed values and the selected page from the saved state or the launching
 * intent. onClick validates input and submits ApiRequests that name this activity as listener.
 * Replies come back through onNetworkChanged, which routes them by function name, or by the
 * request's local object, to handleCheckCodeResult or showResultDialog. onSaveInstanceState writes
 * the same keys that onContentCreated reads back.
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
import android.widget.RelativeLayout;

import com.just.basicframework.util.AndroidUtil;
import com.just.basicframework.util.VTypes;
import com.just.basicframework.widget.dialog.SimpleDialog;
import com.just.kf.R;
import com.just.kf.adapter.ViewPagerAdapter;
import com.just.kf.net.RequestParams;
import com.just.kf.net.ResponseEvent;
import com.just.kf.net.request.ApiRequest;
import com.just.kf.net.request.RequestManager;
import com.just.kf.util.SmsResendTimer;
import com.just.kf.util.ToastManager;
import com.just.wxcsgd.message.ResponseMessage;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.ext.JSONObject;

/**
 * 
 *         找回密码
 */
public class FindPasswordActivity extends BasicSherlockActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	/** 当前页面 */
	private int currentPosition;

	private ImageView backButton;
	private ViewPagerAdapter pagerAdapter;

	private View emailPage;
	private View mobilePage;

	private ViewPager pager;
	private UnderlinePageIndicatorEx underlineIndicator;
	/**
	 * Holds the email page at index 0 and the mobile page at index 1, the order the adapter shows
	 * them in; current_position refers to this order.
	 */
	private List pageList = new ArrayList();
	private String[] pageTitles = null;
	private EditText emailEdit;
	private EditText mobileEdit;
	private EditText checkCodeEdit;
	private Button checkCodeButton;
	private RelativeLayout emailLayout;
	private RelativeLayout mobileLayout;
	/**
	 * Created on the first successful code request and reused after that; stopped in onDestroy.
	 */
	private SmsResendTimer countDownHelper;

	/**
	 * Always toasts the server's info text. Only on status "200" does it start the countdown on
	 * the code button, creating the timer once and calling start on that same timer for later
	 * successes.
	 */
	private void handleCheckCodeResult(ResponseMessage message) {
		ToastManager.getInstance().showMessage(this, message.getHeader().getInfo());
		if("200".equals(message.getHeader().getStatus())) {
			if(checkCodeButton != null) {
				if(countDownHelper == null) {
					countDownHelper = new SmsResendTimer(checkCodeButton);
				}
				countDownHelper.start();
			}
		}

	}

	/** 跳转标志 */
	boolean resultSuccess = false;

	/**
	 * Resets resultSuccess, then sets it only when the status is "200" and the info text exactly
	 * matches the expected success string for the channel (SMS or email). In that case the message
	 * is replaced by a longer text, and the email variant fills in the typed address. Any other
	 * reply, including a "200" with different text, is shown unchanged. The OK listener receives
	 * this activity and the dialog.
	 */
	private void showResultDialog(ResponseMessage message, boolean isMobile) {
		resultSuccess = false;
		SimpleDialog dlg;
		String resultMessage = message.getHeader().getInfo();
		if("200".equals(message.getHeader().getStatus())) {
			if(isMobile) {
				if(getString(R.string.find_password_find_password_success_by_msg).equals(resultMessage)) {
					resultSuccess = true;
					resultMessage = getString(R.string.find_password_find_password_success_by_msg2);
				}
			} else {
				if(getString(R.string.find_password_find_password_success_by_email).equals(resultMessage)) {
					resultSuccess = true;
					// A missing email field gives an empty address in the formatted text.
					resultMessage = getString(R.string.find_password_find_password_success_by_email2, emailEdit == null ? "" : emailEdit.getText().toString());
				}
			}
		}
		// A new dialog is built for each reply rather than reused.
		dlg = new SimpleDialog(this, 0);
		dlg.setDlgTitle("提示").setMessage(resultMessage).setOkText("确定");
		dlg.setOnOKListener(new FindPasswordDismissListener(this, dlg));
		if(dlg != null) {
			// A failure to show the dialog is printed and otherwise ignored.
			try {
				dlg.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 找回成功并确认后关闭页面，回到登录
	 */
	void onSuccessConfirmed() {
		// Closes with the same animation the back button uses.
		finishWithAnimation();
	}

	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		setContentView(R.layout.ac_find_password);

		// Titles for the two pages, handed to the adapter in the same order as pageList.
		pageTitles = this.getResources().getStringArray(R.array.sa_find_password);

		emailPage = LayoutInflater.from(this).inflate(R.layout.page_find_password_by_email, null);
		mobilePage = LayoutInflater.from(this).inflate(R.layout.page_find_password_by_msg, null);
		emailEdit = (EditText) emailPage.findViewById(R.id.et_email);
		mobileEdit = (EditText) mobilePage.findViewById(R.id.et_mobile);
		checkCodeEdit = (EditText) mobilePage.findViewById(R.id.et_checkcode);
		checkCodeButton = (Button) mobilePage.findViewById(R.id.btn_checkcode);
		emailLayout = (RelativeLayout) emailPage.findViewById(R.id.rl_find_by_email);
		mobileLayout = (RelativeLayout) mobilePage.findViewById(R.id.rl_find_by_msg);

		// Each value is looked up in the saved state and the launching intent through AndroidUtil;
		// an empty or missing value leaves the field blank.
		String value = AndroidUtil.getString(savedInstanceState, getIntent(), "email");
		if(!TextUtils.isEmpty(value)) {
			emailEdit.setText(value);
		}
		value = AndroidUtil.getString(savedInstanceState, getIntent(), "mobile");
		if(!TextUtils.isEmpty(value)) {
			mobileEdit.setText(value);
		}
		value = AndroidUtil.getString(savedInstanceState, getIntent(), "check_code");
		if(!TextUtils.isEmpty(value)) {
			checkCodeEdit.setText(value);
		}

		pageList.add(emailPage);
		pageList.add(mobilePage);
		pagerAdapter = new ViewPagerAdapter(pageTitles, pageList);

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);

		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		underlineIndicator = (UnderlinePageIndicatorEx) findViewById(R.id.underline_indicator);

		underlineIndicator.setViewPager(pager);
		// With fading off, the underline stays visible instead of fading out.
		underlineIndicator.setFades(false);

		// The tab indicator forwards page changes to the underline indicator, which forwards them
		// to this activity, so onPageSelected keeps currentPosition in step with the pager.
		indicator.setOnPageChangeListener(underlineIndicator);
		underlineIndicator.setOnPageChangeListener(this);

		// A negative value falls back to 0, the email page.
		currentPosition = AndroidUtil.getInt(savedInstanceState, getIntent(), "current_position");
		if(currentPosition < 0) {
			currentPosition = 0;
		}
		underlineIndicator.setCurrentItem(currentPosition);

		// Each whole submit row acts as the button for its channel; the separate code button only
		// requests an SMS code.
		emailLayout.setOnClickListener(this);
		mobileLayout.setOnClickListener(this);
		checkCodeButton.setOnClickListener(this);
	}

	@Override
	protected final void onSetupLeftToolbar(LinearLayout layout) {
		super.onSetupLeftToolbar(layout);
		// The back icon is kept so that onClick can recognize it by identity and finish the
		// screen.
		backButton = createIconView(R.drawable.ic_back);
		backButton.setOnClickListener(this);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.button_back_left_margin);
		layout.addView(backButton, layoutParams);
	}

	@Override
	public final void onNetworkChanged(ResponseEvent event, int fromWhere) {
		super.onNetworkChanged(event, fromWhere);
		// Only replies with fromWhere 1 are handled here; other values get only the superclass
		// handling.
		if(1 == fromWhere) {
			ResponseMessage message = (ResponseMessage) event.resObj;
			if("a006_sms_checkcode_sec".equals(message.getHeader().getFunc())) {// 短信验证码
				handleCheckCodeResult(message);
			} else if("a006_findpwd".equals(message.getHeader().getFunc())) {// 找回密码
				// The SMS request marks itself with its func name as local object; the email
				// request sets none.
				showResultDialog(message, "a006_findpwd".equals(message.getLocalObj()));
			} else if("a006_smsservice".equals(message.getHeader().getFunc())) {
				// For a006_smsservice replies, the original request's local object tells a code
				// request apart from an SMS recovery.
				String func = (String) message.getLocalObj();
				if("a006_sms_checkcode_sec".equals(func)) {// 短信验证码
					handleCheckCodeResult(message);
				} else if("a006_findpwd".equals(func)) {
					showResultDialog(message, true);
				}
			}
		}

	}

	@Override
	protected final void onSetupCenterToolbar(LinearLayout layout) {
		super.onSetupCenterToolbar(layout);
		layout.addView(createNavTitle(R.string.find_password_title));
	}

	@Override
	public void onClick(View v) {
		if(backButton == v) {
			finishWithAnimation();
		} else {
			JSONObject jsonObject;
			ApiRequest request;
			String mobile, email, checkCode;
			switch (v.getId()) {
			case R.id.rl_find_by_email:
				// Email recovery sends type "0" with the trimmed address and sets no local object,
				// so the reply is shown as the email variant.
				email = emailEdit.getText().toString().trim();
				if(!VTypes.isEmail(email)) {
					ToastManager.getInstance().showResId(this, R.string.find_password_email_hint);
				} else {
					jsonObject = RequestParams.buildJson("type", "0", "email", email);
					request = new ApiRequest("a006_findpwd", jsonObject, this);
					RequestManager.getInstance().submit(this, request);
				}
				break;
			case R.id.btn_checkcode:
				mobile = mobileEdit.getText().toString().trim();
				if(!VTypes.isMobile(mobile)) {
					ToastManager.getInstance().showResId(this, R.string.find_password_mobile_hint);
				} else {
					// A code request marks itself with its function name as local object, so an
					// a006_smsservice reply can still be routed to handleCheckCodeResult.
					jsonObject = RequestParams.buildJson("usernumber", mobile, "type", "1");
					request = new ApiRequest("a006_sms_checkcode_sec", jsonObject, this);
					request.setLocalObj("a006_sms_checkcode_sec");
					RequestManager.getInstance().submit(this, request);
				}
				break;
			case R.id.rl_find_by_msg:
				mobile = mobileEdit.getText().toString().trim();
				if(!VTypes.isMobile(mobile)) {
					ToastManager.getInstance().showResId(this, R.string.find_password_mobile_hint);
				} else {
					// The mobile number is checked before the code, so a bad number is reported
					// first even when the code is also empty.
					checkCode = checkCodeEdit.getText().toString().trim();
					if(TextUtils.isEmpty(checkCode)) {
						ToastManager.getInstance().showResId(this, R.string.find_password_checkcode_hint);
					} else {
						jsonObject = RequestParams.buildJson("type", "1", "mobile", mobile,
								"checkcode", checkCode);
						request = new ApiRequest("a006_findpwd", jsonObject, this);
						// This local object is what makes showResultDialog treat the a006_findpwd
						// reply as the SMS variant.
						request.setLocalObj("a006_findpwd");
						RequestManager.getInstance().submit(this, request);
					}
				}
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the resend timer, if one was ever created, before the activity is torn down.
		if(countDownHelper != null) {
			countDownHelper.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Kept so that onSaveInstanceState can store the page and it can be selected again on
		// restore.
		currentPosition = position;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The keys match those read in onContentCreated; text is trimmed before saving.
		outState.putInt("current_position", currentPosition);
		outState.putString("email", emailEdit.getText().toString().trim());
		outState.putString("mobile", mobileEdit.getText().toString().trim());
		outState.putString("check_code", checkCodeEdit.getText().toString().trim());
	}

}

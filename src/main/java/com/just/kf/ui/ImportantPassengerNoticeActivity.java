/*
 * Shows the passenger notice page in a WebView before an important-passenger booking can start.
 * The order button is enabled only while the read switch is on. Tapping it opens the order-add
 * page with request code 16. When that page returns RESULT_OK, this page sets RESULT_OK itself and
 * finishes, which hands the success back to the list page that opened it.
 */
package com.just.kf.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.just.basicframework.ui.ProgressWebView;
import com.just.basicframework.util.AndroidUtil;
import com.just.basicframework.widget.swicthbutton.SwitchButton;
import com.just.kf.R;
import com.just.kf.app.KFApplication;
import com.just.kf.util.ToastManager;

public class ImportantPassengerNoticeActivity extends
		BasicSherlockActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private ImageView backButton;

	ProgressWebView progressWebView;

	private WebView webView;

	/**
	 * Fixed at true, so onContentCreated always takes the thin-bar progress branch.
	 */
	private boolean useBarProgress = true;

	/* 旅客通知书文案阅读是否确认 */
	private SwitchButton readSwitch;
	/* 去预约按钮 */
	private Button orderButton;

	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);

		setContentView(R.layout.ac_important_passenger_notice);

		readSwitch = (SwitchButton) this.findViewById(R.id.sb_is_read);
		orderButton = (Button) this.findViewById(R.id.btn_order);
		readSwitch.setOnCheckedChangeListener(this);
		orderButton.setOnClickListener(this);

		this.progressWebView = (ProgressWebView) this
				.findViewById(R.id.pwv_contain);

		if (useBarProgress) {
			progressWebView.setProgressStyle(2);
			// A 3 dp bar that is hidden 1000 ms after loading ends.
			progressWebView.setBarHeight(AndroidUtil.dip2px(3.0F));
			progressWebView.setHideDelay(1000);
			progressWebView.init();
		} else {
			progressWebView.setProgressStyle(1);
			progressWebView.init();
		}

		webView = (WebView) this.findViewById(R.id.wv_client);
		// SINGLE_COLUMN keeps the notice text in one column to fit the screen width.
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		webView
				.setWebChromeClient(new ImportantPassengerNoticeChromeClient(
						this));
	
		// The URL comes from the application object. When it is empty a toast is shown and nothing
		// is loaded.
		String htmlUrl = KFApplication.getInstance().getHtmlUrl2();
		if (TextUtils.isEmpty(htmlUrl)) {
			ToastManager.getInstance()
					.showMessage(this, "抱歉， 相关的内容暂时不能查看");
		} else {
			webView.loadUrl(htmlUrl);
		}
	}

	@Override
	protected final void onSetupLeftToolbar(LinearLayout layout) {
		super.onSetupLeftToolbar(layout);
		backButton = this.createIconView(R.drawable.ic_back);
		backButton.setOnClickListener(this);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = (int) getResources().getDimension(
				R.dimen.button_back_left_margin);
		layout.addView(backButton, layoutParams);
	}

	@Override
	protected final void onSetupCenterToolbar(LinearLayout layout) {
		super.onSetupCenterToolbar(layout);
		layout.addView(this
				.createNavTitle(R.string.important_passenger_notice_title));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 16 is the request code used when the order button opens the order-add page.
		if (requestCode == 16
				&& resultCode == RESULT_OK) {
			// 预约提交成功后将结果回传给上一页面
			this.setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Keeps the order button's enabled state equal to the switch. Its state before the first
		// change comes from the layout.
		this.orderButton.setEnabled(isChecked);
	}

	@Override
	public void onClick(View v) {

		if (backButton == v) {
			this.finishWithAnimation();
		} else {
			// Any view other than the back button is dispatched by id, and only the order button
			// is handled.
			switch (v.getId()) {
			case R.id.btn_order:

				startActivityForResult2(
						ImportantPassengerOrderAddActivity.class,
						16);
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

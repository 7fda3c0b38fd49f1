/*
 * Shows one web page in a WebView. The URL and title are read from saved state or the launching
 * intent under the bk_web_viewer_url and bk_web_viewer_title keys. onContentCreated reads them,
 * sets up the ProgressWebView bar and the WebView with JavaScript enabled, and loads the URL. The
 * toolbar hooks add a back icon, the title, and a share icon that appears only when the
 * bk_web_viewer_share extra is "0". Sharing hands title, shareText and url to ShareHelper, and the
 * back key steps through the WebView history before leaving.
 */
package com.just.kf.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.just.basicframework.ui.ProgressWebView;
import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;
import com.just.kf.util.ShareHelper;
import com.just.kf.util.ToastManager;

public class WebViewerActivity extends BasicSherlockActivity implements View.OnClickListener{
	ProgressWebView progressWebView ;  //系统进度条
	private String title;
	String url;
	/**
	 * Starts as "" rather than null so that the length check in onClick works before any text
	 * arrives.
	 */
	String shareText = "";
	WebView webView;
	/**
	 * Picks between two progress looks: style 2 with a 3 dp bar and a hide delay of 1000, or style
	 * 1 with its defaults.
	 */
	private boolean useThickProgress = true;
	/**
	 * Stays false unless the share extra equals "0"; onSetupRightToolbar reads it, so it must be
	 * set before that hook runs or no share icon appears.
	 */
	private boolean shareEnabled = false;
	private ShareHelper shareHelper;
	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		setContentView(R.layout.ac_webviewer);
		url = AndroidUtil.getString(savedInstanceState, getIntent(),
				"bk_web_viewer_url");
		title = AndroidUtil.getString(savedInstanceState, getIntent(),
				"bk_web_viewer_title");
		// Any exception while reading the share flag is printed and leaves sharing off.
		try {
			String share= AndroidUtil.getString(savedInstanceState, getIntent(),
					"bk_web_viewer_share");
			// Putting the literal first means a missing (null) share value simply leaves sharing
			// off.
			if("0".equals(share)){
				shareEnabled = true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		shareHelper = new ShareHelper(WebViewerActivity.this);
		String s = "url:  " + url;
		progressWebView = (ProgressWebView)findViewById(R.id.pwv_contain);

		if (useThickProgress) {
			progressWebView.setProgressStyle(2);
			progressWebView.setBarHeight(AndroidUtil.dip2px(3));
			progressWebView.setHideDelay(1000);
			// In both branches init() comes after the style setters.
			progressWebView.init();
		}
		else{
			progressWebView.setProgressStyle(1);
			progressWebView.init();
		}

		webView = (WebView) findViewById(R.id.wv_client);
		WebSettings webSettings = webView.getSettings();
		if (Build.VERSION.SDK_INT < 19) {
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  //只适用于4.4以前
		}
		webSettings.setJavaScriptEnabled(true);
		// WebViewerClient keeps link navigation inside this WebView rather than handing it to
		// another app; WebViewChromeClient shows the progress and takes the page title as share text.
		webView.setWebViewClient(new WebViewerClient(this));
		webView.setWebChromeClient(new WebViewChromeClient(this));
		webView.loadUrl(url);

	}

	@Override
	protected final void onSetupLeftToolbar(LinearLayout l) {
		super.onSetupLeftToolbar(l);
		backButton = createIconView(R.drawable.ic_back);
		backButton.setOnClickListener(this);;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = (int) getResources().getDimension(
				R.dimen.button_back_left_margin);
		l.addView(backButton, lp);

	}
	@Override
	protected final void onSetupCenterToolbar(LinearLayout l) {
		super.onSetupCenterToolbar(l);
		// The title read in onContentCreated is used as is; it is null when neither saved state
		// nor the intent holds it.
		View titleBarView = createTextView(R.layout.jbf_nav_title, title);
		l.addView(titleBarView);
	}
	private ImageView shareButton;
	@Override
	protected final void onSetupRightToolbar(LinearLayout l) {
		super.onSetupRightToolbar(l);
		if (shareEnabled) {
			shareButton = createIconView(R.drawable.share_selector);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, AndroidUtil.dip2px(10), 0);
			shareButton.setLayoutParams(lp);
			l.addView(shareButton);
			shareButton.setOnClickListener(this);
		}
	}
	private ImageView backButton;
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	public void onClick(View view) {
		// shareButton is null when sharing is off, so that branch can only match while the icon
		// exists.
		if(backButton == view) {
			finishWithAnimation();
		}	else if (view == shareButton) {
			// shareText stays empty until WebViewChromeClient receives the page title; until then
			// tapping share only shows the loading toast.
			if (shareText.length() == 0) {
				ToastManager.getInstance().showMessage(this, "分享内容正在加载中");
			} else {
				ToastManager.getInstance().cancel();
				shareHelper.showWithUrl(title, shareText, url);
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听返回键  
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			// Only the first back event (repeat count 0) is handled. It pops WebView history while
			// there is any and finishes the activity only when there is none.
			if (webView.canGoBack()) {
				webView.goBack(); // goBack()表示返回WebView的上一页面
				return false;
			}
			finish();// 结束当前页面
		}
		return false;
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same keys onContentCreated reads first. The share flag is not saved
		// here.
		outState.putString("bk_web_viewer_url", url);
		outState.putString("bk_web_viewer_title", title);
	}
}

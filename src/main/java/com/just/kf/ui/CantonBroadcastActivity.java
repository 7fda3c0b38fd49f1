/*
 * Web screen that loads the page named by the broadcast_url string resource into a WebView, with a
 * ProgressWebView set up for loading progress. onContentCreated sets up the progress view and the
 * WebSettings (JavaScript, GBK default encoding, DOM storage, app cache in the cache dir, hidden
 * zoom buttons) and attaches the activity's own client classes. The toolbar holds a back icon and
 * a fixed title. The back key compares currentUrl with homeUrl: away from home it reloads the home
 * page, at home or with no recorded URL it finishes. The page is reloaded each time the activity
 * pauses.
 */
package com.just.kf.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.just.basicframework.ui.ProgressWebView;
import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

/** 广铁播报 */
public class CantonBroadcastActivity extends BasicSherlockActivity implements View.OnClickListener {

	private ImageView backButton;
	private String title = "广铁播报";
	/**
	 * Fixed at true, so onContentCreated always takes the first progress style branch.
	 */
	private boolean useProgressBar = true;

	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		setContentView(R.layout.ac_webviewer);
		progressWebView = (ProgressWebView) findViewById(R.id.pwv_contain);
		// Both styles call init after their own settings; only style 2 sets a bar height and a
		// hide delay.
		if (useProgressBar) {
			progressWebView.setProgressStyle(2);
			// 3dp converted to pixels for the bar height.
			progressWebView.setBarHeight(AndroidUtil.dip2px(3.0F));
			progressWebView.setHideDelay(1000);
			progressWebView.init();
		} else {
			progressWebView.setProgressStyle(1);
			progressWebView.init();
		}
		// A separate view from progressWebView; all loading and settings apply to this one.
		webView = (WebView) findViewById(R.id.wv_client);
		WebSettings settings = webView.getSettings();
		// 缩放至屏幕大小
		settings.setLoadWithOverviewMode(true);
		// 适应内容大小
		settings.setUseWideViewPort(true);
		// 设置支持JavaScript
		settings.setJavaScriptEnabled(true);
		// 设置页面编码
		settings.setDefaultTextEncodingName("GBK");
		// 支持多窗口打开
		settings.setSupportMultipleWindows(true);
		// 图片自动加载
		settings.setLoadsImagesAutomatically(true);

		// 启用数据库
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		// 缓存到本地
		settings.setAppCacheEnabled(true);
		// The app cache goes in the app's private cache directory.
		String dir = getApplicationContext().getCacheDir().getAbsolutePath();
		settings.setAppCachePath(dir);

		// 设置可以访问文件
		settings.setAllowFileAccess(true);

		// 隐藏 缩放控件
		if (Build.VERSION.SDK_INT >= 11) {
			// setDisplayZoomControls exists from API 11; older versions swap WebView's private
			// mZoomButtonsController field for a controller whose zoom controls are GONE.
			settings.setDisplayZoomControls(false);
		} else {
			// 使用反射的方式：
			Class<?> classType;
			Field field;
			// Any reflection failure is only printed, leaving the default zoom buttons in place.
			try {
				classType = WebView.class;
				field = classType.getDeclaredField("mZoomButtonsController");
				field.setAccessible(true);
				ZoomButtonsController zoomButtonsController = new ZoomButtonsController(webView);
				zoomButtonsController.getZoomControls().setVisibility(View.GONE);
				try {
					field.set(webView, zoomButtonsController);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}

			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		WebSettings webSettings = webView.getSettings();
		// SINGLE_COLUMN layout is applied only below API 19.
		if (Build.VERSION.SDK_INT < 19) {
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		}

		webView.setWebViewClient(new CantonBroadcastWebViewClient(this));
		webView.setWebChromeClient(new CantonBroadcastChromeClient(this));

		// Kept so onKeyDown can tell whether the WebView is on the home page.
		homeUrl = getString(R.string.broadcast_url);
		webView.loadUrl(homeUrl);

	}

	@Override
	protected final void onSetupLeftToolbar(LinearLayout leftToolbar) {
		super.onSetupLeftToolbar(leftToolbar);
		backButton = createIconView(R.drawable.ic_back);
		backButton.setOnClickListener(this);
		LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The dimension is cut to whole pixels for the margin.
		rp.leftMargin = (int) getResources().getDimension(R.dimen.button_back_left_margin);
		leftToolbar.addView(backButton, rp);
	}

	@Override
	protected final void onSetupCenterToolbar(LinearLayout centerToolbar) {
		super.onSetupCenterToolbar(centerToolbar);
		// Uses the title field directly rather than a string resource.
		TextView titleTV = createTextView(R.layout.jbf_nav_title, title);
		centerToolbar.addView(titleTV);
	}

	@Override
	public void finish() {
		super.finish();
	}

	public void onClick(View v) {
		if (backButton == v) {
			finishWithAnimation();
		}
	}

	ProgressWebView progressWebView;
	WebView webView;
	String homeUrl;
	/**
	 * Compared with homeUrl on the back key; null counts as being at home.
	 */
	String currentUrl;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 非首页时，返回首页，首页则finish
			if (currentUrl != null && !currentUrl.equals(homeUrl)) {
				webView.loadUrl(homeUrl);
			} else {
				// Plain finish, so the base class's slide-out animation is not applied here.
				finish();
			}
		}
		return false;
	}

	int pageIndex = 1;
	ArrayList<String> history = new ArrayList<String>();

	/** hide some page elements and the list markers */
	public static void hideWebPageElements(WebView view) {
		// Runs as a javascript: URL in the page: it hides the first div inside the element with id
		// wx_single, then removes the bullet style of every ul; if no element has that id, the
		// script stops there and the list markers are not changed.
		StringBuilder script = new StringBuilder();
		script.append("javascript:");

		script.append("var div = document.getElementById('wx_single');\n");
		script.append("var aAll = div.getElementsByTagName('div');\n");
		script.append("aAll[0].style.display = 'none';\n");

		// ul<li图标
		script.append("var ul = document.getElementsByTagName('ul');\n");
		script.append("for (var i = ul.length - 1; i >= 0; i--) {\n");
		script.append("        ul[i].style.listStyle = 'none';\n");
		script.append("};");

		view.loadUrl(script.toString());
	}

	@Override
	protected void onPause() {
		// The page is reloaded before the superclass pause step.
		webView.reload();
		super.onPause();
	}
}

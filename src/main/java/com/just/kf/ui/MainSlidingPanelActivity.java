/*
 * Runs the main screen, a sliding pane with a menu fragment beside a content fragment, and routes
 * network, location and key events to them. onCreate paints a screen-sized gradient and registers
 * three broadcast receivers, which onDestroy unregisters. It also adds both fragments, hooks the
 * slide listener, starts sync and message-count threads, may request an update check, and starts
 * location. onNetworkChanged sends each response, by its command name, either to the update dialog
 * or to a content-fragment handler. A weather request needs a saved city; without one, location
 * starts and waitingForLocation lets a location callback finish or cancel the refresh.
 */
package com.just.kf.ui;

import android.app.Activity;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.just.basicframework.ui.SlidingPaneLayout;
import com.just.basicframework.util.AndroidUtil;
import com.just.basicframework.widget.dialog.SimpleDialog;
import com.just.kf.R;
import com.just.kf.app.KFApplication;
import com.just.kf.net.RequestParams;
import com.just.kf.net.ResponseEvent;
import com.just.kf.net.request.ApiRequest;
import com.just.kf.net.request.RequestManager;
import com.just.kf.service.DataSyncTask;
import com.just.kf.service.MessageCountTask;
import com.just.kf.util.AppPrefs;
import com.just.kf.util.LocationCallback;
import com.just.kf.util.LocationHelper;
import com.just.kf.util.ToastManager;
import com.just.wxcsgd.message.ResponseMessage;
import com.just.wxcsgd.util.DateUtil;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import org.json.ext.JSONObject;

public class MainSlidingPanelActivity extends BasicSherlockActivity implements
		LocationCallback {

	private static final String TAG = MainSlidingPanelActivity.class
			.getSimpleName();

	SlidingPaneLayout slidingPane;
	MainMenuFragment menuFragment;
	MainContentFragment contentFragment;
	protected DisplayMetrics displayMetrics;
	protected float slideDistance;

	/**
	 * Static handle to the main screen, assigned near the end of onCreate to the instance being
	 * created.
	 */
	public static Activity mainActivity;
	private boolean exitConfirmed = false;

	/**
	 * Two back presses less than this many milliseconds apart exit the app; starting
	 * lastBackPressTime at 0 makes the first press always show the hint instead.
	 */
	private long exitIntervalMillis = 2000;
	private long lastBackPressTime = 0;

	/**
	 * Lets the first slide event pause the content's ad carousel once; it is cleared before the
	 * call, and SlidingPanelListener sets it again when the panel closes.
	 */
	protected boolean needsContentInit = true;

	private SlidingPanelLoginReceiver loginReceiver = null;
	private SlidingPanelMessageCountReceiver messageCountReceiver = null;
	private SlidingPanelPushCountReceiver pushMessageReceiver = null;

	// 根据侧滑进度缩放并平移菜单和主界面
	static void applySlideOffset(MainSlidingPanelActivity activity,
			float slideOffset) {
		// Nothing moves until both fragments exist, since both views are read below; slideOffset
		// runs from 0 with the menu hidden (alpha 0) to 1 with it fully shown.
		if (activity.contentFragment != null && activity.menuFragment != null) {
			if (activity.contentFragment != null && activity.needsContentInit) {
				activity.needsContentInit = false;
				activity.contentFragment.pauseAdFlow();
			}
			View menuView = activity.menuFragment.getMenuView();
			View contentView = activity.contentFragment.getRootView();
			// Content shrinks from 1.0 at offset 0 to 0.8 at offset 1, pinned at its left edge and
			// vertical middle.
			float contentScale = 1.0F - 0.2F * slideOffset;
			// slideDistance is a tenth of the height, so this is about 1 - 0.2 * (1 - offset):
			// e.g. 0.8 at offset 0, 0.9 at 0.5, 1.0 at 1, the reverse of the content scale.
			float menuScale = 1.0F - (1.0F - slideOffset)
					* activity.slideDistance * 2.0F
					/ activity.displayMetrics.heightPixels;
			float menuOffset = AndroidUtil.dip2px(80.0F);
			// Equals -80dp * (1 - offset): the menu starts 80dp left of its place and reaches 0
			// when fully open.
			float menuTranslation = menuOffset * slideOffset + -menuOffset;
			int pivotY = activity.displayMetrics.heightPixels / 2;
			// API 11 and up set view properties directly; older devices reach the same values
			// through NineOldAndroids animators.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {// API 11
				activity.contentFragment.setMenuAlpha(1.0F - slideOffset);
				contentView.setScaleX(contentScale);
				contentView.setScaleY(contentScale);
				contentView.setPivotX(0.0F);
				contentView.setPivotY(pivotY);
				menuView.setTranslationX(menuTranslation);
				menuView.setScaleX(menuScale);
				menuView.setScaleY(menuScale);
				menuView.setPivotX(0.0F);
				menuView.setPivotY(pivotY);
				menuView.setAlpha(slideOffset);
			} else {
				// 低版本使用 NineOldAndroids 动画
				activity.contentFragment.setMenuAlpha(1.0F - slideOffset);
				AnimatorSet contentSet = new AnimatorSet();
				contentSet.playTogether(
						ObjectAnimator.ofFloat(contentView, "scaleX",
								new float[] { contentScale }),
						ObjectAnimator.ofFloat(contentView, "scaleY",
								new float[] { contentScale }),
						ObjectAnimator.ofFloat(contentView, "pivotX",
								new float[] { 0.0F }),
						ObjectAnimator.ofFloat(contentView, "pivotY",
								new float[] { pivotY }));
				// The 10 ms duration makes each slide event land its values almost at once; a new
				// set is started for every event.
				contentSet.setDuration(10L).start();
				AnimatorSet menuSet = new AnimatorSet();
				menuSet.playTogether(
						ObjectAnimator.ofFloat(menuView, "translationX",
								new float[] { menuTranslation }),
						ObjectAnimator.ofFloat(menuView, "alpha",
								new float[] { slideOffset }),
						ObjectAnimator.ofFloat(menuView, "scaleX",
								new float[] { menuScale }),
						ObjectAnimator.ofFloat(menuView, "scaleY",
								new float[] { menuScale }),
						ObjectAnimator.ofFloat(menuView, "pivotX",
								new float[] { 0.0F }),
						ObjectAnimator.ofFloat(menuView, "pivotY",
								new float[] { pivotY }));
				menuSet.setDuration(10L).start();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate runs, so it is already in place for anything the base class
		// does there.
		customActionBarEnabled = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_main_sliding_panel);

		// 设置整体渐变色背景
		int aRGB = 255;
		int rRGB = 75;
		int gRGB = 51;
		int bRGB = 90;
		// Six colours matched one to one with the six stops in positions; e.g. the third is (131,
		// 85, 102) from rRGB = 75.
		int[] colors = { Color.argb(aRGB, rRGB, gRGB, bRGB),
				Color.argb(aRGB, 103, 68, 96),
				Color.argb(aRGB, rRGB + 56, rRGB + 10, 102),
				Color.argb(aRGB, rRGB + 95, rRGB + 61, rRGB + 44),
				Color.argb(aRGB, 170, 119, rRGB + 44),
				Color.argb(aRGB, rRGB, rRGB - 24, rRGB + 15), };
		float[] positions = { 0.0f, 0.16f, 0.29f, 0.58f, 0.80f, 1.0f };

		Bitmap gradientBitmap = AndroidUtil.getLinearGradientBitmap(colors,
				positions, AndroidUtil.getScreenWidth(this),
				AndroidUtil.getScreenHeight(this));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {// API 16
			findViewById(R.id.fl_main).setBackground(
					new BitmapDrawable(getResources(), gradientBitmap));
		} else {
			findViewById(R.id.fl_main).setBackgroundDrawable(
					new BitmapDrawable(getResources(), gradientBitmap));
		}

		// Each receiver registered here is unregistered in onDestroy; the action strings must
		// match what the senders broadcast.
		loginReceiver = new SlidingPanelLoginReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.just.kf.recevier.action.login");
		registerReceiver(loginReceiver, intentFilter);

		messageCountReceiver = new SlidingPanelMessageCountReceiver(this);
		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction("com.just.kf.recevier.action.message.count");
		registerReceiver(messageCountReceiver, intentFilter2);

		pushMessageReceiver = new SlidingPanelPushCountReceiver(this);
		IntentFilter intentFilter3 = new IntentFilter();
		intentFilter3.addAction("com.just.kf.recevier.action.push.message.count");
		registerReceiver(pushMessageReceiver, intentFilter3);

		// 屏幕信息
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Integer division before the float store, e.g. a 1920-pixel height gives 192.
		slideDistance = displayMetrics.heightPixels / 10;

		// 导航菜单 和 主界面 Fragment
		menuFragment = new MainMenuFragment();
		contentFragment = new MainContentFragment();

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction tx = fm.beginTransaction();
		tx.replace(R.id.fl_spl_menu, menuFragment);
		tx.replace(R.id.fl_spl_content, contentFragment);
		// The commit is asynchronous, so the fragments may have no views yet when onCreate
		// returns; applySlideOffset and the weather handlers therefore check for null.
		tx.commit();

		slidingPane = (SlidingPaneLayout) findViewById(R.id.spl_view);
		slidingPane.setSliderFadeColor(getResources().getColor(
				android.R.color.transparent));
		slidingPane.setPanelSlideListener(new SlidingPanelListener(this));

		// 数据同步
		Thread dataSyncTaskThread = new Thread(new DataSyncTask(this));
		// Both tasks run on fresh threads started on every onCreate and are never joined.
		dataSyncTaskThread.start();

		// 获取新的消息数量
		Thread messageCountTaskThread = new Thread(new MessageCountTask(this));
		messageCountTaskThread.start();

		// 自动更新
		if (AppPrefs.isUpdateAppCanceled(this)
				&& (System.currentTimeMillis() - AppPrefs
						.getUpdateAppCancelTime(this) > 6 * 60 * 60 * 1000L)) {
			// 用户点击稍候提醒，但是间隔了6小时
			AppPrefs.setUpdateAppCanceled(this, false);// 自动更新标志重新重置
		}
		// Asks the server only if the user has not chosen "later", or chose it over 6 hours
		// (21,600,000 ms) ago and the flag was just cleared above; the reply comes back to
		// onNetworkChanged.
		if (!(AppPrefs.isUpdateAppCanceled(this))) {
			// 新版本APP更新检查
			JSONObject reqjson = RequestParams.buildJson("osType", "android",
					"version", AndroidUtil.getVersionName(this));
			ApiRequest request = new ApiRequest("a006_check_app_version",
					reqjson, this);
			RequestManager.getInstance().submit(this, request);
		}

		// 滑动面板布局完成后执行初始化
		slidingPane.post(new SlidingPanelInitTask(this));

		mainActivity = this;

		// 定位
		LocationHelper.getInstance().startLocation(this, this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainSlidingPanelActivity.class.getName();
		// Each receiver is unregistered only if onCreate got far enough to create it.
		if (loginReceiver != null) {
			unregisterReceiver(loginReceiver);
		}
		if (messageCountReceiver != null) {
			unregisterReceiver(messageCountReceiver);
		}
		if (pushMessageReceiver != null) {
			unregisterReceiver(pushMessageReceiver);
		}

	}

	@Override
	public final void onNetworkChanged(ResponseEvent responseEvent,
			int resultCode) {
		super.onNetworkChanged(responseEvent, resultCode);
		// resultCode 1 carries a ResponseMessage routed by its header func name; 2 only resets the
		// content's refresh view; other codes get just the superclass handling.
		if (resultCode == 1) {
			ResponseMessage responseMessage = (ResponseMessage) responseEvent.resObj;
			String command = responseMessage.getHeader().getFunc();
			// 如果当前是检测版本请求回来的json
			if ("a006_check_app_version".equals(command)) {
				String debugInfo = "version info =" + responseMessage;
				// Status "200" means a newer version: the body's downloadurl and content feed the
				// dialog, and its two listeners get the dialog and URL to act on.
				if ("200".equals(responseMessage.getHeader().getStatus())) {
					JSONObject messageJson = responseMessage.getBody();
					debugInfo = "version info =" + messageJson;
					String urlPath = messageJson.optString("downloadurl");
					SimpleDialog updateDialog = new SimpleDialog(this, 0);
					updateDialog.setDlgTitle("发现新版本")
							.setMessage(messageJson.optString("content"))
							.setOkText("马上升级").setCancelText("下次再说");
					SlidingPanelUpdateConfirmListener ensureCallback = new SlidingPanelUpdateConfirmListener(
							MainSlidingPanelActivity.this, updateDialog,
							urlPath);
					SlidingPanelLaterListener cancelCallback = new SlidingPanelLaterListener(
							MainSlidingPanelActivity.this, updateDialog);
					updateDialog.setOnOKListener(ensureCallback).setOnCancelListener(
							cancelCallback);

					if (updateDialog != null) {
						// An exception from show() is printed, not rethrown, so a failed dialog
						// leaves the rest of the response handling intact.
						try {
							updateDialog.show();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			} else if ("a006_adlist".equals(command)) {
				// Ads are used only with status "200" and datatype 1; anything else is dropped.
				if ("200".equals(responseMessage.getHeader().getStatus())
						&& responseMessage.getHeader().getDatatype() == 1) {
					if (contentFragment != null) {
						contentFragment.handleAdResponse(responseMessage);
					}
				} else {
					String debugInfo = "get server ad result info :"
							+ responseMessage.getHeader().getInfo();
				}
			} else if ("cmd_queryweather".equals(command)) {
				if (contentFragment != null) {
					contentFragment.handleWeatherResponse(responseMessage);
				}
			} else if ("30109".equals(command)) {
				if (contentFragment != null) {
					contentFragment.handleSalesTimeResponse(responseMessage);
				}
			}
		} else if (resultCode == 2) {

			// On a failed request the pull-to-refresh view is reset so it does not keep spinning.
			if (contentFragment != null) {
				contentFragment.resetRefreshView();
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a BACK key-down is consumed here; every other key goes to the superclass.
		boolean result = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& KeyEvent.KEYCODE_BACK == keyCode) {
			// An open menu takes the back press first and is closed instead of counting toward
			// exit.
			if (slidingPane != null && slidingPane.isOpen()) {
				slidingPane.closePane();
			} else {
				long now = System.currentTimeMillis();
				// E.g. a press at 10,000 ms shows the hint; the next at 11,500 ms (1,500 < 2,000)
				// logs out and finishes, while one at 12,500 ms shows the hint again and restarts
				// the window.
				if (now - lastBackPressTime >= exitIntervalMillis) {

					ToastManager.getInstance().showMessage(
							MainSlidingPanelActivity.this, "再按一次 退出程序");

					lastBackPressTime = now;
				} else {
					exitConfirmed = true;

					// 退出时处理登出操作
					KFApplication.getInstance().logout();

					finish();
				}
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;

	}

	/**
	 * Without network it only resets the refresh view; without a saved city it starts location and
	 * sets waitingForLocation, so onLocationChanged calls this method again once a fix arrives.
	 */
	public final void refreshWeatherInfo() {
		if (!AndroidUtil.checkNetWork(this)) {
			if (contentFragment != null) {
				contentFragment.resetRefreshView();
			}
		} else {
			String userCity = AppPrefs.getUserCity(this);
			if (TextUtils.isEmpty(userCity)) {
				LocationHelper.getInstance().startLocation(this, this);
				waitingForLocation = true;
			} else {
				JSONObject reqjson = RequestParams.buildJson("cityName", userCity);
				ApiRequest request = new ApiRequest("cmd_queryweather",
						reqjson, this);
				request.setLocalObj("cmd_queryweather");
				RequestManager.getInstance().submit(this, request);
			}
		}
	}

	/**
	 * Each call queues another SlidingPanelUpdateTask 30 minutes (1,800,000 ms) later; unlike
	 * refreshWeatherInfo it skips the network check and sets no local object on the request.
	 */
	public final void loadWeatherInfo() {
		// 30分钟后执行后台刷新
		responseHandler.postDelayed(new SlidingPanelUpdateTask(this), 30 * 60 * 1000L);

		String userCity = AppPrefs.getUserCity(this);
		if (TextUtils.isEmpty(userCity)) {
			LocationHelper.getInstance().startLocation(this, this);
			waitingForLocation = true;
		} else {
			JSONObject reqjson = RequestParams.buildJson("cityName", userCity);
			ApiRequest request = new ApiRequest("cmd_queryweather",
					reqjson, this);
			RequestManager.getInstance().submit(this, request);
		}
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// 定位服务已更改
		LocationHelper.getInstance();
		// Every fix is saved, whether or not a weather refresh is waiting on it.
		LocationHelper.saveLocation(this, location);
		// The flag is cleared first, so one fix triggers at most one refresh.
		if (waitingForLocation) {
			waitingForLocation = false;
			refreshWeatherInfo();
		}
	}

	/**
	 * When logged in, the target opens and a collapse task runs 500 ms later; otherwise only the
	 * login screen opens and the pane stays as it is.
	 */
	public final void startActivityWithLogin(Class clazz) {
		// 已登录
		if (KFApplication.getInstance().isLoggedIn()) {
			startActivity2(clazz);
			// 延迟调用
			responseHandler.postDelayed(new SlidingPanelCollapseTask(this), 500);
		} else {
			startActivity2(LoginActivity.class);
		}
	}

	public final void startActivityDelayed(Class clazz) {
		startActivity2(clazz);
		// 延迟调用
		responseHandler.postDelayed(new SlidingPanelDelayedCollapseTask(this), 500);
	}

	/**
	 * Opens or closes only when the pane is not already in that state; does nothing before the
	 * pane is found.
	 */
	public final void setPaneOpen(boolean open) {
		if (slidingPane != null) {
			if (open) {// 打开侧滑菜单
				if (!slidingPane.isOpen()) {
					slidingPane.openPane();
				}
			} else {// 关闭侧滑菜单
				if (slidingPane.isOpen()) {
					slidingPane.closePane();
				}
			}
		}
	}

	/**
	 * Set by the weather methods when no city is saved; cleared by onLocationChanged or
	 * onLocationFailed, whichever comes first.
	 */
	private boolean waitingForLocation = false;
	/**
	 * The first onResume follows onCreate, whose own requests are already under way, so only later
	 * resumes reload weather from the cache.
	 */
	private boolean skipFirstResume = true;// skip 1st resume

	@Override
	protected void onResume() {
		super.onResume();
		if (skipFirstResume) {
			skipFirstResume = false;
			return;
		}

		if (contentFragment != null) {
			String tag = MainSlidingPanelActivity.TAG;
			contentFragment.refreshWeatherFromCache();
		}
	}

	public final boolean isLocationRequired() {
		return false;
	}

	@Override
	public final void onLocationFailed() {
		String tag = MainSlidingPanelActivity.TAG;
		// A failed fix ends a waiting refresh by resetting the refresh view; failures with nothing
		// waiting are ignored.
		if (waitingForLocation) {
			waitingForLocation = false;
			if (contentFragment != null) {
				contentFragment.resetRefreshView();
			}
		}
	}

	/**
	 * Sends today's date; the reply is routed by the "30109" branch of onNetworkChanged.
	 */
	public final void queryTrainSchedule() {// 查询车票预售期
		JSONObject reqjson = RequestParams.buildJson("trainDate",
				DateUtil.getYYYYMMDD());
		ApiRequest request = new ApiRequest("30109", reqjson, this);
		RequestManager.getInstance().submit(this, request);

	}

	public final void queryAdList() {
		// Asks for five ads; the reply is used only with status "200" and datatype 1.
		JSONObject reqjson = RequestParams.buildJson("number", 5);
		ApiRequest request = new ApiRequest("a006_adlist", reqjson, this);
		RequestManager.getInstance().submit(this, request);
	}
}

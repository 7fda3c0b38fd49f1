/*
 * Runs the app's home screen: a rotating ad banner, a grid of feature tiles, bottom shortcut icons
 * and a login icon in the toolbar. Setup in onContentCreated registers three broadcast receivers
 * and fills the banner from cached ad JSON, or from built-in images when none is cached. It then
 * asks the server for fresh ads and a version check, and starts background sync and location.
 * Server replies come back through onNetworkChanged, which dispatches on the header's func name
 * and may rebuild the banner with startAdFlow or open an update dialog. Taps on tiles and icons
 * open other activities, and some of them require a logged-in user.
 */
package com.just.kf.ui;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.just.basicframework.event.ModuleClickEvent;
import com.just.basicframework.ui.BadgeView;
import com.just.basicframework.ui.ModuleMgrView;
import com.just.basicframework.ui.ModulePageView.OnModuleItemClickListener;
import com.just.basicframework.ui.ModuleUnit;
import com.just.basicframework.util.AndroidUtil;
import com.just.basicframework.widget.dialog.SimpleDialog;
import com.just.basicframework.widget.viewflow.CircleFlowIndicator;
import com.just.basicframework.widget.viewflow.ViewFlow;
import com.just.kf.R;
import com.just.kf.adapter.BannerAdapter;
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

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

/**
 * Acts as the click listener for the toolbar and bottom icons, the tile listener for the module
 * grid and the callback target for location updates.
 */
public class MainActivity extends BasicSherlockActivity implements
		OnClickListener, OnModuleItemClickListener, LocationCallback {
	/** 两次按退出键间隔事件,超过此时间清除状态 */
	private long exitIntervalMillis = 2000;
	/**
	 * Starts at 0, so the first back press always shows the toast: any current time minus 0
	 * exceeds the 2000 ms interval.
	 */
	private long lastBackPressTime = 0;
	private boolean exitRequested = false;

	ImageView loginButton;
	private ImageView onlineServiceButton;
	private LinearLayout personalCenterLayout;
	ImageView personalCenterButton;
	private ImageView regularRemindButton;
	private ImageView appSettingButton;
	/**
	 * Created lazily by updateBadge and attached to personalCenterLayout, so it stays null until
	 * the first badge update.
	 */
	public BadgeView badgeView;

	private ViewFlow viewFlow;
	private BannerAdapter adPagerAdapter;
	/**
	 * Holds either the array parsed from the cached ad JSON or the server's "list" array. When it
	 * is null or empty, the banner falls back to adImageResIds.
	 */
	private JSONArray adData;
	private CircleFlowIndicator flowIndicator;

	ModuleMgrView moduleMgrView;
	/**
	 * Derived from screen height in onContentCreated and passed to the module grid along with a
	 * fixed 3 columns.
	 */
	private int moduleRows;
	
	/**
	 * All three receivers are registered in onContentCreated and unregistered in onDestroy. The
	 * null checks there cover an activity destroyed before registration ran.
	 */
	private MainLoginReceiver loginReceiver = null;
	private MainMessageCountReceiver messageCountReceiver = null;
	private MainPushCountReceiver pushMessageCountReceiver = null;

	/**
	 * Built-in banner images, used alone when no ad data exists. Their count is also the minimum
	 * side-buffer size in startAdFlow.
	 */
	private int[] adImageResIds = {R.drawable.ad_03, R.drawable.ad_01,
			R.drawable.ad_02, R.drawable.ad_04};

	@Override
	public final void onLocationFailed() {
	}

	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		setContentView(R.layout.ac_main);

		loginReceiver = new MainLoginReceiver(this);
		IntentFilter loginFilter = new IntentFilter();
		// Each receiver gets its own filter with one custom action string. They are constructed
		// with this activity so they can act on it.
		loginFilter.addAction("com.just.kf.recevier.action.login");
		registerReceiver(loginReceiver, loginFilter);

		messageCountReceiver = new MainMessageCountReceiver(this);
		IntentFilter messageCountFilter = new IntentFilter();
		messageCountFilter
				.addAction("com.just.kf.recevier.action.message.count");
		registerReceiver(messageCountReceiver, messageCountFilter);
		
		pushMessageCountReceiver = new MainPushCountReceiver(this);
		IntentFilter pushCountFilter = new IntentFilter();
		pushCountFilter
				.addAction("com.just.kf.recevier.action.push.message.count");
		registerReceiver(pushMessageCountReceiver, pushCountFilter);

		viewFlow = (ViewFlow) findViewById(R.id.vf_app_ad);
		flowIndicator = (CircleFlowIndicator) findViewById(R.id.vf_indicator);
		// The banner views may be absent from the layout, in which case all banner setup is
		// skipped.
		if (viewFlow != null && flowIndicator != null) {
			// This string is what a previous successful a006_adlist response stored through
			// AppPrefs.setAdInfo.
			String adJsonStr = AppPrefs.getAdInfo(this);
			if (!TextUtils.isEmpty(adJsonStr)) {
				adData = new JSONArray(adJsonStr);
				if (adData != null && adData.length() > 0) {
					startAdFlow();
				} else {
					// Mirrors startAdFlow with null data. With 4 built-in images the start
					// selection is 4 * 1000 = 4000, a multiple of the image count.
					int count = adImageResIds.length;
					adPagerAdapter = new BannerAdapter(this, null,
							adImageResIds);
					viewFlow.setAdapter(adPagerAdapter);
					viewFlow.setmSideBuffer(count);

					viewFlow.setFlowIndicator(flowIndicator);
					// Auto-advance interval of 4500 ms, the same value used by startAdFlow.
					viewFlow.setTimeSpan(4500);
					viewFlow.setSelection(count * 1000);
					viewFlow.startAutoFlowTimer(); // 启动自动播放
				}
			} else {
				int count = adImageResIds.length;
				adPagerAdapter = new BannerAdapter(this, null, adImageResIds);
				viewFlow.setAdapter(adPagerAdapter);
				viewFlow.setmSideBuffer(count);

				viewFlow.setFlowIndicator(flowIndicator);
				viewFlow.setTimeSpan(4500);
				viewFlow.setSelection(count * 1000);
				viewFlow.startAutoFlowTimer(); // 启动自动播放
			}

		}

		// Ads are requested only when a network is available and ask for 5 entries. The reply
		// arrives in onNetworkChanged under func "a006_adlist".
		if (AndroidUtil.IsNetAvailable(this)) {
			JSONObject body = RequestParams.buildJson("number", 5);
			ApiRequest adRequest = new ApiRequest(
					"a006_adlist", body, this);
			adRequest.markDone();
			adRequest.markCustomNoNet();
			RequestManager.getInstance().submit(this, adRequest);
		}

		moduleMgrView = (ModuleMgrView) findViewById(R.id.mmv_modules);
		// The fragment manager is handed to the grid before any module is added or laid out.
		moduleMgrView.fm = this.getSupportFragmentManager();

		// Tiles appear in the order they are added. Their display names are also the keys
		// onModuleItemClick matches to choose a target, so a name change must keep both in step.
		ModuleUnit newsModule = new ModuleUnit();
		newsModule.setIconId(R.drawable.ic_news);
		newsModule.setName(getString(R.string.main_news));
		moduleMgrView.addModule(newsModule);

		ModuleUnit trainTimeTableModule = new ModuleUnit();
		trainTimeTableModule.setName(getString(R.string.main_train_time_table));
		trainTimeTableModule.setIconId(R.drawable.ic_time_table);
		moduleMgrView.addModule(trainTimeTableModule);

		ModuleUnit zwdModule = new ModuleUnit();
		zwdModule.setName(getString(R.string.main_zwd));
		zwdModule.setIconId(R.drawable.ic_brush_card_enter);
		moduleMgrView.addModule(zwdModule);

		ModuleUnit waitingInfoModule = new ModuleUnit();
		waitingInfoModule.setName(getString(R.string.main_waiting_info));
		waitingInfoModule.setIconId(R.drawable.ic_waiting_info);
		moduleMgrView.addModule(waitingInfoModule);

		ModuleUnit salesTimeModule = new ModuleUnit();
		salesTimeModule.setName(getString(R.string.main_sales_time));
		salesTimeModule.setIconId(R.drawable.ic_sales_time);
		moduleMgrView.addModule(salesTimeModule);

		ModuleUnit takeTicketSitesModule = new ModuleUnit();
		takeTicketSitesModule.setName(getString(R.string.main_take_ticket_sites));
		takeTicketSitesModule.setIconId(R.drawable.ic_take_ticket_sites);
		moduleMgrView.addModule(takeTicketSitesModule);

		ModuleUnit importantTravelerConcernModule = new ModuleUnit();
		importantTravelerConcernModule
				.setName(getString(R.string.main_importance_passenger));
		importantTravelerConcernModule
				.setIconId(R.drawable.ic_customer_service);
		moduleMgrView.addModule(importantTravelerConcernModule);

		ModuleUnit lostAndFoundModule = new ModuleUnit();
		lostAndFoundModule.setName(getString(R.string.main_lost_and_found));
		lostAndFoundModule.setIconId(R.drawable.ic_lost_and_found);
		moduleMgrView.addModule(lostAndFoundModule);

		ModuleUnit infoAndFeedbackModule = new ModuleUnit();
		infoAndFeedbackModule
				.setName(getString(R.string.main_complaint_and_advice));
		infoAndFeedbackModule.setIconId(R.drawable.ic_complaint_and_advice);
		moduleMgrView.addModule(infoAndFeedbackModule);

		ModuleUnit orderQueryModule = new ModuleUnit();
		orderQueryModule.setName(getString(R.string.main_order_query));
		orderQueryModule.setIconId(R.drawable.ic_order_query);
		moduleMgrView.addModule(orderQueryModule);

		int screenHeight = AndroidUtil.getScreenHeight(this);
		// Height thresholds: below 800 gives 1 row, below 1280 gives 2, otherwise 3. For example,
		// a 1920-pixel screen gets 3 rows by 3 columns, or 9 cells, fewer than the ten tiles added
		// above.
		if (screenHeight < 800) {
			moduleRows = 1;
		} else if (screenHeight < 1280) {
			moduleRows = 2;
		} else {
			moduleRows = 3;
		}
		moduleMgrView.setRows(moduleRows);
		moduleMgrView.setCols(3);
		moduleMgrView.doLayoutExt();
		moduleMgrView.setOnModuleItemClickListenerExt(this);

		personalCenterLayout = (LinearLayout) findViewById(R.id.ll_personal_center);
		onlineServiceButton = (ImageView) findViewById(R.id.iv_online_service);
		personalCenterButton = (ImageView) findViewById(R.id.iv_personal_center);
		regularRemindButton = (ImageView) findViewById(R.id.iv_regularly_remind);
		appSettingButton = (ImageView) findViewById(R.id.iv_app_setting);

		// personalCenterLayout gets no listener; it serves only as the badge anchor.
		onlineServiceButton.setOnClickListener(this);
		personalCenterButton.setOnClickListener(this);
		regularRemindButton.setOnClickListener(this);
		appSettingButton.setOnClickListener(this);

		// Both tasks run on fresh threads every time this activity's content is created.
		new Thread(new DataSyncTask(this)).start();
		new Thread(new MessageCountTask(this)).start();

		// 用户取消升级后6小时内不再检查新版本
		if (AppPrefs.isUpdateAppCanceled(this)) {
			long currentTime = System.currentTimeMillis();
			long lastCancelTime = AppPrefs.getUpdateAppCancelTime(this);
			// 21600000 ms is 6 hours. Inside that window the version request is skipped, but the
			// badge update and location start still run before the early return, so both paths end
			// the same way.
			if (currentTime - lastCancelTime <= 21600000L) {
				updateBadge(AppPrefs.getPushMessageCount(this));
				LocationHelper.getInstance().startLocation(this, this);
				return;
			} else {
				// Once the window has passed, the flag is cleared so later launches check again
				// until the user cancels anew.
				AppPrefs.setUpdateAppCanceled(this, false);
			}
		}

		// Sends the OS type and the installed version name. In onNetworkChanged, a reply with
		// status "200" is handled as a new version and opens the update dialog.
		JSONObject body = RequestParams.buildJson("osType", "android", "version",
				AndroidUtil.getVersionName(this));
		ApiRequest request = new ApiRequest(
				"a006_check_app_version", body, this);
		request.markDone();
		request.markCustomNoNet();
		RequestManager.getInstance().submit(this, request);
		updateBadge(AppPrefs.getPushMessageCount(this));

		LocationHelper.getInstance().startLocation(this, this);
	}

	@Override
	protected final void onSetupRightToolbar(LinearLayout rightLayout) {
		super.onSetupRightToolbar(rightLayout);
	}

	@Override
	public final void onNetworkChanged(ResponseEvent event, int id) {
		super.onNetworkChanged(event, id);
		// Only responses with id 1 are handled, and their resObj is cast to ResponseMessage. The
		// func name in the header tells the version reply from the ad reply.
		if (id == 1) {
			ResponseMessage msg = (ResponseMessage) event.resObj;
			String func = msg.getHeader().getFunc();
			if ("a006_check_app_version".equals(func)) {
				String versionInfo = "version info =" + msg;
				// Any status other than "200" leaves the screen unchanged.
				if ("200".equals(msg.getHeader().getStatus())) {
					JSONObject versionBody = msg.getBody();
					versionInfo = "version info =" + versionBody;

					final String newVersionUrl = versionBody
							.optString("downloadurl");
					// The OK listener receives the dialog and the "downloadurl" value; the cancel
					// listener receives the dialog.
					SimpleDialog updateAppDialog = new SimpleDialog(this, 0)
							.setDlgTitle("发现新版本")
							.setMessage(versionBody.optString("content"))
							.setOkText("马上升级").setCancelText("下次再说");
					updateAppDialog
							.setOnOKListener(
									new MainUpdateConfirmListener(this,
											updateAppDialog, newVersionUrl))
							.setOnCancelListener(
									new MainUpdateLaterListener(this,
											updateAppDialog));

					if (updateAppDialog != null) {
						// An exception from show is printed and swallowed, so the callback returns
						// normally.
						try {
							updateAppDialog.show();
						} catch (Exception localException) {
							localException.printStackTrace();
						}
					}

				}
			} else if ("a006_adlist".equals(func)) {
				// Both status "200" and datatype 1 are required before the body is read.
				if ("200".equals(msg.getHeader().getStatus())
					&& msg.getHeader().getDatatype() == 1) {
					JSONObject body = msg.getBody();
					// adData is replaced even when "list" is missing, which leaves it null. Only a
					// non-empty list is cached and shown, so the previous cache survives an empty
					// reply.
					adData = body
							.optJSONArray("list");
					if (adData != null && adData.length() > 0) {
						AppPrefs.setAdInfo(this, adData.toString());
						String adInfo = "ad data =" + adData.toString();
						// Rebuilds the banner that onContentCreated may have started from cache or
						// from built-in images.
						startAdFlow();
					}
				} else {
					String resultInfo = "get server ad result info :"
							+ msg.getHeader().getInfo();
				}
			}
		}
	}

	@Override
	protected final void onSetupCenterToolbar(LinearLayout titleLayout) {
		super.onSetupCenterToolbar(titleLayout);
		TextView titleTextView = createNavTitle(R.string.app_name);
		titleLayout.addView(titleTextView);
	}

	@Override
	protected final void onSetupLeftToolbar(LinearLayout leftLayout) {
		super.onSetupLeftToolbar(leftLayout);
		loginButton = createIconView(R.drawable.ic_login);
		loginButton.setOnClickListener(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.rightMargin = (int) getResources().getDimension(
				R.dimen.button_right_margin);
		leftLayout.addView(loginButton, lp);
		// Visibility is decided once, when the toolbar is built from the current login state.
		if (KFApplication.getInstance().isLoggedIn()) {
			loginButton.setVisibility(View.GONE);
		} else {
			loginButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		// The login icon is created in code and compared by reference. The other icons come from
		// the layout and are matched by id.
		if (view == loginButton) {
			startActivity2(LoginActivity.class);
		} else {
			switch (view.getId()) {
			case R.id.iv_personal_center:
				// Personal center and reminders need a login and send the user to LoginActivity
				// otherwise; settings and online service open directly.
				startActivityIfLoggedIn(PersonalCenterActivity.class);
				break;
			case R.id.iv_regularly_remind:
				startActivityIfLoggedIn(RemindTaskActivity.class);
				break;
			case R.id.iv_app_setting:
				startActivity2(AppSettingActivity.class);
				break;
			case R.id.iv_online_service:
				startActivity2(OnLineService2Activity.class);
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainActivity.class.getName();
		if (loginReceiver != null) {
			unregisterReceiver(loginReceiver);
		}
		if (messageCountReceiver != null) {
			unregisterReceiver(messageCountReceiver);
		}
		if (pushMessageCountReceiver != null) {
			unregisterReceiver(pushMessageCountReceiver);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press records its time and shows a toast unless the previous one came less than
		// 2000 ms earlier. For example, presses at 10000 and 11500 ms exit the app, while presses
		// at 10000 and 12500 ms show a second toast and reset the timestamp.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				long nowMills = System.currentTimeMillis();
				if (nowMills - lastBackPressTime >= exitIntervalMillis) {
					ToastManager.getInstance().showMessage(this,
							"再按一次 退出程序");
					lastBackPressTime = nowMills;
				} else {
					exitRequested = true;
					// The session is logged out before finish, so leaving by double back also ends
					// the login.
					KFApplication.getInstance().logout();
					finish();
				}
				// Returning true consumes every back press, so the default back handling never
				// closes the screen on the first press.
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onModuleItemClick(View paramView, int paramInt,
			ModuleClickEvent paramModuleClickEvent) {
		// The tile comes from the event source; a null source ignores the click.
		ModuleUnit localModuleUnit = (ModuleUnit) paramModuleClickEvent
				.getSource();
		if (localModuleUnit == null) {
			return;
		}
		String moduleName = localModuleUnit.getName();

		// Matches the tile's display name against resource strings in turn. A name that matches no
		// branch does nothing. Branches using startActivityIfLoggedIn require login.
		if (getResources().getString(R.string.main_importance_passenger).equals(moduleName)) {
			startActivityIfLoggedIn(ImportancePassengerActivity.class);
		} else if (getResources().getString(R.string.main_order_meal_service).equals(
				moduleName)) {
			startActivityIfLoggedIn(OrderMealServiceSearchActivity.class);
		} else if (getResources().getString(R.string.main_news).equals(moduleName)) {
			startActivity2(NewsActivity.class);
		} else if (getResources().getString(R.string.main_lost_and_found)
				.equals(moduleName)) {
			startActivity2(LostAndFoundActivity.class);
		} else if (getResources().getString(R.string.main_complaint_and_advice)
				.equals(moduleName)) {
			startActivityIfLoggedIn(ComplaintAndAdviceActivity.class);
		} else if (getResources().getString(R.string.main_red_hat).equals(
				moduleName)) {
			startActivityIfLoggedIn(RedHatServiceActivity.class);
		} else if (getResources().getString(R.string.main_take_ticket_sites).equals(
				moduleName)) {
			startActivity2(TakeTicketSitesActivity.class);
		} else if (getResources().getString(R.string.main_waiting_info)
				.equals(moduleName)) {
			startActivity2(WaitingInfoActivity.class);
		} else if (getResources().getString(R.string.main_zwd).equals(moduleName)) {
			startActivity2(Zwd2Activity.class);
		} else if (getResources().getString(R.string.main_train_time_table)
				.equals(moduleName)) {
			startActivity2(TrainTimeTableActivity.class);
		} else if (getResources().getString(R.string.main_sales_time).equals(
				moduleName)) {
			startActivity2(SalesTimeActivity.class);
		} else if (getResources().getString(R.string.main_order_query).equals(
				moduleName)) {
			startActivityIfLoggedIn(OrderQueryActivity.class);
		}
	}

	/**
	 * Skips silently when the banner views or the data are missing. It stops the running timer
	 * before replacing the adapter and starts it again at the end.
	 */
	private void startAdFlow() {
		if (viewFlow == null || flowIndicator == null || adData == null) {
			return;
		}
		viewFlow.stopAutoFlowTimer();
		adPagerAdapter = new BannerAdapter(this, adData, adImageResIds);
		viewFlow.setAdapter(adPagerAdapter);
		int count = adData.length();
		// The side buffer is at least the built-in image count. For example, 2 ads give 4 and a
		// start selection of 4000, while 6 ads give 6 and 6000.
		if (count <= adImageResIds.length) {
			count = adImageResIds.length;
		}
		viewFlow.setmSideBuffer(count); // 图片张数

		viewFlow.setFlowIndicator(flowIndicator);
		viewFlow.setTimeSpan(4500);
		viewFlow.setSelection(count * 1000); // 设置初始位置
		viewFlow.startAutoFlowTimer(); // 启动自动播放
	}

	/**
	 * Package-private. Creates and styles the badge on first call, then shows the count. Zero or
	 * negative hides it with text "0", above 99 shows "99+", so 150 becomes "99+" and 42 becomes
	 * "42".
	 */
	void updateBadge(int count) {
		if (badgeView == null) {
			badgeView = new BadgeView(this, personalCenterLayout);
			badgeView.setBackgroundResource(R.drawable.jbf_tips);
			badgeView.setBadgeMargin(AndroidUtil.dip2px(5), 0);
			badgeView.setPadding(0, 0, 0, 0);
			badgeView.setGravity(Gravity.CENTER);
			badgeView.setTextSize(12);
		}
		if (count <= 0) {
			badgeView.setText("0");
			badgeView.hide();
		} else {
			if (count > 99) {
				badgeView.setText("99+");
			} else {
				badgeView.setText(count + "");
			}
			badgeView.show();
		}
	}

	/**
	 * Falls back to LoginActivity when no user is logged in, instead of opening the requested
	 * screen.
	 */
	private void startActivityIfLoggedIn(Class<?> clz) {
		if (KFApplication.getInstance().isLoggedIn()) {
			startActivity2(clz);
		} else {
			startActivity2(LoginActivity.class);
		}
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		LocationHelper.getInstance().saveLocation(this, location);
	}
}

/*
 * Runs a two-page train timetable search screen, a station-to-station page and a train-number
 * page, switched by a ViewPager with tab and underline indicators. onContentCreated builds both
 * pages and fills each history list from its DAO. It then restores stations, dates and train code
 * from saved state or, on a fresh start, from stored preferences, and defaults any missing date to
 * three days ahead. Each label's tag holds the chosen station map or Date; the pickers write these
 * tags back through onActivityResult, and the query buttons read them. A query saves its inputs to
 * preferences and history, then opens the result screen.
 */
package com.just.kf.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;
import com.just.kf.adapter.HistoryAdapter;
import com.just.kf.adapter.TrainCodeAdapter;
import com.just.kf.adapter.ViewPagerAdapter;
import com.just.kf.app.KFApplication;
import com.just.kf.util.AppPrefs;
import com.just.kf.util.ToastManager;
import com.just.kf.util.TravelOptions;
import com.just.wxcsgd.util.DateUtil;
import com.just.wxcspadticket.dao.CcHistoryDao;
import com.just.wxcspadticket.dao.HistoryDao;
import com.just.wxcspadticket.dao.RawQueryDao;
import com.just.wxcspadticket.dao.StationDao;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 列车时刻表查询
 */
public class TrainTimeTableActivity extends BasicSherlockActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Layer obtained from TravelOptions on the first station swap and reused after that; the two
	 * floating text snapshots are added to it.
	 */
	ViewGroup overlayLayer;
	/**
	 * Turns the swap button from 0 to 180 degrees around its centre in 600 ms and, with
	 * fill-after, leaves it at the end angle.
	 */
	private Animation rotateAnimation;

	/**
	 * Station map whose "name" entry is displayed; kept in step with fromStationText's tag, which
	 * is what the query itself reads.
	 */
	private HashMap fromStation; // 始发站
	private HashMap toStation; // 到达站的站点
	private TextView fromStationText; // 起始站displaytext
	private TextView toStationText; // 到达站displaytext

	private LinearLayout fromStationLayout;
	private LinearLayout toStationLayout;

	private RelativeLayout zzQueryLayout; // 站站查询布局
	private RelativeLayout ccQueryLayout; // 车次查询布局
	private LinearLayout zzDateLayout; // 站站查询日期布局
	private LinearLayout ccDateLayout; // 车次查询日期布局
	private TextView zzDateText; // 站站查询displaytext
	private TextView ccDateText; // 车次查询displaytext

	private ImageView backButton; // 返回按钮
	private ImageView changeStationButton; // 站点交换按钮

	private EditText trainCodeEdit; // 车次查询输入框

	private ListView ccHistoryList; // 车次查询历史列表
	private ListView zzHistoryList; // 站站查询历史列表

	private TrainCodeAdapter ccHistoryAdapter; // 车次查询历史adapter
	private HistoryAdapter zzHistoryAdapter; // 站站查询历史adapter
	private HistoryDao zzHistory;
	private CcHistoryDao ccHistory;

	private Date ccSelectedDate; // 车次查询日期
	private Date zzSelectedDate; // 站站查询

	private View usualStationLayout; // 常用查询
	private View usualTrainCodeLayout; // 车次查询布局

	/**
	 * Cleared when a swap starts and set back only in onTimeChanged, so taps during the running
	 * animation are ignored.
	 */
	boolean canSwapStations = true; // 动画是否执行完毕

	private UnderlinePageIndicatorEx underlineIndicator; // 滚动条
	private ViewPagerAdapter pagerAdapter = null;
	private ViewPager viewPager; // 页面容器
	private View zzPage; // 站站查询页面
	private View ccPage; // 车次查询页

	/**
	 * Order must match pageTitles: index 0 is the station page, index 1 the train-number page.
	 */
	private List pages = new ArrayList(); // 页容器
	private String[] pageTitles = { "站站查询", "车次查询" };

	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		setContentView(R.layout.ac_train_time_table);

		viewPager = (ViewPager) findViewById(R.id.pager);
		underlineIndicator = (UnderlinePageIndicatorEx) findViewById(R.id.underline_indicator);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);

		/** 添加站站查询和车次查询页面 */
		zzPage = LayoutInflater.from(this).inflate(R.layout.page_zz, null);
		ccPage = LayoutInflater.from(this).inflate(R.layout.page_cc, null);

		// 保存常用查询和常用车次查询布局
		usualStationLayout = zzPage.findViewById(R.id.ll_usual_station);
		usualTrainCodeLayout = ccPage.findViewById(R.id.ll_usual_train_code);

		zzHistoryList = (ListView) zzPage.findViewById(R.id.lve_zz_history);
		ccHistoryList = (ListView) ccPage.findViewById(R.id.lve_cc_history);
		zzHistoryList.setOnItemClickListener(this);
		ccHistoryList.setOnItemClickListener(this);

		// 获取站站查询历史
		zzHistory = new HistoryDao();
		// With no history, the header and the list are both hidden and zzHistoryAdapter stays
		// null, which onItemClick checks before use.
		ArrayList zzHis = zzHistory.getRecentHistory();
		if (zzHis != null && zzHis.size() > 0) {
			usualStationLayout.setVisibility(View.VISIBLE);
			zzHistoryList.setVisibility(View.VISIBLE);
			zzHistoryAdapter = new HistoryAdapter(this, zzHis);
			zzHistoryList.setAdapter(zzHistoryAdapter);
		} else {
			usualStationLayout.setVisibility(View.GONE);
			zzHistoryList.setVisibility(View.GONE);
		}

		// 获取车次查询历史
		ccHistory = new CcHistoryDao();
		ArrayList ccHis = ccHistory.getRecentHistory();
		if (ccHis != null && ccHis.size() > 0) {
			usualTrainCodeLayout.setVisibility(View.VISIBLE);
			ccHistoryList.setVisibility(View.VISIBLE);
			ccHistoryAdapter = new TrainCodeAdapter(this, ccHis);
			ccHistoryList.setAdapter(ccHistoryAdapter);
		} else {
			usualTrainCodeLayout.setVisibility(View.GONE);
			ccHistoryList.setVisibility(View.GONE);
		}
		pages.add(zzPage);
		pages.add(ccPage);

		// The adapter must be set before the indicators are attached, because
		// UnderlinePageIndicatorEx.setViewPager throws on a pager without an adapter.
		pagerAdapter = new ViewPagerAdapter(pageTitles, pages);
		viewPager.setAdapter(pagerAdapter);

		indicator.setViewPager(viewPager);
		underlineIndicator.setViewPager(viewPager);
		underlineIndicator.setFades(false);
		// The tab indicator passes page changes on to the underline indicator, so the underline
		// follows both swipes and tab taps.
		indicator.setOnPageChangeListener(underlineIndicator);

		/** 查询视图初始化 */

		changeStationButton = (ImageView) zzPage.findViewById(R.id.iv_change_station);

		// 出发站
		fromStationText = (TextView) zzPage.findViewById(R.id.tv_from_station);
		// The drawing cache lets the swap animation take a bitmap snapshot of this label.
		fromStationText.setDrawingCacheEnabled(true);

		// 到达站
		toStationText = (TextView) zzPage.findViewById(R.id.tv_to_station);
		toStationText.setDrawingCacheEnabled(true);

		fromStationLayout = (LinearLayout) zzPage.findViewById(R.id.ll_from_station);
		toStationLayout = (LinearLayout) zzPage.findViewById(R.id.ll_to_station);

		zzDateLayout = (LinearLayout) zzPage.findViewById(R.id.ll_train_date_zz);
		zzQueryLayout = (RelativeLayout) zzPage.findViewById(R.id.rl_zz_query);
		zzDateText = (TextView) zzPage.findViewById(R.id.tv_train_date_zz);

		ccDateLayout = (LinearLayout) ccPage.findViewById(R.id.ll_train_date_cc);
		ccQueryLayout = (RelativeLayout) ccPage.findViewById(R.id.rl_cc_query);

		trainCodeEdit = (EditText) ccPage.findViewById(R.id.et_train_code);
		ccDateText = (TextView) ccPage.findViewById(R.id.tv_train_date_cc);

		changeStationButton.setOnClickListener(this);

		zzDateLayout.setOnClickListener(this);

		fromStationLayout.setOnClickListener(this);
		toStationLayout.setOnClickListener(this);

		zzQueryLayout.setOnClickListener(this);
		ccQueryLayout.setOnClickListener(this);
		ccDateLayout.setOnClickListener(this);

		// 动画
		rotateAnimation = new RotateAnimation(0.0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(600);
		rotateAnimation.setFillAfter(true);

		// 恢复
		if (savedInstanceState != null) {
			// Restores what onSaveInstanceState wrote under the same keys; each value is applied
			// only when present.
			String trainNo = AndroidUtil.getString(savedInstanceState, getIntent(), "train_code");
			if (!TextUtils.isEmpty(trainNo)) {
				trainCodeEdit.setText(trainNo);
			}

			ccSelectedDate = (Date) AndroidUtil.getSerializable(savedInstanceState, getIntent(),
					"cc_selected_date");

			if (ccSelectedDate != null) {
				// The label shows the formatted date, while its tag carries the Date object that
				// the query and the date picker use.
				String formatTime = DateUtil.getFormatString("yyyy年MM月dd日", ccSelectedDate);
				ccDateText.setText(formatTime);
				ccDateText.setTag(ccSelectedDate);
			}

			zzSelectedDate = (Date) AndroidUtil.getSerializable(savedInstanceState, getIntent(),
					"zz_selected_date");
			if (zzSelectedDate != null) {
				String formatTime = DateUtil.getFormatString("yyyy年MM月dd日", zzSelectedDate);
				zzDateText.setText(formatTime);
				zzDateText.setTag(zzSelectedDate);
			}

			fromStation = (HashMap) AndroidUtil.getSerializable(savedInstanceState, getIntent(),
					"item_from_station");
			if (fromStation != null) {

				fromStationText.setText((String) fromStation.get("name"));
				fromStationText.setTag(fromStation);
			}

			toStation = (HashMap) AndroidUtil.getSerializable(savedInstanceState, getIntent(),
					"item_to_station");

			if (toStation != null) {
				toStationText.setText((String) toStation.get("name"));
				toStationText.setTag(toStation);
			}

		} else {
			// 初始化车次查询信息
			String cc_train_no = AppPrefs.getQueryInfo(this,
					"query_info_cc_train_code",
					"");
			if (!TextUtils.isEmpty(cc_train_no)) {
				trainCodeEdit.setText(cc_train_no);
			}
			ccSelectedDate = KFApplication.getInstance().getDateFromConfig(
					"query_info_cc_train_date", "yyyy年MM月dd日");
			if (ccSelectedDate != null) {
				String formatTime = DateUtil.getFormatString("yyyy年MM月dd日", ccSelectedDate);
				ccDateText.setText(formatTime);
				ccDateText.setTag(ccSelectedDate);
			}

			// 初始化站站查询
			zzSelectedDate = KFApplication.getInstance().getDateFromConfig(
					"query_info_zz_train_date", "yyyy年MM月dd日");
			if (zzSelectedDate != null) {
				String time = DateUtil.getFormatString("yyyy年MM月dd日", zzSelectedDate);
				zzDateText.setText(time);
				zzDateText.setTag(zzSelectedDate);
			}

			// Stored station names are looked up as full station maps; if a lookup gives null,
			// that label's text and tag stay unset and the query button asks for a station.
			RawQueryDao dao = new StationDao();
			// 初始化起始站
			String from_station = AppPrefs.getQueryInfo(this,
					"query_info_zz_form_station", "");
			// With no stored name, a fixed pair of stations serves as the default route.
			if (TextUtils.isEmpty(from_station)) {
				from_station = "广州南";
			}
			fromStation = dao.queryMap(from_station);
			if (fromStation != null) {
				fromStationText.setText(from_station);
				fromStationText.setTag(fromStation);
			}

			// 初始化到达站
			String to_station = AppPrefs.getQueryInfo(this,
					"query_info_zz_to_station", "");
			if (TextUtils.isEmpty(to_station)) {
				to_station = "武汉";
			}
			toStation = dao.queryMap(to_station);
			if (toStation != null) {
				toStationText.setText(to_station);
				toStationText.setTag(toStation);
			}

		}
		// 日期初始化
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, 3);
		if (zzSelectedDate == null) {
			zzSelectedDate = calendar.getTime();
			String time = DateUtil.getFormatString("yyyy年MM月dd日", zzSelectedDate);
			zzDateText.setText(time);
			zzDateText.setTag(zzSelectedDate);
		}
		if (ccSelectedDate == null) {
			ccSelectedDate = calendar.getTime();
			String time = DateUtil.getFormatString("yyyy年MM月dd日", ccSelectedDate);
			ccDateText.setText(time);
			ccDateText.setTag(ccSelectedDate);

		}
	}

	@Override
	protected final void onSetupLeftToolbar(LinearLayout layout) {
		super.onSetupLeftToolbar(layout);
		// Kept in a field so onClick can match the back button by identity before switching on
		// view ids.
		backButton = createIconView(R.drawable.ic_back);
		backButton.setOnClickListener(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The dimension resource is converted to whole pixels by truncation.
		lp.leftMargin = (int) getResources().getDimension(R.dimen.button_back_left_margin);
		layout.addView(backButton, lp);
	}

	@Override
	protected final void onSetupCenterToolbar(LinearLayout layout) {
		super.onSetupCenterToolbar(layout);
		layout.addView(createNavTitle(R.string.train_time_table_title));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled, so a cancelled picker keeps the current choices;
		// request codes match onClick: 4 station-page date, 5 train-number date, 6 station pair.
		if (RESULT_OK == resultCode) {
			Object result = data.getExtras().get("bk_date_picker_result");
			Date date = (Date) result;
			if (requestCode == 4) {// 调用日期选择
									// 站站查询
				zzSelectedDate = date;
				String time = DateUtil.getFormatString("yyyy年MM月dd日", zzSelectedDate);
				zzDateText.setText(time);
				zzDateText.setTag(date);
			} else if (requestCode == 5) { // 调用日期选择
											// 车次查询
				ccSelectedDate = date;
				String time = DateUtil.getFormatString("yyyy年MM月dd日", ccSelectedDate);
				ccDateText.setText(time);
				ccDateText.setTag(date);

			} else if (requestCode == 6) {// 调用站点选择
											// 站站查询
				fromStation = (HashMap) data.getExtras().get("bk_sel_from_station");
				toStation = (HashMap) data.getExtras().get("bk_sel_to_station");
				fromStationText.setText((String) fromStation.get("name"));
				fromStationText.setTag(fromStation);
				toStationText.setText((String) toStation.get("name"));
				toStationText.setTag(toStation);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The back button is matched by identity first because the id switch has no case for it.
		if (backButton == v) {
			finishWithAnimation();
		} else {
			int viewId = v.getId();
			switch (viewId) {
				case R.id.iv_change_station: // 更换出发站和到达站
					// Guards against a second swap starting before the first one's animation ends.
					if (canSwapStations) {
						canSwapStations = false;
						if (overlayLayer == null) {
							overlayLayer = TravelOptions.addOverlayLayer(this);
						}
						changeStationButton.startAnimation(rotateAnimation);
						// The window positions of both labels are the start and end points of the
						// two opposite slides.
						int[] fromStationLoc = new int[2];
						fromStationText.getLocationInWindow(fromStationLoc);
						int[] toStationLoc = new int[2];
						toStationText.getLocationInWindow(toStationLoc);
						// 实现互换效果
						final TextView start = fromStationText;
						final TextView end = toStationText;
						ImageView sImg = new ImageView(this);
						// Snapshots the label's current look as a bitmap for the floating image.
						start.buildDrawingCache(true);
						sImg.setBackgroundDrawable(
								new BitmapDrawable(getResources(), start.getDrawingCache()));
						FrameLayout.LayoutParams sLayoutParams = new FrameLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						// Both snapshots sit at the overlay's top-left, so the translation values
						// act as window positions; labels at y 300 and 420 make one image slide
						// 300 to 420 and the other 420 to 300.
						sLayoutParams.leftMargin = 0;
						sLayoutParams.topMargin = 0;
						overlayLayer.addView(sImg, sLayoutParams);
						ImageView eImg = new ImageView(this);
						end.setDrawingCacheEnabled(true);
						end.buildDrawingCache(true);
						eImg.setBackgroundDrawable(new BitmapDrawable(getResources(),
								end.getDrawingCache()));
						FrameLayout.LayoutParams eLayoutParams = new FrameLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						eLayoutParams.leftMargin = 0;
						eLayoutParams.topMargin = 0;
						overlayLayer.addView(eImg, eLayoutParams);

						TranslateAnimation sAnim = new TranslateAnimation(fromStationLoc[0],
								toStationLoc[0], fromStationLoc[1], toStationLoc[1]);
						sAnim.setDuration(600);
						sAnim.setInterpolator(new AccelerateInterpolator());
						// Fill-after keeps each snapshot at its end position until the animation
						// listener handles it.
						sAnim.setFillAfter(true);
						sImg.startAnimation(sAnim);

						TranslateAnimation eAnim = new TranslateAnimation(toStationLoc[0],
								fromStationLoc[0], toStationLoc[1], fromStationLoc[1]);
						eAnim.setDuration(600);
						eAnim.setInterpolator(new AccelerateInterpolator());
						eAnim.setFillAfter(true);
						eImg.startAnimation(eAnim);
						// Only eAnim carries the listener; both slides last 600 ms, so its end
						// stands for both, and the listener gets both labels and both snapshots.
						eAnim.setAnimationListener(new TextSwapAnimationListener(this, start, end, sImg, eImg));
					}
					break;
				case R.id.ll_from_station:
				case R.id.ll_to_station:
					// Both station rows open the same picker with request code 6, prefilled with
					// the names the labels' tags currently hold.
					Bundle bundle = new Bundle();
					bundle.putString("bk_station_selection_title", "选择发到站");
					bundle.putInt(
							"bk_station_selection_req_code",
							6);
					// 在点选了起始站时则将这一信息传递给选择页面
					HashMap fromStationItem = (HashMap) fromStationText.getTag();
					if (fromStationItem != null) {
						bundle.putString("bk_sel_from_station", (String) fromStationItem.get("name"));
					}
					HashMap toStationItem = (HashMap) toStationText.getTag();
					if (toStationItem != null) {
						bundle.putString("bk_sel_to_station", (String) toStationItem.get("name"));
					}
					startActivityForResultWithExtras(CommStationSelectionActivity.class,
							6, bundle);
					break;
				case R.id.ll_train_date_zz: // 日期
					// The current date is passed so the picker opens on it.
					launchDatePicker(4, zzSelectedDate); // 站站查询日期选择
					break;
				case R.id.ll_train_date_cc:
					launchDatePicker(5, ccSelectedDate); // 车次查询日期选择
					break;
				case R.id.rl_zz_query: // 站站查询
					// 检查参数并进入下一步
					// 起始站点
					HashMap fromS = (HashMap) fromStationText.getTag();
					if (fromS == null) {
						ToastManager.getInstance().showMessage(this, "请选择出发站");
						return;
					}
					// 到达站点
					HashMap toS = (HashMap) toStationText.getTag();
					if (toS == null) {
						ToastManager.getInstance().showMessage(this, "请选择到达站");
						return;
					}
					// 时间
					Date date = (Date) zzDateText.getTag();
					if (date == null) {
						ToastManager.getInstance().showMessage(this, "请选择乘车日期");
						return;
					}
					String fromStationName = (String) fromS.get("name");
					String toStationName = (String) toS.get("name");
					// The travel date is stored as text in the display pattern, while the history
					// entry is stamped with the current time.
					AppPrefs.saveZzQuery(this, fromStationName, toStationName,
							DateUtil.getFormatString("yyyy年MM月dd日", date));
					// Recreated if absent so saving history never runs on a null DAO.
					if (zzHistory == null) {
						zzHistory = new HistoryDao();
					}
					zzHistory.saveHistory(fromStationName, toStationName,
							DateUtil.getFormatString("yyyy-MM-dd HH:mm:ss", new Date()));
					Bundle bundle2 = new Bundle();
					// Search type 1 marks a station-to-station query; the train-number branch uses
					// 2.
					bundle2.putInt("bk_ttt_search_type", 1);
					bundle2.putSerializable("bk_ttt_from_station", fromS);
					bundle2.putSerializable("bk_ttt_to_station", toS);
					bundle2.putSerializable("bk_ttt_train_date", date);
					startActivityWithExtras(TrainTimeTableResultActivity.class, bundle2);
					break;
				case R.id.rl_cc_query: // 车次查询
					// Trimmed so input of only spaces counts as empty.
					String trainCode = trainCodeEdit.getText().toString().trim();
					if (TextUtils.isEmpty(trainCode)) {
						ToastManager.getInstance().showMessage(this, "请输入车次");
						return;
					}
					Date date2 = (Date) ccDateText.getTag();
					if (date2 == null) {
						ToastManager.getInstance().showMessage(this, "请选择乘车日期");
						return;
					}
					AppPrefs.saveCcTrainQuery(this, trainCode,
							DateUtil.getFormatString("yyyy年MM月dd日", date2));
					if (ccHistory == null) {
						ccHistory = new CcHistoryDao();
					}
					// History keeps the code in upper case, while preferences and the result
					// screen get it as typed; "g81" is stored in history as "G81" but passed on as
					// "g81".
					ccHistory.saveHistory(trainCode.toUpperCase(),
							DateUtil.getFormatString("yyyy-MM-dd HH:mm:ss", new Date()));
					Bundle trainCodeBundle = new Bundle();
					trainCodeBundle.putInt("bk_ttt_search_type", 2);
					trainCodeBundle.putSerializable("bk_ttt_train_code", trainCode);
					trainCodeBundle.putSerializable("bk_ttt_train_date", date2);
					startActivityWithExtras(TrainTimeTableResultActivity.class, trainCodeBundle);
					break;
			}
		}
	}

	/**
	 * 站点互换动画结束：字段随显示互换，允许再次互换
	 */
	final void onTimeChanged() {
		// Reloads the fields from the labels' tags so they match what is shown;
		// onSaveInstanceState saves these fields, not the tags.
		fromStation = (HashMap) fromStationText.getTag();
		toStation = (HashMap) toStationText.getTag();
		canSwapStations = true;
	}

	private void launchDatePicker(int requestCode, Date date) {
		// Request code 4 or 5 comes back to onActivityResult to choose which page's date is
		// replaced.
		Bundle bundle = new Bundle();
		bundle.putSerializable("bk_date_picker_curr_sel", date);
		startActivityForResultWithExtras(DatePickerActivity.class, requestCode, bundle);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The two lists are told apart by identity; the adapter null checks cover lists that were
		// hidden because they were empty.
		if (parent == zzHistoryList) {
			if (zzHistoryAdapter != null) {
				HashMap itemH = (HashMap) zzHistoryAdapter.getItem(position);
				String from_station = (String) itemH.get("from_station");
				String to_station = (String) itemH.get("to_station");
				// Only stations come from a history row, and the date is left unchanged; an empty
				// name leaves that side as it was.
				RawQueryDao sDao = new StationDao();
				if (!TextUtils.isEmpty(from_station)) {
					fromStation = sDao.queryMap(from_station);
					fromStationText.setText(from_station);
					fromStationText.setTag(fromStation);
				}
				if (!TextUtils.isEmpty(to_station)) {
					toStation = sDao.queryMap(to_station);
					toStationText.setText(to_station);
					toStationText.setTag(toStation);

				}
			}
		} else if (parent == ccHistoryList) {
			if (ccHistoryAdapter != null) {
				HashMap itemH = (HashMap) ccHistoryAdapter.getItem(position);
				String trainCode = (String) itemH.get("train_code");
				// Only fills the input box; no query starts and the date is not changed.
				if (!TextUtils.isEmpty(trainCode)) {
					trainCodeEdit.setText(trainCode);
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 保存用户输入

		String trainNo = trainCodeEdit.getText().toString().trim();
		if (!TextUtils.isEmpty(trainNo)) {
			outState.putString("train_code", trainNo);
		}

		// The station fields change on swap end, picker result and history pick.
		if (fromStation != null) {
			outState.putSerializable("item_from_station", fromStation);
		}

		if (toStation != null) {
			outState.putSerializable("item_to_station", toStation);
		}

		if (zzSelectedDate != null) {
			outState.putSerializable("zz_selected_date", zzSelectedDate);
		}

		if (ccSelectedDate != null) {
			outState.putSerializable("cc_selected_date", ccSelectedDate);
		}
	}

}

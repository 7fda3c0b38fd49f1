/*
 * Lets the user enter a train code and pick a station, sends the "a006_queryzwd" request and shows
 * the returned rows in a ListViewExt with pull-to-refresh and load-more paging. Setup and the
 * query button post a RefreshTaskThree or RefreshTaskFour to the list. onRefresh resets rowOffset
 * and the adapter before calling queryTrains. onLoadMore takes the offset from the last row's RN
 * field and calls it again. Responses arrive in onNetworkChanged, which builds a new adapter for a
 * first page or appends rows during a load-more.
 */
package com.just.kf.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.basicframework.ui.ListViewExt;
import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;
import com.just.kf.adapter.TrainListAdapter2;
import com.just.kf.net.RequestParams;
import com.just.kf.net.ResponseEvent;
import com.just.kf.net.request.ApiRequest;
import com.just.kf.net.request.RequestManager;
import com.just.kf.util.AppPrefs;
import com.just.kf.util.ToastManager;
import com.just.wxcsgd.message.ResponseMessage;
import com.just.wxcsgd.util.DateUtil;

import java.util.Date;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

/**
 * 列车正晚点页面
 */
public class ZwdActivity extends BasicSherlockActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ListViewExt.IXListViewListener {
	/** 返回按钮 */
	private ImageView backButton;
	/** 右侧按钮 */
	private ImageView rightButton;
	/** 输入车次编辑框 */
	private EditText trainCodeInput;
	/** 查询按钮 */
	private Button queryButton;
	/** 重置按钮 */
	private Button resetButton;
	/** 正晚点列表 */
	ListViewExt resultList;
	/**
	 * Tapping this layout opens the station selector with request code 7.
	 */
	private LinearLayout stationLayout;
	/** 右侧查询信息 */
	private LinearLayout screenLayout;
	/** 日期 */
	private TextView dateText;
	/**
	 * Shows the station picked in the selector; its text becomes stationName only when the query
	 * button is pressed.
	 */
	private TextView stationText;
	/** 车站名称 */
	private TextView stationNameText;
	/** 右侧布局 */
	private LinearLayout searchInfoLayout;
	/**
	 * A null adapter means the list is empty. Refresh and query clear it, and onNetworkChanged
	 * rebuilds it from the response.
	 */
	private TrainListAdapter2 adapter = null;
	/**
	 * Set to "-1" when the input is empty at query or refresh time, and to "" by reset.
	 */
	private String trainCode;
	/**
	 * Sent as lastId: 0 for a first page, otherwise the RN of the last loaded row.
	 */
	private long rowOffset = 0;
	private String stationName;
	/**
	 * Set to 1 by the query button and back to 0 after each handled response.
	 */
	private int queryMode =0;
	public ZwdActivity() {
		super();
	}
	/** 查询车次 */
	private void queryTrains(String trainCodeActivite,String station){
		// Saved before sending. When there is no saved state, onContentCreated restores the train
		// code and station from AppPrefs.
		AppPrefs.saveZwdQuery(this, trainCodeActivite, station);

		// The train code ("-1" when no code was entered) and the paging offset go into the request
		// body.
		JSONObject jsonObject = RequestParams.buildJson("trainCode", trainCodeActivite, "lastId", String.valueOf(rowOffset));
		ApiRequest request = new ApiRequest("a006_queryzwd", jsonObject,
				this);
		request.skipAuth();
		request.markDone();
		RequestManager.getInstance().submit(this, request);
	}
	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		setContentView(R.layout.ac_zwd);
		// 获取输入车次编辑框
		trainCodeInput = (EditText) findViewById(R.id.et_train_code);
		// 获取车站布局
		stationLayout = (LinearLayout) findViewById(R.id.ll_train_station);
		// 获取车站名称文本框
		stationText = (TextView) findViewById(R.id.tv_train_station);
		// 获取查询按钮
		queryButton = (Button) findViewById(R.id.btn_query);
		// 获取重置按钮
		resetButton = (Button) findViewById(R.id.btn_reset);
		// 获取正晚点列表
		resultList = (ListViewExt) findViewById(R.id.lve_zwd);
		// 右侧查询信息
		screenLayout = (LinearLayout) findViewById(R.id.ll_zwd_screen);
		// 日期
		dateText = (TextView) findViewById(R.id.tv_date);
		// 车站名称
		stationNameText = (TextView) findViewById(R.id.tv_station_name);
		// 获取右侧布局
		searchInfoLayout = (LinearLayout) findViewById(R.id.ll_search_info);
		// The adapter is still null here, so the list starts empty until the first response builds
		// one.
		stationLayout.setOnClickListener(this);
		queryButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		searchInfoLayout.setVisibility(View.GONE);
		resultList.setXListViewListener(this);
		// Load-more stays off until a successful response decides whether paging applies.
		resultList.setPullLoadEnable(false);
		resultList.setAutoLoadMore(true);
		resultList.setOnItemClickListener(this);
		resultList.setAdapter(adapter);
		// Today's date, e.g. "05月03日".
		dateText.setText(DateUtil
				.getFormatString("MM月dd日", new Date()));
		// 恢复查询条件
		if (savedInstanceState != null) {
			trainCode = AndroidUtil.getString(savedInstanceState, getIntent(),
					"train_code");
			stationName = AndroidUtil.getString(savedInstanceState, getIntent(),
					"station_name");
			String tempStationName = AndroidUtil.getString(savedInstanceState, getIntent(),
					"temp_station_name");
			if (!TextUtils.isEmpty(tempStationName))
				stationText.setText(tempStationName);
			// stationName takes the temp_station_name value (the last text of stationText),
			// replacing the station_name value read just above.
			stationName = tempStationName;
		} else {
			// 恢复用户之前输入的车次号
			trainCode = AppPrefs.getQueryInfo(this, "query_info_zwd_train_code",
					"");
			if (!TextUtils.isEmpty(trainCode)) {
				trainCodeInput.setText(trainCode);
			}
			// 恢复上次选择的车站
			String tempStationName = AppPrefs.getQueryInfo(this, "query_info_zwd_station_name",
					"");
			// An empty stored station falls back to a fixed default station name.
			if (TextUtils.isEmpty(tempStationName))
				tempStationName = "广州南";
			stationName = tempStationName;
			stationText.setText(tempStationName);
		}
		screenLayout.setVisibility(View.VISIBLE);
		stationNameText.setText(stationName);
		// Posting queues the refresh on the UI thread, so it runs after this setup has returned.
		resultList.post(new RefreshTaskThree(this));
	}
	@Override
	protected final void onSetupLeftToolbar(LinearLayout leftGroupView) {
		super.onSetupLeftToolbar(leftGroupView);
		backButton = this.createIconView(R.drawable.ic_back);
		backButton.setOnClickListener(this);
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonLayoutParams.leftMargin = (int) (getResources().getDimension(
				R.dimen.button_back_left_margin));
		leftGroupView.addView(backButton, buttonLayoutParams);
	}
	/**
	 * Only action 1, whose resObj is a ResponseMessage, and action 2 are handled here. Action 1 is
	 * processed only for the a006_traininfo or a006_queryzwd functions.
	 */
	@Override
	public final void onNetworkChanged(ResponseEvent event, int action) {
		super.onNetworkChanged(event, action);
		if (action == 1) {
			ResponseMessage res = (ResponseMessage) event.resObj;
			String func = res.getHeader().getFunc();
			if ("a006_traininfo".equals(func)
					|| "a006_queryzwd".equals(func)) {
				if ("200".equals(res.getHeader().getStatus())
						&& res.getHeader().getDatatype() == 1) {
					JSONArray jsonArray = res.getBody().optJSONArray(
							"list");
					// 不是第一页，表示加载更多
					if (resultList.isPullLoading()) {
						// With no adapter to append to, this returns early and also skips
						// stopLoadMore and the queryMode reset below.
						if (adapter == null) {
							return;
						}
						JSONArray oldData = adapter
								.getItems();
						// New rows go after the existing ones, e.g. 20 loaded plus 10 returned
						// gives 30 rows.
						for (int i = 0; i < jsonArray.length(); i++) {
							oldData.put(oldData
									.length(), jsonArray
									.optJSONObject(i));
						}
						adapter.notifyDataSetChanged();
					} else {
						if (queryMode == 1)
							resultList.setPullLoadEnable(false);
						else
							resultList.setPullLoadEnable(true);
						adapter = new TrainListAdapter2(
								this,
								jsonArray);
						resultList.setAdapter(adapter);
					}
					// This runs after the queryMode choice above and overrides it: load-more stays
					// on only when no train code was entered ("-1"), and any specific code turns
					// it off.
					if(!"-1".equals(trainCode))
						resultList.setPullLoadEnable(false);
					else{
						resultList.setPullLoadEnable(true);
					}
				} else if ("309".equals(res.getHeader()
						.getStatus())) {
					// A 309 reply to a fresh user query empties the list first, so the message
					// toast below is shown.
					if (queryMode == 1){
						adapter = null;
						resultList.setAdapter(adapter);
					}
					// With rows already shown, 309 ends paging through setPullLoadNoMore instead
					// of showing a toast.
					if (adapter == null || adapter.getItems() == null) {
						ToastManager.getInstance().showMessage(this,
								res.getHeader().getInfo());
					} else {
						resultList.setPullLoadNoMore();
					}
				} else {
					ToastManager.getInstance().showMessage(this,
							res.getHeader().getInfo());
				}
				resultList.setRefreshTime(DateUtil
						.getLongDate());
				// isPullLoading decides which spinner to stop, so it must be checked before any
				// other call changes the list's loading state.
				if (resultList.isPullLoading()) {
					resultList.stopLoadMore();
				} else {
					resultList.stopRefresh();
				}
				queryMode = 0;
			}
		} else if (action == 2) {
			if (resultList != null) {
				// Action 2 resets the list widget; resultList is null-checked because this can
				// arrive outside the normal flow.
				resultList.reset();
			}
		}
	}
	/**
	 * 设置中部工具栏
	 * 
	 * @param guestToolbar 工具栏布局
	 */
	@Override
	protected final void onSetupCenterToolbar(LinearLayout guestToolbar) {
		super.onSetupCenterToolbar(guestToolbar);
		guestToolbar.addView(this.createNavTitle(R.string.zwd_title));
	}
	@Override
	protected final void onSetupRightToolbar(LinearLayout rightGroupView) {
		super.onSetupLeftToolbar(rightGroupView);
		rightButton = this.createIconView(R.drawable.ic_conversation_title_right_btn);
		rightButton.setOnClickListener(this);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setSelected(false);
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonLayoutParams.rightMargin = (int) getResources().getDimension(R.dimen.button_right_margin);
		rightGroupView.addView(rightButton, buttonLayoutParams);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 7 matches the station selector opened in onClick. Only stationText changes
		// here; stationName follows on the next query.
		if(resultCode == RESULT_OK) {
			switch(requestCode) {
				case 7:
					if (stationText != null) {
						Bundle bundle = data.getExtras();
						stationText.setText((String)bundle.get("bk_sel_single_station"));
					}
					break;
			}
		}
	}
	@Override
	public void onClick(View view) {
		// The toolbar buttons are matched by identity. Back returns at once, while the right
		// button toggles searchInfoLayout using its own selected state as the flag.
		if (backButton == view) {
			finishWithAnimation();
			return;
		}else if (rightButton == view) {
			// 右侧布局不显示
			if (rightButton.isSelected()) {
				searchInfoLayout.setVisibility(View.GONE);
				rightButton.setSelected(false);
			} else {
				// 右侧布局显示
				searchInfoLayout.setVisibility(View.VISIBLE);
				rightButton.setSelected(true);
			}
		}
		// Toolbar clicks also reach this switch by id; they match no case here and fall through
		// harmlessly.
		switch (view.getId()) {
		case R.id.btn_query:
			queryMode = 1;
			trainCode = trainCodeInput.getText().toString().trim();
			// An empty input is sent as "-1", which onNetworkChanged also reads to keep load-more
			// enabled.
			if (TextUtils.isEmpty(trainCode)) {
				trainCode = "-1";
			}
			stationName = stationText.getText().toString().trim();
			// A station is required; returning here leaves the list and the query state unchanged.
			if (TextUtils.isEmpty(stationName)) {
				ToastManager.getInstance().showMessage(this,"请选择车站");
				return;
			}
			screenLayout.setVisibility(View.VISIBLE);
			stationNameText.setText(stationName);
			rightButton.setVisibility(View.VISIBLE);
			// The list is cleared and load-more disabled before the posted refresh sends the new
			// query.
			adapter = null;
			resultList.setAdapter(adapter);
			resultList.setPullLoadEnable(false);
			resultList.post(new RefreshTaskFour(this));
			AndroidUtil.hideSoftInput(this, trainCodeInput);
			break;
		case R.id.btn_reset:
			// 重置车次
			trainCodeInput.setText("");
			// After reset, an empty trainCode makes the next onRefresh send "-1".
			trainCode = "";
			rowOffset = 0;
			screenLayout.setVisibility(View.INVISIBLE);
			rightButton.setVisibility(View.GONE);
			break;
		case R.id.ll_train_station:
			Bundle bundle = new Bundle();
			bundle.putString("bk_station_selection_title", "选择站点");
			// The same request code is passed in the extras and to startActivityForResult, so
			// onActivityResult's case 7 handles the reply.
			bundle.putInt("bk_station_selection_req_code", 7);
			bundle.putString("bk_bureau_codes", "('Q')");
			startActivityForResultWithExtras(CommStationSelectionActivity.class, 7, bundle);
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is skipped, and rows are read at position - 1; for example, position 3 reads
		// item 2.
		if (adapter == null || parent == null || position <= 0) {
			return;
		}
		JSONObject jsonObject = adapter.getItems().optJSONObject(position -1);
		if(jsonObject!=null){
			// C001, NAME and C010 are passed on as train_code, station_name and status to
			// TrainStopStationInfoActivity.
			String trainCode = jsonObject.optString("C001");
			String status = jsonObject.optString("C010");
			// 判断车次是否有效
			if(!TextUtils.isEmpty(trainCode)){
				String startStation = jsonObject.optString("NAME");
				Bundle bundle = new Bundle();
				bundle.putString("train_code", trainCode);
				bundle.putString("station_name", startStation);
				bundle.putString("status", status);
				startActivityWithExtras(TrainStopStationInfoActivity.class, bundle);
			}else{
				ToastManager.getInstance().showMessage(this,"车次为空");
			}
		}
	}
	@Override
	public void onLoadMore(View view) {
		if (adapter != null) {
			JSONArray jsonArray = adapter.getItems();
			if (jsonArray != null && jsonArray.length() > 0) {
				// For example, if the last row has RN 20, the next request sends lastId "20". With
				// no rows, no request is made.
				rowOffset = jsonArray.optJSONObject(jsonArray.length() - 1)
						.optInt("RN");
				queryTrains(trainCode,stationName);
			}
		}
	}
	/**
	 * 刷新时
	 */
	@Override
	public void onRefresh(View view) {
		// A refresh always starts from the first page.
		rowOffset = 0;
		if(TextUtils.isEmpty(trainCode))
			trainCode = "-1";
		String trainCodeActivite = trainCode;
		if (!TextUtils.isEmpty(trainCode)) {
			// Only the copy that is sent is upper-cased ("g1" becomes "G1", "-1" is unchanged);
			// trainCode keeps the text as entered.
			trainCodeActivite = trainCode.toUpperCase();
		}
		adapter = null;
		resultList.setAdapter(adapter);
		// Load-more is off until the response's handling turns it back on.
		resultList.setPullLoadEnable(false);
		queryTrains(trainCodeActivite,stationName);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Empty values are not written, so on restore those keys are absent.
		if(!TextUtils.isEmpty(trainCode))
			outState.putString("train_code", trainCode);
		if(!TextUtils.isEmpty(stationName))
			outState.putString("station_name", stationName);
		// The station text is saved separately; onContentCreated restores it into both stationText
		// and stationName.
		String tempStationName = stationText.getText().toString().trim();
		if (!TextUtils.isEmpty(tempStationName))
			outState.putString("temp_station_name", tempStationName);
	}
}

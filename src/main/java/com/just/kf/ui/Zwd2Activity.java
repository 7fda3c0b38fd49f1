/*
 * Queries records for a train code and lists them in a paging ListViewExt, with a panel that can
 * show one train's stop times. The query button stores the code, clears the list and posts
 * onRefresh. onRefresh sends an a006_queryzwd request with lastId 0, and onLoadMore sends the next
 * page with lastId set to the RN of the last row. onNetworkChanged handles replies: it appends
 * rows while the list is pull-loading, otherwise it replaces the adapter, and a single row with
 * stop data opens the stop panel. Back closes that panel before leaving, and the code and station
 * are kept in AppPrefs and instance state.
 */
package com.just.kf.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.just.basicframework.ui.ListViewExt;
import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;
import com.just.kf.adapter.TimeTableAdapter;
import com.just.kf.adapter.TrainListAdapter2;
import com.just.kf.net.RequestParams;
import com.just.kf.net.request.ApiRequest;
import com.just.kf.net.request.RequestManager;
import com.just.kf.util.AppPrefs;
import com.just.kf.util.ScreenshotUtil;
import com.just.kf.util.ShareHelper;
import com.just.kf.util.ToastManager;
import com.just.wxcsgd.message.ResponseMessage;
import com.just.wxcsgd.util.DateUtil;

import java.util.Date;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

public class Zwd2Activity extends BasicSherlockActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, ListViewExt.IXListViewListener {
	/**
	 * searchInfoLayout holds the input form that the toggle icon shows or hides; stationInfoLayout
	 * is the stop-time panel, shown in place of screenLayout.
	 */
	private LinearLayout searchInfoLayout,stationInfoLayout;
	private ImageView shareIcon;
	private LinearLayout screenLayout,stationLayout;
	private EditText trainCodeEdit;
	private TextView dateView,trainCodeShowView,trainCodeStopView,fromStationView,toStationView,timeStopView,stationNameView;
	private Button queryButton;
	private Button resetButton;
	ListViewExt resultList;
	private ListView stopStationList;
	private ImageView backButton;
	private ImageView toggleButton;
	private ShareHelper shareHelper;
	private String trainCode;
	private String stationName;

	/**
	 * Null whenever the list is cleared, which happens on a new query, on a refresh, and after a
	 * 309 reply to a new query. onLoadMore and onItemClick do nothing while it is null.
	 */
	private TrainListAdapter2 resultAdapter  = null;

	/**
	 * The RN of the last row shown, sent as lastId. It is 0 for the first page and is set back to
	 * 0 by onRefresh and the reset button.
	 */
	private long pageOffset = 0;
	/**
	 * Set to 1 by the query button and cleared at the end of every a006 reply that is handled, so
	 * it only affects the first reply after a query.
	 */
	private int isNewQuery = 0; //1 是新的查询

	/**
	 * Switches from the stop panel back to the result list; it does nothing if either layout is
	 * not bound yet.
	 */
	private void showScreenPanel(){
		if(screenLayout != null && stationInfoLayout != null){
			screenLayout.setVisibility(View.VISIBLE);
			stationInfoLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Saves the query before sending. The train code and the paging offset (lastId, the RN of the
	 * last row shown, 0 for the first page) go in the request; the station name does not.
	 */
	private void queryTrain(String trainCodeKey,String stationNameValue){
		AppPrefs.saveZwdQuery(this, trainCodeKey, stationNameValue);

		JSONObject reqData = RequestParams.buildJson(new Object[] {
				"trainCode", trainCodeKey, "lastId", String.valueOf(pageOffset)

		});
		ApiRequest request = new ApiRequest("a006_queryzwd",
				reqData, this);
		RequestManager.getInstance().submit(this, request);
	}

	/**
	 * Counts the panel as shown only when it is bound, visible, and the adapter holds more than
	 * one row. For example, a search that returns one row opens the panel, but with one item
	 * resVaild stays false, so this returns true and back leaves the activity.
	 */
	private boolean isStationPanelHidden(){
		boolean hidden = false;
		boolean  resVaild = false;
		JSONArray itemArray ;

		if(resultAdapter != null){
			itemArray = resultAdapter.getItems();
			if((itemArray != null) && (itemArray.length() > 1)){
				 resVaild = true;
			}
		}
		if(stationInfoLayout == null){
			hidden = true;
		}
		else if((stationInfoLayout.getVisibility() != View.VISIBLE) || !resVaild)
		{
			hidden = true;
		}

		return hidden;
	}

	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		setContentView(R.layout.ac_zwd2);
		trainCodeEdit = (EditText) findViewById(R.id.et_train_code);
		stationLayout = (LinearLayout)findViewById(R.id.ll_train_station);
		stationNameView = (TextView) findViewById(R.id.tv_train_station);
		queryButton = (Button) findViewById(R.id.btn_query);
		resetButton = (Button) findViewById(R.id.btn_reset);
		resultList = (ListViewExt) findViewById(R.id.lve_zwd);
		screenLayout = (LinearLayout)findViewById(R.id.ll_zwd_screen);
		dateView = (TextView) findViewById(R.id.tv_date);
		trainCodeShowView  = (TextView) findViewById(R.id.tv_train_code_show);
		searchInfoLayout = (LinearLayout)findViewById(R.id.ll_search_info);
		stationInfoLayout = (LinearLayout)findViewById(R.id.ll_station_info);
		trainCodeStopView = (TextView) findViewById(R.id.tv_train_code_stop);
		fromStationView  = (TextView) findViewById(R.id.tv_from_station_stop);
		toStationView = (TextView) findViewById(R.id.tv_to_station_stop);
		timeStopView = (TextView) findViewById(R.id.tv_time_stop);
		stopStationList = (ListView) findViewById(R.id.lv_stop_station_info);

		stationLayout.setOnClickListener(this);
		queryButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		searchInfoLayout.setVisibility(View.VISIBLE);
		screenLayout.setVisibility(View.GONE);
		stationInfoLayout.setVisibility(View.GONE);
		shareIcon = (ImageView)findViewById(R.id.iv_share);
		shareIcon.setOnClickListener(this);
		resultList.setXListViewListener(this);
		resultList.setPullLoadEnable(false);
		resultList.setAutoLoadMore(true);
		resultList.setOnItemClickListener(this);  //监听列表点击事件

		// resultAdapter is still null here, so the list starts empty.
		resultList.setAdapter(resultAdapter);

		// The date label always shows today's month and day, not a date from any reply.
		String dateStr = DateUtil.getFormatString("MM月dd日", new Date());
		dateView.setText(dateStr);

		String tmpStation = "";
		String tempTrainCode;

		// On restore, stationName ends up equal to the saved label text (temp_station_name), even
		// when that is empty, rather than the separately saved station_name.
		if (savedInstanceState != null) {
			trainCode = AndroidUtil.getString(savedInstanceState, getIntent(),
					"train_code");
			stationName = AndroidUtil.getString(savedInstanceState, getIntent(),
					"station_name");
			tmpStation = AndroidUtil.getString(savedInstanceState, getIntent(),
					"temp_station_name");
			if(!TextUtils.isEmpty(tmpStation)){
				stationNameView.setText(tmpStation);
			}
			stationName = tmpStation;
		}else{
			//车次
			tempTrainCode = AppPrefs.getQueryInfo(this,"query_info_zwd_train_code","");
			trainCode = tempTrainCode;
			if(!TextUtils.isEmpty(trainCode)){
				trainCodeEdit.setText(trainCode);
			}

			tmpStation =  AppPrefs.getQueryInfo(this,"query_info_zwd_station_name","");
			if(TextUtils.isEmpty(tmpStation)){
				tmpStation = "广州南";
			}
			stationName = tmpStation;
			stationNameView.setText(tmpStation);
		}
		if(savedInstanceState != null){
			// After a restore, the query is run again through the list's own refresh once the list
			// has been laid out.
			resultList.post(new Runnable() {
				@Override
				public void run() {
					resultList.startRefresh();
				}
			});
		}
		//分享按钮初始化
		shareHelper = new ShareHelper(Zwd2Activity.this);
	}

	@Override
	protected final void onSetupLeftToolbar(LinearLayout l) {
		super.onSetupLeftToolbar(l);
		backButton = createIconView(R.drawable.ic_back);
		backButton.setOnClickListener(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = (int) getResources().getDimension(R.dimen.button_back_left_margin);
		l.addView(backButton, lp);
	}

	@Override
	public final void onNetworkChanged(com.just.kf.net.ResponseEvent e, int requestType) {
		super.onNetworkChanged(e, requestType);
		if (requestType == 1) {

			// 请求完毕，取得响应对象
			ResponseMessage res = (ResponseMessage) e.resObj;
			// 获取功能编号
			String f = res.getHeader().getFunc();
			// Both function codes are handled the same way.
			if ("a006_traininfo".equals(f)|| "a006_queryzwd".equals(f)) {
				// A reply counts as data only when its status is "200" and its datatype is 1.
				if ("200".equals(res.getHeader().getStatus()) && res.getHeader().getDatatype() == 1) {
					JSONObject data = res.getBody();
					JSONArray newData = data.optJSONArray("list");

					String logStr = "doQueryRes new date  = " +newData;
					//当前列表显示的数据
					JSONArray  oldData;
					// Load-more appends the new rows to the adapter's own array. A reply without
					// "list" appends nothing.
					if (resultList.isPullLoading()) {
						//当前列表显示数据
						if(resultAdapter == null){
							return;
						}
						oldData = resultAdapter.getItems();
						//加载的新数据
						int newDataLength  = (newData != null && oldData != null) ? newData.length() : 0;
						// Each new row is put at the current end of the adapter's own array, so no
						// new adapter is needed and notifyDataSetChanged redraws it.
						for (int i = 0 ;i < newDataLength ; ++i){
							oldData.put(oldData.length(),newData.optJSONObject(i));
						}

						if(oldData != null){
							String oldStr = "doQueryRes load more oldData";
							oldStr += oldData.length();
						}
						resultAdapter.notifyDataSetChanged();
					}else{
						//去除列表加载更多数据
						if(isNewQuery == 1){
							resultList.setPullLoadEnable(false);
						}else{
							resultList.setPullLoadEnable(true);
						}
						// newData may be null, and the adapter is given it as is.
						resultAdapter = new TrainListAdapter2(this, newData);
						resultList.setAdapter(resultAdapter);

					}

					//是否可以刷新更多
					if("-1".equals(trainCode)){
						resultList.setPullLoadEnable(true);
					}else{//单次查询，不能加载更多
						resultList.setPullLoadEnable(false);
					}

					//若只查询到一条记录，则直接显示其时刻表
					if(newData != null && newData.length() == 1){
						// Only a reply with exactly one row opens the panel directly; with more
						// rows the user picks a row through onItemClick.
						JSONObject trainItem = (JSONObject)newData.get(0);
						if(trainItem != null && trainItem.has("stationInfos")){
							JSONArray stationInfos = trainItem.getJSONArray("stationInfos");
							if(stationInfos != null && stationInfos.length() > 0){
								if(screenLayout != null && stationInfoLayout != null){
									screenLayout.setVisibility(View.GONE);
									stationInfoLayout.setVisibility(View.VISIBLE);
								}
								trainCodeStopView.setText(trainItem.optString("trainNo"));
								fromStationView.setText(trainItem.optString("sfStation"));
								toStationView.setText(trainItem.optString("zdStation"));
								timeStopView.setText(trainItem.optString("sfDate"));
								TimeTableAdapter  trainStopTimeAdapter = new TimeTableAdapter(this,stationInfos);
								stopStationList.setAdapter(trainStopTimeAdapter);
							}else{

								ToastManager.getInstance().showMessage(
										Zwd2Activity.this, "该车次没有停靠站信息");
							}
						}else{
							ToastManager.getInstance().showMessage(
									Zwd2Activity.this, "该车次没有停靠站信息");
						}
					}

				} else if ("309".equals(res.getHeader().getStatus())) {
					// Status 309 right after a new query clears the list. The reply's info text is
					// shown as a toast when nothing is listed; otherwise the list is marked as
					// having no more rows.
					if(isNewQuery == 1){
						resultAdapter = null;
						resultList.setAdapter(resultAdapter);
					}
					if((resultAdapter == null) || (resultAdapter.getItems() == null)){
						ToastManager.getInstance().showMessage(this, res.getHeader().getInfo());
					}else {
						resultList.setPullLoadNoMore();
					}

				} else {
					String logStr = "doQueryRes result=" ;
					logStr += res.getHeader().getInfo();
					ToastManager.getInstance().showMessage(this, res.getHeader().getInfo());
				}
				// Every handled a006 reply stamps the refresh time and stops whichever of
				// load-more or refresh is running.
				resultList.setRefreshTime(DateUtil.getLongDate());
				if(resultList.isPullLoading()){
					resultList.stopLoadMore();
				}else{
					resultList.stopRefresh(); //刷新结束
				}
				isNewQuery = 0;  //标记恢复
			}
		} else if (requestType == 2) {
			// For request type 2 the list is reset.
			if (resultList != null) {
				resultList.reset();
			}

		}
	}

	@Override
	protected final void onSetupCenterToolbar(LinearLayout l) {
		super.onSetupCenterToolbar(l);
		TextView titleView = createNavTitle(R.string.zwd_title);
		l.addView(titleView);
	}

	@Override
	protected final void onSetupRightToolbar(LinearLayout l) {
		// Calls super.onSetupLeftToolbar, not onSetupRightToolbar; the toggle starts selected, meaning the
		// search panel is shown.
		super.onSetupLeftToolbar(l);
		toggleButton = createIconView(R.drawable.ic_conversation_title_right_btn);
		toggleButton.setOnClickListener(this);
		toggleButton.setVisibility(View.VISIBLE);
		toggleButton.setSelected(true);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.rightMargin = (int) getResources().getDimension(R.dimen.button_right_margin);
		l.addView(toggleButton,lp);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 7 matches the station picker started from the station row. Only the label
		// is updated here; stationName keeps its value until a restore copies the label into it.
		if (resultCode == Activity.RESULT_OK && requestCode == 7) {
			if(stationNameView != null){
				Bundle b = data.getExtras();
				String sname =  (String)b.get("bk_sel_single_station");
				stationNameView.setText(sname);
			}
		}

	}

	@Override
	public void onClick(View view) {
		if(backButton == view) {
			// Back leaves the activity when the panel counts as hidden, and otherwise returns to
			// the result list.
			if(isStationPanelHidden()){
				finishWithAnimation();
			}else{
				showScreenPanel();
			}
		} else {
			if(toggleButton == view) {
				// The toggle's selected state tracks whether the search form is shown.
				if(toggleButton.isSelected()) {
					searchInfoLayout.setVisibility(View.GONE);
					toggleButton.setSelected(false);
				} else {
					searchInfoLayout.setVisibility(View.VISIBLE);
					toggleButton.setSelected(true);
				}
			}
			if(shareIcon == view){
				// Shares a screenshot of the current screen, with the train code in the share
				// text.
				Bitmap bitmap = ScreenshotUtil.capture(this);
				shareHelper.showWithImage("广州铁路", trainCode + " 正晚点信息", bitmap);
			}else{
				switch (view.getId()) {
					//查询结果
					case R.id.btn_query: {
						// The flag is set before the empty check, so an empty input also leaves it
						// at 1 until the next handled reply.
						isNewQuery = 1;
						trainCode = trainCodeEdit.getText().toString().trim();
						if(TextUtils.isEmpty(trainCode)){
							ToastManager.getInstance().showMessage(this, "请输入车次");
						}else{
							showScreenPanel();
							// The code is shown in upper case here, while trainCode keeps the
							// typed case; onRefresh upper-cases it only for the request.
							trainCodeShowView.setText(trainCode.toUpperCase());
							toggleButton.setVisibility(View.VISIBLE);
							resultAdapter = null;
							resultList.setAdapter(resultAdapter);
							resultList.setPullLoadEnable(false);
							// onRefresh is posted after the cleared adapter is set, instead of
							// being called directly.
							resultList.post(new Runnable() {
								@Override
								public void run() {
									onRefresh(resultList);
								}
							});
							AndroidUtil.hideSoftInput(this, trainCodeEdit);
						}
						break;
					}

					//重置最后一次查询关键词
					case R.id.btn_reset: {
						// Reset clears the input, the code and the offset and hides both panels.
						// The rows already listed and the values saved in AppPrefs are kept.
						trainCodeEdit.setText("");
						trainCode = "";
						pageOffset = 0;
						stationInfoLayout.setVisibility(View.GONE);
						screenLayout.setVisibility(View.GONE);
						break;
					}
					// 选择站点
					case R.id.ll_train_station:  {
						Bundle b = new Bundle();
						b.putString(
								"bk_station_selection_title", "选择站点");
						// Station picker settings: the request code 7 is checked in
						// onActivityResult, and the bureau filter string is passed through
						// unchanged.
						b.putInt("bk_station_selection_req_code", 7);
						b.putString("bk_bureau_codes","('Q')");
						startActivityForResultWithExtras(CommStationSelectionActivity.class, 7, b);
						break;
					}
				}
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		JSONObject trainItem;
		JSONArray resData;
		if(resultAdapter != null){
			// Position 0 is not a data row here, so row n maps to item n - 1.
			if((parent != null)&&(position > 0)){
				resData = resultAdapter.getItems();
				if(resData != null){
					trainItem = (JSONObject)resData.optJSONObject(position - 1);
					if(trainItem != null){
						Bundle b = new Bundle();
						b.putString("bk_ttt_json_stop_data",trainItem.toString());
						// The whole row object is passed on as a JSON string.
						startActivityWithExtras(TrainStopStationInfo2Activity.class, b);
					}else{
						ToastManager.getInstance().showMessage(
								Zwd2Activity.this, "该车次没有停靠站信息");
					}
				}else{
					ToastManager.getInstance().showMessage(
							Zwd2Activity.this, "该车次没有停靠站信息");
				}
			}

		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// While the stop panel counts as shown, the back key returns to the list and consumes
			// the event.
			if(!isStationPanelHidden()){
				showScreenPanel();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void onLoadMore(View view) {
		JSONArray resData;
		JSONObject trainItem;
		//加载更多
		if(resultAdapter != null){
			//追加数据
			resData = resultAdapter.getItems();
			// Pages from the last listed row: for example, if that row has RN 20, the next request
			// sends lastId "20". An empty or missing list sends nothing.
			if(resData != null && resData.length() > 0){
				trainItem = resData.optJSONObject(resData.length() - 1);
				pageOffset = trainItem.optInt("RN");
				//分页查询
				String.valueOf(pageOffset);
				queryTrain(trainCode,stationName);
			}
		}
	}
	@Override
	public void onRefresh(View view) {
		// 重置分页偏移
		pageOffset = 0;
		//替换全局车次
		if(TextUtils.isEmpty(trainCode)){
			// With no code, "-1" is what queryTrain sends and also saves to AppPrefs, and it turns
			// load-more on in onNetworkChanged.
			trainCode = "-1";
		}
		String trainCodeValue = trainCode;
		if(!TextUtils.isEmpty(trainCode)){
			trainCodeValue = trainCode.toUpperCase();
		}else{
			trainCodeValue = trainCode;
		}
		// The list is emptied before sending, so the reply takes the replace branch and builds a
		// fresh adapter.
		resultAdapter = null;
		resultList.setAdapter(resultAdapter);
		resultList.setPullLoadEnable(false);
		String.valueOf(pageOffset);
		queryTrain(trainCodeValue,stationName);
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only non-empty values are saved. The label text is saved separately as
		// temp_station_name, and that is the value a restore uses as stationName.
		if (!TextUtils.isEmpty(trainCode)) {
			outState.putString("train_code", trainCode);
		}
		if (!TextUtils.isEmpty(stationName)) {
			outState.putString("station_name", stationName);
		}
		String temStation = stationNameView.getText().toString().trim();
		if(!TextUtils.isEmpty(temStation)){
		    outState.putString("temp_station_name", temStation);
		}
	}
}

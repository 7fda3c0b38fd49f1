/*
 * Fetches and shows the stop list of a train for today, with the searched station and a status
 * text passed to the list adapter. On a fresh start, or when no stop JSON was saved,
 * onContentCreated submits an ApiRequest, and onNetworkChanged stores the returned list as
 * stopJson and calls showStopData. After a restart with saved JSON, showStopData runs straight
 * away and no request is sent. stopJson is shared between these paths and onSaveInstanceState,
 * which persists it with the intent values so a recreated activity skips the network.
 */
package com.just.kf.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;
import com.just.kf.adapter.StationInfoAdapter;
import com.just.kf.net.RequestParams;
import com.just.kf.net.ResponseEvent;
import com.just.kf.net.request.ApiRequest;
import com.just.kf.net.request.RequestManager;
import com.just.kf.util.ScreenshotUtil;
import com.just.kf.util.ShareHelper;
import com.just.kf.util.ToastManager;
import com.just.kf.util.TravelOptions;
import com.just.wxcsgd.message.ResponseMessage;
import com.just.wxcsgd.util.DateUtil;

import java.util.Date;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

public class TrainStopStationInfoActivity extends BasicSherlockActivity implements View.OnClickListener {
	private TextView trainCodeText;
	private TextView trainDateText;
	private TextView fromToStationText;
	private TextView startTimeText;
	private TextView arriveTimeText;
	private TextView statusText;
	private ListView stopStationList;
	private ImageView backButton;
	private ImageView shareButton;
	private String stopJson;
	private String trainCode;
	private String stationName;
	private String status;
	/**
	 * When true, the status line above the list is removed and the adapter is told to hide status
	 * as well.
	 */
	private boolean hideStatus;
	private JSONArray stopData;
	private ShareHelper shareHelper;

	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		setContentView(R.layout.ac_train_stop_station_info);

		trainCodeText = (TextView) findViewById(R.id.tv_train_code);
		trainDateText = (TextView) findViewById(R.id.tv_train_date);
		fromToStationText = (TextView) findViewById(R.id.tv_from_to_station);
		startTimeText = (TextView) findViewById(R.id.tv_start_time);
		arriveTimeText = (TextView) findViewById(R.id.tv_arrive_time);
		statusText = (TextView) findViewById(R.id.tv_status);
		stopStationList = (ListView) findViewById(R.id.lv_stop_station_info);
		stopJson = AndroidUtil.getString(savedInstanceState,getIntent(), "bk_ttt_json_stop_data");
		trainCode = AndroidUtil.getString(savedInstanceState,	getIntent(), "train_code");
		stationName = AndroidUtil.getString(savedInstanceState,	getIntent(), "station_name");
		status = AndroidUtil.getString(savedInstanceState, getIntent(),	"status");
		hideStatus = AndroidUtil.getBoolean(savedInstanceState,getIntent(), "isHideStatus", false);
		// The train code is passed through trimAfterSlash before any use, so the request, the
		// header and the share text all see the same trimmed value.
		trainCode = TravelOptions.trimAfterSlash(trainCode);
		// GONE rather than INVISIBLE, so a hidden status takes no layout space.
		statusText.setVisibility(hideStatus ? View.GONE : View.VISIBLE);
		// A request is sent on a fresh start. After a restart the saved JSON is shown
		// instead, and if none was saved the request is sent again.
		if (savedInstanceState == null || TextUtils.isEmpty(stopJson)) {
			
			// The request carries the literal bureau code "%", the trimmed train code as
			// trainParts, and today's date as eight digits of year, month and day.
			String bureauCode="%";
			String trainParts = trainCode;
			String trainDate = DateUtil.getFormatString("yyyyMMdd",new Date()); //当前日期
			JSONObject ob = RequestParams.buildJson("bureauCode", bureauCode, 
					"trainDate", trainDate, "trainParts", trainParts);

			// The reply is delivered asynchronously to onNetworkChanged; this method does not wait
			// for it.
			ApiRequest request = new ApiRequest("302040", ob, this);
			RequestManager.getInstance().submit(this, request);
		} else {
			if (!TextUtils.isEmpty(stopJson)) {
				showStopData();
			}
		}
		shareHelper = new ShareHelper(this);
	}

	@Override
	protected final void onSetupLeftToolbar(LinearLayout leftLayout) {
		super.onSetupLeftToolbar(leftLayout);
		backButton = createIconView(R.drawable.ic_back);
		backButton.setOnClickListener(this);
		LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		backParams.leftMargin = (int) getResources().getDimension(R.dimen.button_back_left_margin);
		leftLayout.addView(backButton, backParams);
	}


	@Override
	public final void onNetworkChanged(ResponseEvent response, int reqSeq) {
		super.onNetworkChanged(response, reqSeq);
		// Responses are filtered twice, by request sequence 1 and by the function code of the
		// request sent above; anything else only reaches the superclass.
		if (reqSeq == 1) {
			ResponseMessage responseMessage = (ResponseMessage) response.resObj;
			if ("302040".equals(responseMessage.getHeader().getFunc())) {
				// Data is used only when the status is "200" and the datatype is 1. Every other
				// status, including "309", shows the server's info text as a toast.
				if ("200".equals(responseMessage.getHeader().getStatus())&& 
						responseMessage.getHeader().getDatatype() == 1) {
					
					if (responseMessage.getBody() == null) {
						ToastManager.getInstance().showMessage(this, "没有列车详情");
					} else {
						JSONArray array = responseMessage.getBody().optJSONArray("list");
						String data = "data=" + array;
						// A missing or empty list changes nothing: stopJson keeps its old value
						// and the screen stays blank.
						if (array != null && array.length() > 0) {
							// Storing the array as text lets onSaveInstanceState persist it, so a
							// restart shows it without another request.
							stopJson = array.toString();
							showStopData();
						}
					}
				} else if("309".equals(responseMessage.getHeader().getStatus())){ 
					ToastManager.getInstance().showMessage(this,responseMessage.getHeader().getInfo());
				}else{
					ToastManager.getInstance().showMessage(this,responseMessage.getHeader().getInfo());
				}
			}
		}
	}

	@Override
	protected final void onSetupCenterToolbar(LinearLayout centerLayout) {
		super.onSetupCenterToolbar(centerLayout);
		TextView tv = createNavTitle(R.string.train_time_table_detail_title);
		centerLayout.addView(tv);
	}

	@Override
	protected final void onSetupRightToolbar(LinearLayout rightLayout) {
		super.onSetupRightToolbar(rightLayout);
		shareButton = createIconView(R.drawable.share_selector);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, AndroidUtil.dip2px(10.0F), 0);
		shareButton.setLayoutParams(params);
		rightLayout.addView(shareButton);
		shareButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (backButton == v) {
			finishWithAnimation();
		} else if (shareButton == v) {
			Bitmap bitmap = ScreenshotUtil.capture(this);
			// The route in the share text is whatever fromToStationText shows now, so before data
			// arrives it is the layout's initial text.
			shareHelper.showWithImage("示例出行",trainCode + "(" + fromToStationText.getText() + ") 候乘信息", bitmap);
		}
	}

	private void showStopData() {
		trainCodeText.setText(trainCode);
		// Callers run this only with a non-empty stopJson, which must hold a JSON array.
		stopData = new JSONArray(stopJson);
		String fromStation = "";
		String toStation = "";
		// An empty array leaves every header field and the list untouched.
		if (stopData != null && stopData.length() > 0) {
			JSONObject firstObject = stopData.optJSONObject(0);
			JSONObject lastObject = stopData.optJSONObject(stopData.length() - 1);

			// Departure comes from the first stop's start_time and arrival from the last stop's
			// arrive_time. With a single stop, both come from the same entry.
			if (firstObject != null) {
				fromStation = firstObject.optString("station_name");
				if (!TextUtils.isEmpty(fromStation)) {
					fromToStationText.setText(fromStation);
				}
				startTimeText.setText(TravelOptions.formatTime(firstObject.optString("start_time")));
			}

			if (lastObject != null) {
				toStation = lastObject.optString("station_name");
				if (!TextUtils.isEmpty(toStation)) {
					fromToStationText.setText(toStation);
				}
				arriveTimeText.setText(TravelOptions.formatTime(lastObject.optString("arrive_time")));
			}

			// This combined route text is the one left on screen; a null first or last entry
			// leaves that name empty.
			fromToStationText.setText(getString(R.string.train_time_table_train_from_to_station, fromStation, toStation));
			// The date shown is today's date, which is also the date sent in the request.
			trainDateText.setText(TravelOptions.buildHighlightedText(this,DateUtil.getYYYYMMDD_EEE(new Date())));
			StationInfoAdapter stopStationAdapter = new StationInfoAdapter(this,stopData);
			// The adapter receives the searched station, the status text and the hide flag, so a
			// rotation must restore all three, as onSaveInstanceState does.
			stopStationAdapter.setSearchStation(stationName);
			stopStationAdapter.setStatusText(status);
			stopStationAdapter.setHideStatus(hideStatus);
			stopStationList.setAdapter(stopStationAdapter);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys match the ones read in onContentCreated; a null stopJson here makes the next
		// start send the request again.
		outState.putString("bk_ttt_json_stop_data", stopJson);
		outState.putString("train_code", trainCode);
		outState.putString("station_name", stationName);
		outState.putString("status", status);
		outState.putBoolean("isHideStatus", hideStatus);
		
	}
}

/*
 * Shows waiting information for one station as a pull-to-refresh list, optionally narrowed to one
 * train, under a row of station buttons. A station button, the search screen's result or a pull
 * refresh sets stationName and trainCode and leads to requestTrainInfo, which saves the query and
 * submits an a006_traininfo request. The reply arrives in onNetworkChanged, which either replaces
 * the adapter or, during a pull-load, appends rows to it. Paging sends the RN value of the last
 * loaded row as the lastId cursor, and stays enabled only while trainCode is "-1".
 */
package com.just.kf.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.basicframework.ui.ListViewExt;
import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;
import com.just.kf.adapter.WaitingListAdapter;
import com.just.kf.app.KFApplication;
import com.just.kf.net.RequestParams;
import com.just.kf.net.ResponseEvent;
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

public class WaitingInfoActivity extends BasicSherlockActivity implements
		View.OnClickListener, ListViewExt.IXListViewListener, AdapterView.OnItemClickListener {

	private ImageView backButton;
	private ImageView shareButton;
	private ImageView searchButton;
	private LinearLayout screenLayout;
	ListViewExt listView;
	private LinearLayout resultLayout;
	private TextView trainCodeStationView;
	private TextView arriveTimeView;
	private TextView ticketEntranceView;
	private TextView waitingRoomView;
	private TextView platformView;
	private WaitingListAdapter adapter = null;
	/**
	 * Cursor sent as lastId: 0 asks for the first page, and onLoadMore sets it to the RN of the
	 * last loaded row.
	 */
	private long lastRowNumber = 0;
	/**
	 * Read when a response arrives, to choose how paging is enabled and whether a 309 reply clears
	 * the list; reset to 0 after every handled response.
	 */
	private int loadState = 0;
	/**
	 * "-1" is sent when no particular train is asked for; onRefresh turns an empty value into "-1"
	 * before querying.
	 */
	private String trainCode = "";
	/**
	 * Station used when neither the intent nor saved state supplies one.
	 */
	private String stationName = "广州南";
	private TextView dateView;
	private TextView stationNameView;
	private LinearLayout stationButtonsLayout;
	private ShareHelper shareHelper;
	private String[] stations;

	/**
	 * Builds one 60x30 dp button per configured station. Each button's tag holds its station name,
	 * which onClick and selectStationButton read back, and the button matching the current
	 * stationName starts selected.
	 */
	private void addStationButtons() {
		stations = KFApplication.getInstance().getTrainStations();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AndroidUtil.dip2px(60.0F),
				AndroidUtil.dip2px(30.0F));
		params.setMargins(AndroidUtil.dip2px(8.0F), 0, AndroidUtil.dip2px(8.0F), 0);
		int leng = stations.length;
		TextView tView;
		// Walks the array from the end, so buttons appear in reverse of the configured order.
		for (int i = leng - 1; i >= 0; i--) {
			tView = new TextView(WaitingInfoActivity.this);
			tView.setText(stations[i]);
			tView.setTag(stations[i]);
			tView.setGravity(Gravity.CENTER);
			tView.setBackgroundResource(R.drawable.waiting_info_wx_ststion_selector);
			tView.setTextColor(getResources()
					.getColorStateList(
							R.color.waiting_info_wx_ststion_color_selector));
			tView.setOnClickListener(WaitingInfoActivity.this);
			tView.setLayoutParams(params);
			if (stations[i].equals(stationName)) {
				tView.setSelected(true);
			}
			stationButtonsLayout.addView(tView);
		}
	}

	/**
	 * Selects every button whose tag equals title and deselects the rest. It expects the layout to
	 * hold only the tagged TextViews that addStationButtons creates.
	 */
	private void selectStationButton(String title) {
		int childCount = stationButtonsLayout.getChildCount();
		TextView tView;
		for (int i = 0; i < childCount; i++) {
			tView = (TextView) stationButtonsLayout.getChildAt(i);
			if (tView.getTag().toString().equals(title)) {
				tView.setSelected(true);
			} else {
				tView.setSelected(false);
			}
		}
	}

	private void requestTrainInfo(String trainCode, String stationName,
			String lastId) {
		// The query is saved before it is submitted, so the last request is stored even if the
		// request later fails.
		AppPrefs.saveWaitQuery(this, trainCode, stationName);
		// lastId "0" asks for the first page; the reply is matched back in onNetworkChanged by the
		// a006_traininfo function name.
		JSONObject param = RequestParams.buildJson("trainCode",
				trainCode, "stationName", stationName,
				"lastId", lastId, "isZwd", "0");
		ApiRequest request = new ApiRequest("a006_traininfo", param,
				this);
		request.skipAuth();
		request.markDone();
		RequestManager.getInstance().submit(this, request);
	}

	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		setContentView(R.layout.ac_waiting_info);
		trainCodeStationView = (TextView) findViewById(R.id.tv_train_code_station);
		arriveTimeView = (TextView) findViewById(R.id.tv_arrive_time);
		ticketEntranceView = (TextView) findViewById(R.id.tv_ticket_entrance);
		waitingRoomView = (TextView) findViewById(R.id.tv_waitting_room);
		platformView = (TextView) findViewById(R.id.tv_platform);
		resultLayout = (LinearLayout) findViewById(R.id.ll_result);
		listView = (ListViewExt) findViewById(R.id.lve_waitting_info);
		screenLayout = (LinearLayout) findViewById(R.id.ll_waitting_screen);
		dateView = ((TextView) findViewById(R.id.tv_date));
		stationNameView = (TextView) findViewById(R.id.tv_station_name);
		stationButtonsLayout = (LinearLayout) findViewById(R.id.ll_wx_station);
		searchButton = (ImageView) findViewById(R.id.btn_waiting_search);

		listView.setXListViewListener(this);
		// Paging starts disabled; onNetworkChanged decides whether to enable it once the first
		// reply arrives.
		listView.setPullLoadEnable(false);
		listView.setAutoLoadMore(true);
		listView.setOnItemClickListener(this);
		// adapter is still null here, so the list starts empty until a reply builds one.
		listView.setAdapter(adapter);
		dateView.setText(DateUtil.getFormatString("MM月dd日", new Date()));
		searchButton.setOnClickListener(this);
		// On recreation the values come from saved state, read together with the intent by
		// AndroidUtil.getString.
		if (savedInstanceState != null) {
			trainCode = AndroidUtil.getString(savedInstanceState, getIntent(),
					"train_code");
			stationName = AndroidUtil.getString(savedInstanceState,
					getIntent(), "station_name");
		} else {
			trainCode = getIntent().getStringExtra("train_code");
			stationName = getIntent().getStringExtra("station_name");
			if (TextUtils.isEmpty(stationName)) {
				stationName = "广州南";
			}
		}
		screenLayout.setVisibility(View.VISIBLE);
		stationNameView.setText(stationName);
		if (!TextUtils.isEmpty(stationName)) {
			// The refresh is queued on the list view, so it runs after onContentCreated returns
			// and the views are set up.
			listView.post(new WaitingRefreshRunnable(this));
		}
		shareHelper = new ShareHelper(this);
		// Buttons are built after stationName is settled, so the matching one can start selected.
		addStationButtons();
	}

	@Override
	protected final void onSetupLeftToolbar(LinearLayout leftPanel) {
		super.onSetupLeftToolbar(leftPanel);
		backButton = createIconView(R.drawable.ic_back);
		backButton.setOnClickListener(this);
		final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = (int) getResources().getDimension(
				R.dimen.button_back_left_margin);
		leftPanel.addView(backButton, lp);
	}

	@Override
	public final void onNetworkChanged(ResponseEvent event, int state) {
		super.onNetworkChanged(event, state);
		// State 1 handles a received response; replies for other functions, or after the list view
		// is gone, are ignored.
		if (state == 1) {
			final ResponseMessage res = (ResponseMessage) event.resObj;
			if (!"a006_traininfo".equals(res.getHeader().getFunc())) {
				return;
			}
			if (listView == null) {
				return;
			}
			if ("200".equals(res.getHeader().getStatus())
					&& res.getHeader().getDatatype() == 1) {
				final JSONObject jsonBody = res.getBody();
				final JSONArray jsonArr = jsonBody.optJSONArray("list");
				String infoString = "data=" + jsonArr;
				// A pull-load appends the new page to the existing data; any other reply replaces
				// the adapter with a new one.
				if (listView.isPullLoading()) {
					if (adapter == null) {
						return;
					}
					final JSONArray dataArray = adapter.getData();
					JSONObject dataJson = null;
					for (int i = 0; i < jsonArr.length(); i++) {
						dataJson = jsonArr.optJSONObject(i);
						// Putting at index length appends: with 20 rows held and 10 received, the
						// new rows land at indices 20 to 29.
						dataArray.put(dataArray.length(), dataJson);
					}
					adapter.notifyDataSetChanged();
				} else {
					if (loadState == 1) {
						listView.setPullLoadEnable(false);
					} else {
						listView.setPullLoadEnable(true);
					}
					adapter = new WaitingListAdapter(this, jsonArr);
					listView.setAdapter(adapter);
				}
				// This overrides the setting chosen above: paging ends up enabled only when
				// trainCode is "-1", and disabled for a single-train query.
				if (!"-1".equals(trainCode)) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
			} else if ("309".equals(res.getHeader()
					.getStatus())) {
				if (loadState == 1) {
					adapter = null;
					listView.setAdapter(adapter);
				}
				// With nothing shown, the server's info text is toasted; otherwise the list is
				// told no further pages exist.
				if (adapter == null || adapter.getData() == null) {
					ToastManager.getInstance().showMessage(this,
							res.getHeader().getInfo());
				} else {
					listView.setPullLoadNoMore();
				}
			} else {
				ToastManager.getInstance().showMessage(this,
						res.getHeader().getInfo());
			}
			listView.setRefreshTime(DateUtil.getLongDate());
			// Whichever spinner matches the current gesture is stopped, so the list leaves its
			// loading state after every handled reply.
			if (listView.isPullLoading()) {
				listView.stopLoadMore();
			} else {
				listView.stopRefresh();
			}
			loadState = 0;
		} else if (state == 2 && listView != null) {
			// State 2 puts the list view back to its idle state.
			listView.reset();
		}
	}

	@Override
	protected final void onSetupCenterToolbar(LinearLayout centerPanel) {
		super.onSetupCenterToolbar(centerPanel);
		centerPanel.addView(createNavTitle(R.string.waiting_info_title));
	}

	@Override
	protected final void onSetupRightToolbar(LinearLayout rightPanel) {
		super.onSetupRightToolbar(rightPanel);
		shareButton = createIconView(R.drawable.share_selector);
		final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, AndroidUtil.dip2px(10.0F), 0);
		shareButton.setLayoutParams(lp);
		rightPanel.addView(shareButton);
		shareButton.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 matches the search launch in onClick; only the request code is checked,
		// and the search screen's finish always attaches an intent.
		if (requestCode == 2) {
			String code = data.getStringExtra("train_code");
			String name = data.getStringExtra("station_name");
			if (!TextUtils.isEmpty(name)) {
				// A station without a train code means a whole-station query, so "-1" is used.
				if (TextUtils.isEmpty(code)) {
					code = "-1";
				}
				stationName = name;
				trainCode = code;
				// The cursor is reset so the new query starts from the first page.
				lastRowNumber = 0;
				selectStationButton(stationName);
				stationNameView.setText(name);
				listView.post(new WaitingRefreshPollRunnable(this));
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (backButton == view) {
			finishWithAnimation();
		} else if (shareButton == view) {
			// Captures the current screen and offers it for sharing together with the station
			// name.
			Bitmap screenshot = ScreenshotUtil.capture(this);
			shareHelper.showWithImage("蓝海出行", stationName + " 候乘信息", screenshot);
		} else if (searchButton == view) {
			Intent searchIntent = new Intent(this,
					WaitingInfoSearchActivity.class);
			startActivityForResult(searchIntent, 2);
		} else {
			// Any other clicked view is a station button built by addStationButtons; its tag holds
			// the station name.
			String title = view.getTag().toString();
			// Clicking the station already shown does nothing.
			if (!TextUtils.isEmpty(title) && !stationName.equals(title)) {
				stationName = title;
				// Switching station drops any train filter and queries the whole station.
				trainCode = "-1";
				lastRowNumber = 0;
				selectStationButton(stationName);
				stationNameView.setText(stationName);
				listView.post(new WaitingRefreshRetryRunnable(this));
			}
		}
	}

	@Override
	public void onRefresh(View view) {
		lastRowNumber = 0;
		// An empty train code becomes "-1", so a refresh with no train filter queries the whole
		// station.
		if (TextUtils.isEmpty(trainCode)) {
			trainCode = "-1";
		}
		String code = trainCode;
		if (!TextUtils.isEmpty(trainCode)) {
			code = trainCode.toUpperCase();
		}
		// Dropping the adapter empties the list at once and makes the next reply build a fresh one
		// instead of appending.
		adapter = null;
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(false);
		requestTrainInfo(code, stationName, String.valueOf(lastRowNumber));
	}

	@Override
	public void onLoadMore(View view) {
		// Runs only when rows are loaded; the last row's RN becomes the cursor, so if the last of
		// 20 rows has RN 20, lastId "20" is sent.
		if (adapter != null) {
			JSONArray jsonArray = adapter.getData();
			if (jsonArray != null && jsonArray.length() > 0) {
				JSONObject lastJsonObject = (JSONObject) jsonArray.optJSONObject(jsonArray
						.length() - 1);
				lastRowNumber = lastJsonObject.optInt("RN");
				requestTrainInfo(trainCode, stationName,
						String.valueOf(lastRowNumber));
			}
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		if (adapter == null) {
			return;
		}
		if (parent == null) {
			return;
		}
		// position 0 is the list header
		if (position > 0) {
			// Data row n is shown at list position n + 1.
			JSONObject json = adapter.getData().optJSONObject(position - 1);
			if (json == null) {
				return;
			}
			// The row's C001 value goes to the stop-station screen as train_code and its NAME
			// value as station_name; a row without C001 shows a toast instead.
			String trainTmp = json.optString("C001");
			String infoString = "item=" + json.toString();
			infoString = "item trainCode=" + trainTmp;
			if (!TextUtils.isEmpty(trainTmp)) {
				String stationName = json.optString("NAME");
				Bundle extras = new Bundle();
				extras.putString("train_code", trainTmp);
				extras.putString("station_name", stationName);
				extras.putString("status", "");
				extras.putBoolean("isHideStatus", true);
				startActivityWithExtras(TrainStopStationInfoActivity.class,
						extras);
			} else {
				ToastManager.getInstance().showMessage(this, "车次为空");
			}
		}
	}

	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only non-empty values are saved, so an empty value is left out of the bundle.
        if (!TextUtils.isEmpty(trainCode)) {
			outState.putString("train_code", trainCode);
        }
        if (!TextUtils.isEmpty(stationName)) {
			outState.putString("station_name", stationName);
        }
	}


}

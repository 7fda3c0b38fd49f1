package com.just.kf.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.just.basicframework.util.AndroidUtil;
import com.just.crypto.StationNameResolver;
import com.just.kf.R;
import com.just.kf.adapter.TrainListAdapter;
import com.just.kf.app.KFApplication;
import com.just.kf.net.RequestParams;
import com.just.kf.net.ResponseEvent;
import com.just.kf.net.request.ApiRequest;
import com.just.kf.net.request.RequestManager;
import com.just.kf.util.AppPrefs;
import com.just.kf.util.HistoryComparator;
import com.just.kf.util.ScreenshotUtil;
import com.just.kf.util.ShareHelper;
import com.just.kf.util.StartTimeComparator;
import com.just.kf.util.ToastManager;
import com.just.kf.util.TravelOptions;
import com.just.kf.util.WindowHelper;
import com.just.widget.sliding.SlidingMenu;
import com.just.widget.sliding.app.SlidingFragmentActivity;
import com.just.wxcspadticket.dao.RawQueryDao;
import com.just.wxcspadticket.dao.StationDao;
import com.just.wxcsgd.message.ResponseMessage;
import com.just.wxcsgd.util.DateUtil;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

/**
 * The activity is its own click and row-click listener, so onClick has to tell the clicked view
 * apart: first by identity for the toolbar icons, then by view id.
 */
public class TrainTimeTableResultActivity extends SlidingFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    
    private final static String TAG = TrainTimeTableResultActivity.class.getSimpleName();

    /**
     * 1: 按出发/到达站检索, 2: 按车次检索
     */
    private int searchType = 1;

    /**
     * Departure station as a map; the code reads its "name" entry for the header text and its
     * "TelCode" entry for requests. It is restored from the saved state or the intent on creation.
     */
    private HashMap fromStation;

    /**
     * Arrival station map, read through the same "name" and "TelCode" keys as fromStation.
     */
    private HashMap toStation;

    /**
     * Date being queried. The previous and next buttons shift it by one day and the picker
     * replaces it; each change is followed by queryTrains. It is saved with the instance state and
     * forwarded to the detail and reminder screens.
     */
    private Date trainDate;

    /**
     * Train code text sent as "trainParts" when searchType is 2; the station search does not read
     * it.
     */
    private String trainCode;

    /**
     * Kept as a field so its descending flag survives between taps on the start-time sort header.
     */
    private StartTimeComparator startTimeComparator = new StartTimeComparator();

    /**
     * Comparator used by the elapsed-time sort header; like the start-time comparator, it carries
     * its own direction flag from tap to tap.
     */
    private HistoryComparator elapsedTimeComparator = new HistoryComparator();

    /**
     * Adapter for the current result list. It stays null until the first list reply with a body,
     * which is why the sort, filter and dialog handlers check it. Each new list reply replaces it
     * with a new adapter.
     */
    TrainListAdapter resultAdapter = null;

    /**
     * Registered for the filter-result broadcast at the end of onContentCreated and unregistered
     * in onDestroy; the two calls must stay paired.
     */
    private FilterResultReceiver filterResultReceiver = new FilterResultReceiver(this);

    /**
     * Applies the side-panel selections to the adapter and closes the panel.
     */
    private Button filterOkButton;

    /**
     * Returns all three checkbox groups to their no-limit state without applying the filter.
     */
    private Button filterResetButton;

    /**
     * 筛选车次条件, 车次类型筛选
     */
    private RelativeLayout filterTrainTypeLayout;
    /**
     * 筛选车次条件, 出发时间筛选
     */
    private RelativeLayout filterStartTimeLayout;
    /**
     * 筛选车次条件, 到达时间筛选
     */
    private RelativeLayout filterArriveTimeLayout;

    /**
     * 车次类型筛选结果
     */
    private TextView trainTypeResultText;
    /**
     * 出发时间筛选结果
     */
    private TextView startTimeResultText;
    /**
     * 到达时间筛选结果
     */
    private TextView arriveTimeResultText;

    /**
     * 车次类型筛选展开 块
     */
    private LinearLayout trainTypeBlock;

    /**
     * 出发时间筛选展开 块
     */
    private LinearLayout startTimeBlock;

    /**
     * 到达时间筛选展开 块
     */
    private LinearLayout arriveTimeBlock;

    /**
     * 车次类型筛选展开/收缩 按钮
     */
    private ImageView trainTypeArrow;

    /**
     * 出发时间筛选展开/收缩 按钮
     */
    private ImageView startTimeArrow;

    /**
     * 到达时间筛选展开/收缩 按钮
     */
    private ImageView arriveTimeArrow;


    /**
     * 车次类型筛选条件, 不限
     */
    private RelativeLayout trainTypeNoLimitLayout;
    /**
     * 车次类型筛选条件, 高铁动车
     */
    private RelativeLayout trainTypeGtLayout;
    /**
     * 车次类型筛选条件, 普客
     */
    private RelativeLayout trainTypePlLayout;

    /**
     * Checkboxes are ImageViews whose selected state is the checked state; onClick reads and flips
     * isSelected.
     */
    private ImageView trainTypeNoLimitCheckbox;

    private ImageView trainTypeGtCheckbox;

    private ImageView trainTypePlCheckbox;

    /*------------------------------------- 出发时间筛选 -------------------------------------*/
    private RelativeLayout startTimeNoLimitLayout;

    private RelativeLayout startTimeMorningLayout;

    private RelativeLayout startTimeAmLayout;

    private RelativeLayout startTimePmLayout;

    private RelativeLayout startTimeNightLayout;

    /**
     * Selected marks no limit on departure time. It is set at creation and whenever all four or
     * none of the other four boxes end up selected.
     */
    private ImageView startTimeNoLimitCheckbox;

    private ImageView startTimeMorningCheckbox;

    private ImageView startTimeAmCheckbox;

    private ImageView startTimePmCheckbox;

    private ImageView startTimeNightCheckbox;
    /*--------------------------------------------------------------------------------------*/

    /*------------------------------------- 到达时间筛选 -------------------------------------*/
    private RelativeLayout arriveTimeNoLimitLayout;

    private RelativeLayout arriveTimeMorningLayout;

    private RelativeLayout arriveTimeAmLayout;

    private RelativeLayout arriveTimePmLayout;

    private RelativeLayout arriveTimeNightLayout;

    /**
     * Arrival-time counterpart of the departure no-limit box, kept by the same rules.
     */
    private ImageView arriveTimeNoLimitCheckbox;

    private ImageView arriveTimeMorningCheckbox;

    private ImageView arriveTimeAmCheckbox;

    private ImageView arriveTimePmCheckbox;

    private ImageView arriveTimeNightCheckbox;
    /*--------------------------------------------------------------------------------------*/

    @Override
    protected final void onContentCreated(Bundle savedInstanceState) {
        // Restores the search inputs, binds the result views and the filter panel, and then sends
        // the first list request. The views must be found before queryTrains runs, because it
        // hides the list and the result layout.
        super.onContentCreated(savedInstanceState);
        setContentView(R.layout.ac_train_time_table_result);
        
        // Each input comes through AndroidUtil from the saved state and the launching intent under
        // the keys that onSaveInstanceState writes, so a recreated screen repeats the same search.
        searchType = AndroidUtil.getInt(savedInstanceState, getIntent(), "bk_ttt_search_type");
        fromStation = (HashMap) AndroidUtil.getSerializable(savedInstanceState, getIntent(), "bk_ttt_from_station");
        toStation = (HashMap) AndroidUtil.getSerializable(savedInstanceState, getIntent(), "bk_ttt_to_station");
        trainDate = (Date) AndroidUtil.getSerializable(savedInstanceState, getIntent(), "bk_ttt_train_date");
        trainCode = AndroidUtil.getString(savedInstanceState, getIntent(), "bk_ttt_train_code");
        
        fromToStationText = (TextView) findViewById(R.id.tv_from_to_station);
        resultDescText = (TextView) findViewById(R.id.tv_result_desc);
        resultLayout = (LinearLayout) findViewById(R.id.ll_result);
        // Row taps on this list go to onItemClick, which opens the row action dialog.
        trainListView = (ListView) findViewById(R.id.lv_trains_info);

        trainDateLayout = (RelativeLayout) findViewById(R.id.rl_train_date);
        trainDateText = (TextView) findViewById(R.id.tv_train_date);
        prevDateLayout = (RelativeLayout) findViewById(R.id.rl_prev_date);
        nextDateLayout = (RelativeLayout) findViewById(R.id.rl_next_date);
        filterLayout = (RelativeLayout) findViewById(R.id.rl_filter);
        sortStartTimeLayout = (RelativeLayout) findViewById(R.id.rl_sort_start_time);
        sortElapsedTimeLayout = (RelativeLayout) findViewById(R.id.rl_sort_elapsed_time);
        sortStartTimeText = (TextView) findViewById(R.id.tv_sort_start_time);
        sortElapsedTimeText = (TextView) findViewById(R.id.tv_sort_elapsed_time);

        // The formatted date has its space turned into a line break so it shows on two lines; the
        // same expression is repeated wherever trainDate changes.
        trainDateText.setText(TravelOptions.buildHighlightedText(this, DateUtil.getYYYYMMDD_EEE(trainDate).replace(" ", "\n")));

        trainDateLayout.setOnClickListener(this);
        prevDateLayout.setOnClickListener(this);
        nextDateLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        sortStartTimeLayout.setOnClickListener(this);
        sortElapsedTimeLayout.setOnClickListener(this);

        trainListView.setOnItemClickListener(this);

        shareHelper = new ShareHelper(this);
        
        // The filter panel is the sliding menu's behind view, so the panel views looked up below
        // can only be found after this call.
        setBehindContentView(R.layout.menu_s_train_filter);

        // customize the SlidingMenu
        SlidingMenu slidingMenu = getSlidingMenu();
        slidingMenu.setMode(1);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.setTouchModeAbove(2);

        filterOkButton = (Button) findViewById(R.id.btn_filter_ok);
        filterResetButton = (Button) findViewById(R.id.btn_filter_reset);

        filterOkButton.setOnClickListener(this);
        filterResetButton.setOnClickListener(this);

        filterTrainTypeLayout = (RelativeLayout) findViewById(R.id.rl_filter_train_type);
        filterStartTimeLayout = (RelativeLayout) findViewById(R.id.rl_filter_start_time);
        filterArriveTimeLayout = (RelativeLayout) findViewById(R.id.rl_filter_arrive_time);

        trainTypeResultText = (TextView) findViewById(R.id.tv_filter_train_type_result);
        startTimeResultText = (TextView) findViewById(R.id.tv_filter_start_time_result);
        arriveTimeResultText = (TextView) findViewById(R.id.tv_filter_arrive_time_result);

        // Tags hold the encoded selection of each group, one digit per box. They must match what
        // the build methods return for the default no-limit boxes: "100" for train type and
        // "10000" for each time group.
        trainTypeResultText.setTag("100");
        startTimeResultText.setTag("10000");
        arriveTimeResultText.setTag("10000");

        trainTypeArrow = (ImageView) findViewById(R.id.iv_arrow_train_type);
        startTimeArrow = (ImageView) findViewById(R.id.iv_arrow_start_time);
        arriveTimeArrow = (ImageView) findViewById(R.id.iv_arrow_arrive_time);

        filterTrainTypeLayout.setOnClickListener(this);
        filterStartTimeLayout.setOnClickListener(this);
        filterArriveTimeLayout.setOnClickListener(this);

        trainTypeBlock = (LinearLayout) findViewById(R.id.ll_block_train_type);
        startTimeBlock = (LinearLayout) findViewById(R.id.ll_block_start_time);
        arriveTimeBlock = (LinearLayout) findViewById(R.id.ll_block_arrive_time);

        // A selected arrow means the group's block counts as expanded: tapping the header while
        // its arrow is selected hides the block and clears the arrow.
        trainTypeArrow.setSelected(true);
        startTimeArrow.setSelected(true);
        arriveTimeArrow.setSelected(true);

        /*-------------------------- 车次类型筛选条件开始 ----------------------------------------*/

        trainTypeNoLimitLayout = (RelativeLayout) findViewById(R.id.rl_train_type_nolimit);
        trainTypeGtLayout = (RelativeLayout) findViewById(R.id.rl_train_type_gt);
        trainTypePlLayout = (RelativeLayout) findViewById(R.id.rl_train_type_pl);

        trainTypeNoLimitCheckbox = (ImageView) findViewById(R.id.iv_train_type_nolimit_checkbox);
        trainTypeGtCheckbox = (ImageView) findViewById(R.id.iv_train_type_gt_checkbox);
        trainTypePlCheckbox = (ImageView) findViewById(R.id.iv_train_type_pl_checkbox);

        // Only the no-limit box starts selected, matching the "100" tag set above.
        trainTypeNoLimitCheckbox.setSelected(true);

        trainTypeNoLimitLayout.setOnClickListener(this);
        trainTypeGtLayout.setOnClickListener(this);
        trainTypePlLayout.setOnClickListener(this);

        /*-------------------------- 车次类型筛选条件结束 ----------------------------------------*/

        /*-------------------------- 出发时间筛选条件开始 ----------------------------------------*/
        startTimeNoLimitLayout = (RelativeLayout) findViewById(R.id.rl_start_time_nolimit);
        startTimeMorningLayout = (RelativeLayout) findViewById(R.id.rl_start_time_morning);
        startTimeAmLayout = (RelativeLayout) findViewById(R.id.rl_start_time_am);
        startTimePmLayout = (RelativeLayout) findViewById(R.id.rl_start_time_pm);
        startTimeNightLayout = (RelativeLayout) findViewById(R.id.rl_start_time_night);

        startTimeNoLimitLayout.setOnClickListener(this);
        startTimeMorningLayout.setOnClickListener(this);
        startTimeAmLayout.setOnClickListener(this);
        startTimePmLayout.setOnClickListener(this);
        startTimeNightLayout.setOnClickListener(this);

        startTimeNoLimitCheckbox = (ImageView) findViewById(R.id.iv_start_time_nolimit_checkbox);
        startTimeMorningCheckbox = (ImageView) findViewById(R.id.iv_start_time_morning_checkbox);
        startTimeAmCheckbox = (ImageView) findViewById(R.id.iv_start_time_am_checkbox);
        startTimePmCheckbox = (ImageView) findViewById(R.id.iv_start_time_pm_checkbox);
        startTimeNightCheckbox = (ImageView) findViewById(R.id.iv_start_time_ninght_checkbox);

        startTimeNoLimitCheckbox.setSelected(true);
        /*-------------------------- 出发时间筛选条件结束 ----------------------------------------*/

        /*-------------------------- 到达时间筛选条件开始 ----------------------------------------*/
        arriveTimeNoLimitLayout = (RelativeLayout) findViewById(R.id.rl_arrive_time_nolimit);
        arriveTimeMorningLayout = (RelativeLayout) findViewById(R.id.rl_arrive_time_morning);
        arriveTimeAmLayout = (RelativeLayout) findViewById(R.id.rl_arrive_time_am);
        arriveTimePmLayout = (RelativeLayout) findViewById(R.id.rl_arrive_time_pm);
        arriveTimeNightLayout = (RelativeLayout) findViewById(R.id.rl_arrive_time_ninght);

        arriveTimeNoLimitLayout.setOnClickListener(this);
        arriveTimeMorningLayout.setOnClickListener(this);
        arriveTimeAmLayout.setOnClickListener(this);
        arriveTimePmLayout.setOnClickListener(this);
        arriveTimeNightLayout.setOnClickListener(this);

        arriveTimeNoLimitCheckbox = (ImageView) findViewById(R.id.iv_arrive_time_nolimit_checkbox);
        arriveTimeMorningCheckbox = (ImageView) findViewById(R.id.iv_arrive_time_morning_checkbox);
        arriveTimeAmCheckbox = (ImageView) findViewById(R.id.iv_arrive_time_am_checkbox);
        arriveTimePmCheckbox = (ImageView) findViewById(R.id.iv_arrive_time_pm_checkbox);
        arriveTimeNightCheckbox = (ImageView) findViewById(R.id.iv_arrive_time_ninght_checkbox);

        arriveTimeNoLimitCheckbox.setSelected(true);
        /*-------------------------- 到达时间筛选条件结束 ----------------------------------------*/

        queryTrains();

        // Registered last, after the first request has been sent; onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.just.kf.recevier.action.filter.result");
        registerReceiver(filterResultReceiver, intentFilter);
    }

    /**
     * Adds a back icon with its left margin taken from R.dimen.button_back_left_margin.
     */
    @Override
    protected final void onSetupLeftToolbar(LinearLayout leftToolBarButtons) {
        super.onSetupLeftToolbar(leftToolBarButtons);
        // The back icon is compared by identity at the top of onClick, so it needs no view id.
        backView = createIconView(R.drawable.ic_back);
        backView.setOnClickListener(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.button_back_left_margin);
        leftToolBarButtons.addView(backView, layoutParams);
    }
    
    /**
     * Handles replies for token 1 only and dispatches on the header's function number. "30403" or
     * "304030" and "30203" fill the list, while "30404", "30402" and "30204" are steps of the
     * detail chain started from the row dialog. Success is judged by status "200" and, in most
     * branches, by datatype 1.
     */
    @Override
    public final void onNetworkChanged(ResponseEvent event, int token){
        super.onNetworkChanged(event, token);
        
        if (token == 1) {
            ResponseMessage resMsg = (ResponseMessage) event.resObj;
            String funcNo = resMsg.getHeader().getFunc();
            // Station-pair search reply; queryTrains sends "304030".
            if ("30403".equals(funcNo) || "304030".equals(funcNo)) { // 两个地点检索列车
                if ("200".equals(resMsg.getHeader().getStatus()) && resMsg.getHeader().getDatatype() == 1) {
                    resultLayout.setVisibility(View.VISIBLE);
                    
                    trainListView.setVisibility(View.VISIBLE);

                    // The header names come from the station maps passed in, not from the reply.
                    fromStationName = (String) fromStation.get("name");
                    toStationName = (String) toStation.get("name");
                    fromToStationText.setText(getString(R.string.train_time_table_train_from_to_station, fromStationName, toStationName));

                    JSONObject resBody = resMsg.getBody();

                    if (resBody != null) {
                        JSONArray list = resMsg.getBody().optJSONArray("list");
                        int size = list.length();
                        resultDescText.setText(getString(R.string.train_time_table_train_result_desc, size));

                        // Each row gets from_station_name and to_station_name, looked up from its
                        // telecodes through StationDao. onItemClick later reads these keys with
                        // getString, so they must be present before a row can be tapped.
                        RawQueryDao stationDao = new StationDao();
                        JSONObject obj = null;
                        // 补充出发/到达中文站名
                        for (int i = 0; i < size; i++) {
                            obj = list.optJSONObject(i);
                            obj.put("from_station_name", stationDao.getStringByKey(obj.optString("from_station_telecode")));
                            obj.put("to_station_name", stationDao.getStringByKey(obj.optString("to_station_telecode")));
                        }

                        // A new adapter replaces any earlier one; this code does not reapply the
                        // current filter code or sort order to it.
                        resultAdapter = new TrainListAdapter(this, list);
                        trainListView.setAdapter(resultAdapter);
                        // The guide overlay is requested after each list reply that has a body;
                        // AppPrefs decides whether it appears.
                        showGuideOverlay();
                    } else {
                        // A reply without a body shows a count of 0 and a toast; the list is made
                        // visible but keeps its previous adapter.
                        resultDescText.setText(getString(R.string.train_time_table_train_result_desc, 0));
                        ToastManager.getInstance().showMessage(this, "两站间查询不到相关车次");
                    }
                } else {
                    // Any other status or datatype shows the server's info text, and the list and
                    // header stay hidden from queryTrains.
                    ToastManager.getInstance().showMessage(this, resMsg.getHeader().getInfo());
                }
            } else if ("30203".equals(funcNo)) {
                if ("200".equals(resMsg.getHeader().getStatus()) && resMsg.getHeader().getDatatype() == 1) {
                    resultLayout.setVisibility(View.VISIBLE);

                    trainListView.setVisibility(View.VISIBLE);
                    
                    JSONObject resBody = resMsg.getBody();

                    if (resBody != null) {
                        JSONArray list = resMsg.getBody().optJSONArray("list");
                        int size = list.length();
                        resultDescText.setText(getString(R.string.train_time_table_train_result_desc, size));

                        resultAdapter = new TrainListAdapter(this, list);
                        trainListView.setAdapter(resultAdapter);
                        showGuideOverlay();
                    } else {
                        resultDescText.setText(getString(R.string.train_time_table_train_result_desc, 0));
                        ToastManager.getInstance().showMessage(this, "查询不到相关车次");
                    }
                } else {
                    ToastManager.getInstance().showMessage(this, resMsg.getHeader().getInfo());
                }
            } else if ("30404".equals(funcNo)) {
                if ("200".equals(resMsg.getHeader().getStatus()) && resMsg.getHeader().getDatatype() == 1) {
                    if(resMsg.getBody() != null){
                        JSONArray list = resMsg.getBody().optJSONArray("list");
                        ticketPriceData = list == null ? null : list.optJSONObject(0);
                    } else {
                        ticketPriceData = new JSONObject();
                    }
                    if (ticketPriceData == null) {
                        ticketPriceData = new JSONObject();
                    }
                    ticketPriceData.put("station_train_code", stationTrainCode);
                }
                // The price request is sent whatever the status, using the telecodes chosen in the
                // station selection.
                loadTicketPrice(queryDate, trainNo, fromStationTelecode, toStationTelecode);
            } else if ("30402".equals(funcNo)) {
                if ("200".equals(resMsg.getHeader().getStatus())) {
                    if (resMsg.getHeader().getDatatype() == 1) {
                        if(resMsg.getBody() != null){
                            priceArray = resMsg.getBody().optJSONArray("list");
                        }
                    } else {
                        priceArray = new JSONArray();
                    }
                    
                    // A station search moves on to the stop list; a train-code search already has
                    // its stops and opens the detail screen.
                    if (1 == searchType) {
                        loadStopList(queryDate, trainNum, trainNo, "%");
                    } else if (2 == searchType) {
                        openTrainDetail();
                    }
                    
                }
            } else if ("30204".equals(funcNo)) {
                if ("200".equals(resMsg.getHeader().getStatus())) {
                    if ( resMsg.getHeader().getDatatype() == 1) {
                        if(resMsg.getBody() != null){
                            stopArray = resMsg.getBody().optJSONArray("list");
                        } else {
                            stopArray = new JSONArray();
                        }
                    } else {
                        stopArray = new JSONArray();
                    }
                    
                    if (2 == searchType) { // 如果是从经停车次查询进来, 则需要选择出发地和到达地
                        // The stop list goes to FromToStationSelection as a JSON string under
                        // request code 6, and onActivityResult picks the chain up from there. The
                        // return skips the detail step below.
                        Bundle bundle = new Bundle();
                        bundle.putString("bk_ttt_json_stop_data", stopArray == null ? "" : stopArray.toString());
                        startActivityForResultWithExtras(FromToStationSelection.class, 6, bundle);
                        return;
                    }
                }
                // For a station search the detail screen opens even when the status is not "200",
                // carrying the stopArray value held at that moment.
                if (1 == searchType) {
                    openTrainDetail();
                }
            }
        }
    }



    /**
     * Adds the screen title to the centre of the toolbar.
     */
    @Override
    protected final void onSetupCenterToolbar(LinearLayout linearLayout) {
        super.onSetupCenterToolbar(linearLayout);
        TextView textView = createNavTitle(R.string.train_time_table_title);
        linearLayout.addView(textView);
    }

    /**
     * The share icon, like the back icon, is matched by identity in onClick.
     */
    @Override
    protected final void onSetupRightToolbar(LinearLayout linearLayout) {
        super.onSetupRightToolbar(linearLayout);
        shareView = createIconView(R.drawable.share_selector);
        LinearLayout.LayoutParams shareLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        shareLayoutParams.setMargins(0, 0, AndroidUtil.dip2px(10), 0);
        shareView.setLayoutParams(shareLayoutParams);
        linearLayout.addView(shareView);

        shareView.setOnClickListener(this);
    }

    /**
     * Only RESULT_OK replies are handled: request code 6 comes from FromToStationSelection and 18
     * from DatePickerActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 6: {
                    // The picked stations arrive as JSON strings. Their names and telecodes
                    // replace the fields, so the later price request and the detail screen use
                    // them.
                    Bundle bundle = data.getExtras();
                    if (null != bundle) {
                        String fromStationCode = bundle.getString("bk_sel_from_station");
                        String toStationCode = bundle.getString("bk_sel_to_station");

                        JSONObject from_station = new JSONObject(fromStationCode);
                        JSONObject to_station = new JSONObject(toStationCode);

                        fromStationName = from_station.optString("station_name");
                        toStationName = to_station.optString("station_name");
                        fromStationTelecode = from_station.optString("station_telecode");
                        toStationTelecode = to_station.optString("station_telecode");

                        // queryDate and trainNo were set when the dialog's query button was
                        // tapped; the reply is handled in the "30404" branch of onNetworkChanged.
                        JSONObject reqData = RequestParams.buildJson(
                                "trainDate", queryDate,
                                "trainNo", trainNo,
                                "fromStationTelcode", from_station.optString("station_telecode"),
                                "toStationTelcode", to_station.optString("station_telecode"));

                        ApiRequest apiRequest = new ApiRequest("30404",
                                reqData, this);
                        RequestManager.getInstance().submit(this, apiRequest);
                    }
                    break;
                }

                case 18: {
                    // A date equal to the current one is ignored, so picking the same day sends no
                    // new request.
                    Date date = (Date) data.getExtras().get("bk_date_picker_result");
                    if (null != date && !date.equals(trainDate)) {
                        trainDate = date;
                        if (null != trainDateText) {
                            trainDateText.setText(TravelOptions.buildHighlightedText(this, DateUtil.getYYYYMMDD_EEE(trainDate).replace(" ", "\n")));
                        }

                        queryTrains();
                    }
                    break;
                }
            }


        }
    }

    /**
     * Handles every click for the toolbar, the date bar, the sort headers, the row dialog and the
     * filter panel. Back and share are matched by identity before the switch on view id.
     */
    @Override
    public void onClick(View view) {
        if (view == backView) {
            finishWithAnimation();
            return;
        }

        if (shareView == view) {
            // Captures the current screen as a bitmap and shares it with a route title built from
            // the station names held in the fields at that moment.
            Bitmap imageAsView = ScreenshotUtil.capture(this);
            shareHelper.showWithImage("示例客运", fromStationName + "-" + toStationName + " 列车时刻", imageAsView);
            return;
        }
        
        switch (view.getId()) {
            // Steps trainDate back one calendar day through Calendar, which carries across month
            // and year ends, then queries again.
            case R.id.rl_prev_date: {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(trainDate);
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                trainDate = calendar.getTime();
                trainDateText.setText(TravelOptions.buildHighlightedText(this, DateUtil.getYYYYMMDD_EEE(trainDate).replace(" ", "\n")));

                queryTrains();

                break;
            }

            // Opens the picker with the current date preselected; the choice comes back under
            // request code 18.
            case R.id.rl_train_date: {
                Bundle bundle = new Bundle();
                bundle.putSerializable("bk_date_picker_curr_sel", trainDate);
                startActivityForResultWithExtras(DatePickerActivity.class, 18, bundle);
                break;
            }

            // Moves trainDate forward one day, with the same steps as the previous-day button.
            case R.id.rl_next_date: {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(trainDate);
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                trainDate = calendar.getTime();
                trainDateText.setText(TravelOptions.buildHighlightedText(this, DateUtil.getYYYYMMDD_EEE(trainDate).replace(" ", "\n")));

                queryTrains();

                break;
            }
            // Sorts the adapter's source list with the comparator's current direction, then flips
            // the flag so the next tap sorts the other way. The label is chosen from the flipped
            // flag, and notifyDataSetChanged redraws the list.
            case R.id.rl_sort_start_time:
                if (resultAdapter != null) {
                    Collections.sort(resultAdapter.getData().getSource(), startTimeComparator);
                    startTimeComparator.setDescending(!startTimeComparator.getDescending());
                    if (startTimeComparator.getDescending()) {
                        this.sortStartTimeText.setText(R.string.train_time_table_train_start_time_down);
                    } else {
                        this.sortStartTimeText.setText(R.string.train_time_table_train_start_time);
                    }
                    resultAdapter.notifyDataSetChanged();
                }
                break;

            // Same steps as the start-time sort, using the elapsed-time comparator and its own
            // label.
            case R.id.rl_sort_elapsed_time:
                if (resultAdapter != null) {
                    Collections.sort(resultAdapter.getData().getSource(), elapsedTimeComparator);
                    elapsedTimeComparator.setDescending(!elapsedTimeComparator.getDescending());
                    if (elapsedTimeComparator.getDescending()) {
                        this.sortElapsedTimeText.setText(R.string.train_time_table_train_elapsed_time_down);
                    } else {
                        this.sortElapsedTimeText.setText(R.string.train_time_table_train_elapsed_time);
                    }
                    resultAdapter.notifyDataSetChanged();
                }
                break;

            // Opens or closes the sliding filter panel.
            case R.id.rl_filter:
                toggle();
                break;
            case R.id.menu_train_time_table_btn_cancel:
                dismissDialog();
                break;

            // The row position was stored in the button tag by onItemClick. That row becomes
            // ticketPriceData and supplies train_no and train_num. A station search then starts
            // with prices ("30402"); a train-code search starts with the stop list ("30204").
            case R.id.menu_btn_yp_query: {
                if (resultAdapter != null) {
                    dismissDialog();

                    int position = (Integer) view.getTag();

                    JSONObject jsonObject = resultAdapter.getData().optJSONObject(position);
                    ticketPriceData = jsonObject;
                    // Dates are sent as eight-digit yyyyMMdd strings.
                    String trainDateStr = DateUtil.getFormatString("yyyyMMdd", trainDate);
                    String trainNo = jsonObject.optString("train_no");

                    // Stored in fields because the reply handlers in onNetworkChanged reuse them
                    // for the next request in the chain.
                    queryDate = trainDateStr;
                    this.trainNo = trainNo;
                    this.trainNum = jsonObject.optString("train_num");

                    if (1 == searchType) {
                        loadTicketPrice(trainDateStr, trainNo, fromStationTelecode, toStationTelecode);
                    } else if (2 == searchType) {
                        loadStopList(trainDateStr, trainNum, trainNo, "%");
                    }

                }

                break;
            }


            // Without a login the app goes to the login flow instead. For a station search the
            // reminder station is resolved from the departure telecode through
            // StationNameResolver; for a train-code search it is the row's start_station_name.
            case R.id.menu_btn_riding_alert: {
                if (resultAdapter != null) {
                    dismissDialog();

                    if(KFApplication.getInstance().isLoggedIn()){
                        int position = (Integer) view.getTag();

                        JSONObject jsonObject = resultAdapter.getData().optJSONObject(position);

                        Bundle bundle = new Bundle();

                        if (1 == searchType) {
                            bundle.putString("bk_alert_task_station_name", StationNameResolver.resolveName((String) fromStation.get("TelCode")));
                        } else {
                            bundle.putString("bk_alert_task_station_name", jsonObject.optString("start_station_name"));
                        }

                        String stationTrainCode = jsonObject.optString("station_train_code");

                        bundle.putSerializable("bk_alert_task_train_date", trainDate);
                        bundle.putString("bk_alert_task_train_code", stationTrainCode);
                        startActivityWithExtras(RemindTaskAddActivity.class, bundle);
                    } else {
                        KFApplication.getInstance().gotoLogin();
                    }
                }
                break;
            }

            // Shows or hides the group's block and flips its arrow, then falls through into the
            // train-type case below.
            case R.id.rl_filter_train_type:
            case R.id.rl_filter_start_time:
            case R.id.rl_filter_arrive_time: {
                int i = view.getId();
                if (i == R.id.rl_filter_train_type) {
                    boolean isSelected = trainTypeArrow.isSelected();
                    if (isSelected) {
                        trainTypeBlock.setVisibility(View.GONE);
                    } else {
                        trainTypeBlock.setVisibility(View.VISIBLE);
                    }
                    trainTypeArrow.setSelected(!isSelected);
                } else if (i == R.id.rl_filter_start_time) {
                    boolean isSelected = startTimeArrow.isSelected();
                    if (isSelected) {
                        startTimeBlock.setVisibility(View.GONE);
                    } else {
                        startTimeBlock.setVisibility(View.VISIBLE);
                    }
                    startTimeArrow.setSelected(!isSelected);
                } else if (i == R.id.rl_filter_arrive_time) {
                    boolean isSelected = arriveTimeArrow.isSelected();
                    if (isSelected) {
                        arriveTimeBlock.setVisibility(View.GONE);
                    } else {
                        arriveTimeBlock.setVisibility(View.VISIBLE);
                    }
                    arriveTimeArrow.setSelected(!isSelected);
                }

                // 无 break: 继续刷新车次类型筛选结果
            }

            // Reached both by direct taps and by the header fall-through. With a header id none of
            // the branches below flips a box, so the fall-through only normalises the train-type
            // boxes again and rebuilds their tag and text.
            case R.id.rl_train_type_nolimit:
            case R.id.rl_train_type_gt:
            case R.id.rl_train_type_pl: {
                int i = view.getId();
                String originTypeCode = (String) trainTypeResultText.getTag();
                // Tapping an already selected no-limit box returns early while the stored code
                // starts with "1". Otherwise no-limit is selected and the other boxes are cleared.
                if (i == R.id.rl_train_type_nolimit) {
                    if (trainTypeNoLimitCheckbox.isSelected()) {
                        String substring = originTypeCode.substring(0, 1);
                        if ("1".equals(substring)) {
                            return;
                        }
                    } else {
                        trainTypeNoLimitCheckbox.setSelected(true);
                        trainTypeGtCheckbox.setSelected(false);
                        trainTypePlCheckbox.setSelected(false);
                    }
                } else if (i == R.id.rl_train_type_gt) {
                    trainTypeGtCheckbox.setSelected(!trainTypeGtCheckbox.isSelected());
                } else if (i == R.id.rl_train_type_pl) {
                    trainTypePlCheckbox.setSelected(!trainTypePlCheckbox.isSelected());
                }

                // Both boxes or neither selected collapses to no limit, so Gt or Pl can only stay
                // selected alone. For example, selecting Pl while Gt is selected gives code "100".
                if ((trainTypeGtCheckbox.isSelected() && trainTypePlCheckbox.isSelected()) || (!trainTypeGtCheckbox.isSelected() && !trainTypePlCheckbox.isSelected())) {
                    trainTypeNoLimitCheckbox.setSelected(true);
                    trainTypeGtCheckbox.setSelected(false);
                    trainTypePlCheckbox.setSelected(false);
                } else {
                    trainTypeNoLimitCheckbox.setSelected(false);
                }

                // Tag and text are rewritten together from the box states.
                String[] trainTypeFilter = buildTrainTypeFilter();

                trainTypeResultText.setTag(trainTypeFilter[0]);
                trainTypeResultText.setText(trainTypeFilter[1]);
                break;
            }

            // Departure-time boxes follow the same rules as the train-type group, over four
            // segments.
            case R.id.rl_start_time_nolimit:
            case R.id.rl_start_time_morning:
            case R.id.rl_start_time_am:
            case R.id.rl_start_time_pm:
            case R.id.rl_start_time_night: {
                int i = view.getId();
                String originTimeCode = (String) startTimeResultText.getTag();
                if (i == R.id.rl_start_time_nolimit) {
                    if (startTimeNoLimitCheckbox.isSelected()) {
                        String substring = originTimeCode.substring(0, 1);
                        if ("1".equals(substring)) {
                            return;
                        }
                    } else {
                        startTimeNoLimitCheckbox.setSelected(true);
                        startTimeMorningCheckbox.setSelected(false);
                        startTimeAmCheckbox.setSelected(false);
                        startTimePmCheckbox.setSelected(false);
                        startTimeNightCheckbox.setSelected(false);
                    }
                } else if (i == R.id.rl_start_time_morning) {
                    startTimeMorningCheckbox.setSelected(!startTimeMorningCheckbox.isSelected());
                } else if (i == R.id.rl_start_time_am) {
                    startTimeAmCheckbox.setSelected(!startTimeAmCheckbox.isSelected());
                } else if (i == R.id.rl_start_time_pm) {
                    startTimePmCheckbox.setSelected(!startTimePmCheckbox.isSelected());
                } else if (i == R.id.rl_start_time_night) {
                    startTimeNightCheckbox.setSelected(!startTimeNightCheckbox.isSelected());
                }

                // All four or none selected collapses to no limit. For example, with morning, am
                // and pm selected, a tap on night makes all four, so the group returns to no limit
                // and code "10000".
                if ((startTimeMorningCheckbox.isSelected() && startTimeAmCheckbox.isSelected() && startTimePmCheckbox.isSelected() && startTimeNightCheckbox.isSelected()) || (!startTimeMorningCheckbox.isSelected() && !startTimeAmCheckbox.isSelected() && !startTimePmCheckbox.isSelected() && !startTimeNightCheckbox.isSelected())) {
                    startTimeNoLimitCheckbox.setSelected(true);
                    startTimeMorningCheckbox.setSelected(false);
                    startTimeAmCheckbox.setSelected(false);
                    startTimePmCheckbox.setSelected(false);
                    startTimeNightCheckbox.setSelected(false);
                } else {
                    startTimeNoLimitCheckbox.setSelected(false);
                }

                String[] startTimeFilter = buildStartTimeFilter();

                startTimeResultText.setTag(startTimeFilter[0]);
                startTimeResultText.setText(startTimeFilter[1]);
                break;
            }

            // Arrival-time boxes repeat the departure-time logic with their own views and tag.
            case R.id.rl_arrive_time_nolimit:
            case R.id.rl_arrive_time_morning:
            case R.id.rl_arrive_time_am:
            case R.id.rl_arrive_time_pm:
            case R.id.rl_arrive_time_ninght: {

                int i = view.getId();
                String originTimeCode = (String) arriveTimeResultText.getTag();
                if (i == R.id.rl_arrive_time_nolimit) {
                    if (arriveTimeNoLimitCheckbox.isSelected()) {
                        String substring = originTimeCode.substring(0, 1);
                        if ("1".equals(substring)) {
                            return;
                        }
                    } else {
                        arriveTimeNoLimitCheckbox.setSelected(true);
                        arriveTimeMorningCheckbox.setSelected(false);
                        arriveTimeAmCheckbox.setSelected(false);
                        arriveTimePmCheckbox.setSelected(false);
                        arriveTimeNightCheckbox.setSelected(false);
                    }
                } else if (i == R.id.rl_arrive_time_morning) {
                    arriveTimeMorningCheckbox.setSelected(!arriveTimeMorningCheckbox.isSelected());
                } else if (i == R.id.rl_arrive_time_am) {
                    arriveTimeAmCheckbox.setSelected(!arriveTimeAmCheckbox.isSelected());
                } else if (i == R.id.rl_arrive_time_pm) {
                    arriveTimePmCheckbox.setSelected(!arriveTimePmCheckbox.isSelected());
                } else if (i == R.id.rl_arrive_time_ninght) {
                    arriveTimeNightCheckbox.setSelected(!arriveTimeNightCheckbox.isSelected());
                }

                if ((arriveTimeMorningCheckbox.isSelected() && arriveTimeAmCheckbox.isSelected() && arriveTimePmCheckbox.isSelected() && arriveTimeNightCheckbox.isSelected()) || (!arriveTimeMorningCheckbox.isSelected() && !arriveTimeAmCheckbox.isSelected() && !arriveTimePmCheckbox.isSelected() && !arriveTimeNightCheckbox.isSelected())) {
                    arriveTimeNoLimitCheckbox.setSelected(true);
                    arriveTimeMorningCheckbox.setSelected(false);
                    arriveTimeAmCheckbox.setSelected(false);
                    arriveTimePmCheckbox.setSelected(false);
                    arriveTimeNightCheckbox.setSelected(false);
                } else {
                    arriveTimeNoLimitCheckbox.setSelected(false);
                }

                String[] arriveTimeFilter = buildArriveTimeFilter();
                arriveTimeResultText.setTag(arriveTimeFilter[0]);
                arriveTimeResultText.setText(arriveTimeFilter[1]);
                break;
            }

            // Resets all three groups and rebuilds their tags and texts; the adapter's filter is
            // not applied until btn_filter_ok is tapped.
            case R.id.btn_filter_reset: {
                // 车次选框重置
                trainTypeNoLimitCheckbox.setSelected(true);
                trainTypeGtCheckbox.setSelected(false);
                trainTypePlCheckbox.setSelected(false);

                String[] trainTypeFilter = buildTrainTypeFilter();

                trainTypeResultText.setTag(trainTypeFilter[0]);
                trainTypeResultText.setText(trainTypeFilter[1]);

                // 出发时间选框重置
                startTimeNoLimitCheckbox.setSelected(true);
                startTimeMorningCheckbox.setSelected(false);
                startTimeAmCheckbox.setSelected(false);
                startTimePmCheckbox.setSelected(false);
                startTimeNightCheckbox.setSelected(false);

                String[] startFilter = buildStartTimeFilter();

                startTimeResultText.setTag(startFilter[0]);
                startTimeResultText.setText(startFilter[1]);

                // 到达时间选框重置
                arriveTimeNoLimitCheckbox.setSelected(true);
                arriveTimeMorningCheckbox.setSelected(false);
                arriveTimeAmCheckbox.setSelected(false);
                arriveTimePmCheckbox.setSelected(false);
                arriveTimeNightCheckbox.setSelected(false);

                String[] arriveFilter = buildArriveTimeFilter();

                arriveTimeResultText.setTag(arriveFilter[0]);
                arriveTimeResultText.setText(arriveFilter[1]);
                break;
            }


            // Joins the three tags in the order train type, departure, arrival into a 13-digit
            // code. For example, Gt only, morning and pm departures and any arrival give "010" +
            // "01010" + "10000" = "0100101010000". The panel closes whether or not a list has
            // loaded.
            case R.id.btn_filter_ok: {
                StringBuffer filterCode = new StringBuffer(13);
                filterCode.append(trainTypeResultText.getTag()).append(startTimeResultText.getTag()).append(arriveTimeResultText.getTag());

                if (resultAdapter != null) {
                    resultAdapter.getFilter().filter(filterCode.toString());
                }
                toggle();
                break;
            }
        }


    }

    /**
     * Unregisters the receiver registered in onContentCreated.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (filterResultReceiver != null) {
            unregisterReceiver(filterResultReceiver);
        }
    }

    /**
     * Row action dialog, created on the first row tap and reused afterwards.
     */
    private Dialog timeTableDialog;

    /**
     * Points the dialog's buttons at the tapped row by storing its position in their tags. It also
     * caches the row fields the request chain needs: station names and telecodes for a station
     * search, or the station_train_code for a train-code search.
     */
    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        if (timeTableDialog == null) {
            timeTableDialog = TravelOptions.createDialog(this, R.layout.menu_p_train_time_table_dlg);
        }

        // Listeners are set again on every tap; only the tag changes between rows.
        Button ypBtn = (Button) timeTableDialog.findViewById(R.id.menu_btn_yp_query);
        ypBtn.setTag(i);
        ypBtn.setOnClickListener(this);

        Button riseBtn = (Button) timeTableDialog.findViewById(R.id.menu_btn_riding_alert);
        riseBtn.setTag(i);
        riseBtn.setOnClickListener(this);

        Button cancelBtn = (Button) timeTableDialog.findViewById(R.id.menu_train_time_table_btn_cancel);
        cancelBtn.setOnClickListener(this);

        JSONObject jsonObject = resultAdapter.getData().getJSONObject(i);

        if (searchType == 1) {
            fromStationName = jsonObject.getString("from_station_name");
            toStationName = jsonObject.getString("to_station_name");
            fromStationTelecode = jsonObject.getString("from_station_telecode");
            toStationTelecode = jsonObject.getString("to_station_telecode");
        } else if (searchType == 2) {
            stationTrainCode = jsonObject.getString("station_train_code");
        }
        // Showing is wrapped in a try, so an exception from show is printed instead of passed on.
        try {
            if (timeTableDialog != null) {
                timeTableDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first back press while the filter panel is open closes the panel and consumes the event;
     * repeats and other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            SlidingMenu slidingMenu = getSlidingMenu();
            if (slidingMenu.isMenuShowing()) {
                toggle();
                handled = true;
            }
        }

        if (!handled) {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Writes the search inputs under the keys onContentCreated reads; the request-chain fields and
     * the filter selections are not saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("bk_ttt_search_type", searchType);
        outState.putSerializable("bk_ttt_from_station", fromStation);
        outState.putSerializable("bk_ttt_to_station", toStation);
        outState.putSerializable("bk_ttt_train_date", trainDate);
        outState.putSerializable("bk_ttt_train_code", trainCode);
    }

    /**
     * Sends the "30402" request with trainNo under the "trainCode" key. The reply is handled in
     * onNetworkChanged, which moves on to the stop list or the detail screen.
     */
    private void loadTicketPrice(String queryDate, String trainNo, String fromTelecode, String toTelecode) {
        ApiRequest apiRequest = new ApiRequest("30402",
                RequestParams.buildJson(
                        "trainDate", queryDate,
                        "trainCode", trainNo,
                        "fromStationTel", fromTelecode,
                        "toStationTel", toTelecode
                ), this);
        RequestManager.getInstance().submit(this, apiRequest);
    }

    /**
     * Sends the "30204" request with trainNum under "trainCode" and trainNo under "trainNo". Both
     * callers pass "%" for kf, which is sent as "trainNos".
     */
    private void loadStopList(String req_date, String trainNum, String trainNo, String kf) {
        ApiRequest apiRequest = new ApiRequest("30204",
                RequestParams.buildJson(
                        "trainDate", req_date,
                        "trainCode", trainNum,
                        "trainNo", trainNo,
                        "trainNos", kf
                ), this);
        RequestManager.getInstance().submit(this, apiRequest);
    }
    
    /**
     * Sends the list request for the current searchType and hides the list and result header until
     * onNetworkChanged shows them again. A searchType other than 1 or 2 sends nothing.
     */
    private void queryTrains() {
        // 按出发/到达站检索车次
        if (searchType == 1) {
            // Telecodes come from the "TelCode" entries of the station maps.
            String from_station_telecode = (String) fromStation.get("TelCode");
            String to_station_telecode = (String) toStation.get("TelCode");

            // 发送请求
            ApiRequest apiRequest = new ApiRequest("304030",
                    RequestParams.buildJson(
                            "trainDate", DateUtil.getFormatString("yyyyMMdd", trainDate),
                            "fromStationTelCode", from_station_telecode,
                            "toStationTelCode", to_station_telecode
                    ), this);
            RequestManager.getInstance().submit(this, apiRequest);

            trainListView.setVisibility(View.GONE);
            resultLayout.setVisibility(View.GONE);
        } else if (searchType == 2) {
            // The train-code search sends trainCode as "trainParts" and "%" as "bureauCode".
            ApiRequest apiRequest = new ApiRequest("30203",
                    RequestParams.buildJson(
                            "bureauCode", "%",
                            "trainDate", DateUtil.getFormatString("yyyyMMdd", trainDate),
                            "trainParts", trainCode
                    ), this);
            RequestManager.getInstance().submit(this, apiRequest);

            trainListView.setVisibility(View.GONE);
            resultLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Last step of the chain: passes the date, the station names and the three JSON results to
     * TrainDetailActivity, with any null JSON value sent as an empty string.
     */
    private void openTrainDetail() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("bk_ttt_train_date", trainDate);
        bundle.putString("bk_ttt_from_station", fromStationName);
        bundle.putString("bk_ttt_to_station", toStationName);
        bundle.putString("bk_ttt_json_price_data", ticketPriceData == null ? "" : ticketPriceData.toString());
        bundle.putString("bk_ttt_json_yp_data", priceArray == null ? "" : priceArray.toString());
        bundle.putString("bk_ttt_json_stop_data", stopArray == null ? "" : stopArray.toString());
        startActivityWithExtras(TrainDetailActivity.class, bundle);
    }

    /**
     * 车次类型筛选
     * 不限、高铁动车、普客		（第三位:普客、第二位:高铁动车、第一位: 不限）
     *
     * @return [0]: code, [1]: text
     */
    private String[] buildTrainTypeFilter() {
        // One digit per box, in the order no limit, Gt, Pl. The text joins the names with "、" and
        // cuts the trailing separator. With no limit selected only "不限" is listed, so code "100"
        // gives text "不限" and code "010" gives "高".
        String[] result = new String[2];
        StringBuffer sbCode = new StringBuffer(3);
        StringBuffer sbText = new StringBuffer();
        if (trainTypeNoLimitCheckbox.isSelected()) {
            sbCode.append("1");
            sbText.append("不限、");
        } else {
            sbCode.append("0");
        }
        if (trainTypeGtCheckbox.isSelected()) {
            sbCode.append("1");
            if (!trainTypeNoLimitCheckbox.isSelected()) {
                sbText.append("高、");
            }
        } else {
            sbCode.append("0");
        }
        if (trainTypePlCheckbox.isSelected()) {
            sbCode.append("1");
            if (!trainTypeNoLimitCheckbox.isSelected()) {
                sbText.append("普、");
            }
        } else {
            sbCode.append("0");
        }

        result[0] = sbCode.toString();
        // At least one box must be selected: with none, the text is empty and substring(0, -1)
        // throws. The click handlers keep this by collapsing to no limit.
        result[1] = sbText.toString().substring(0, sbText.toString().length() - 1);
        return result;
    }

    /**
     * 出发时间筛选
     * 不限、早、上、下、晚 （第5位 晚、第4位 下、第3位 上、第2位 早、第1位 不限 ）
     *
     * @return [0]: code, [1]: text
     */
    private String[] buildStartTimeFilter() {
        // Five digits in the order no limit, morning, am, pm, night. With morning and night
        // selected the code is "01001" and the text is "早、晚".
        String[] result = new String[2];
        StringBuffer sbCode = new StringBuffer(5);
        StringBuffer sbText = new StringBuffer();
        // Read once, so every later segment checks the same no-limit state.
        boolean isNoLimit = startTimeNoLimitCheckbox.isSelected();
        if (isNoLimit) {
            sbCode.append("1");
            sbText.append("不限、");
        } else {
            sbCode.append("0");
        }
        if (startTimeMorningCheckbox.isSelected()) {
            sbCode.append("1");
            if (!isNoLimit) {
                sbText.append("早、");
            }
        } else {
            sbCode.append("0");
        }
        if (startTimeAmCheckbox.isSelected()) {
            sbCode.append("1");
            if (!isNoLimit) {
                sbText.append("上、");
            }
        } else {
            sbCode.append("0");
        }
        if (startTimePmCheckbox.isSelected()) {
            sbCode.append("1");
            if (!isNoLimit) {
                sbText.append("下、");
            }
        } else {
            sbCode.append("0");
        }
        if (startTimeNightCheckbox.isSelected()) {
            sbCode.append("1");
            if (!isNoLimit) {
                sbText.append("晚、");
            }
        } else {
            sbCode.append("0");
        }

        result[0] = sbCode.toString();
        // Same rule as the train-type text: at least one box must be selected, or the substring
        // call throws.
        result[1] = sbText.toString().substring(0, sbText.toString().length() - 1);
        return result;
    }

    /**
     * 到达时间筛选
     * 不限、早、上、下、晚 （第5位 晚、第4位 下、第3位 上、第2位 早、第1位 不限 ）
     *
     * @return [0]: code, [1]: text
     */
    private String[] buildArriveTimeFilter() {
        // Same encoding as buildStartTimeFilter, read from the arrival boxes.
        String[] result = new String[2];
        StringBuffer sbCode = new StringBuffer(5);
        StringBuffer sbText = new StringBuffer();
        boolean isNoLimit = arriveTimeNoLimitCheckbox.isSelected();
        if (isNoLimit) {
            sbCode.append("1");
            sbText.append("不限、");
        } else {
            sbCode.append("0");
        }
        if (arriveTimeMorningCheckbox.isSelected()) {
            sbCode.append("1");
            if (!isNoLimit) {
                sbText.append("早、");
            }
        } else {
            sbCode.append("0");
        }
        if (arriveTimeAmCheckbox.isSelected()) {
            sbCode.append("1");
            if (!isNoLimit) {
                sbText.append("上、");
            }
        } else {
            sbCode.append("0");
        }
        if (arriveTimePmCheckbox.isSelected()) {
            sbCode.append("1");
            if (!isNoLimit) {
                sbText.append("下、");
            }
        } else {
            sbCode.append("0");
        }
        if (arriveTimeNightCheckbox.isSelected()) {
            sbCode.append("1");
            if (!isNoLimit) {
                sbText.append("晚、");
            }
        } else {
            sbCode.append("0");
        }

        result[0] = sbCode.toString();
        result[1] = sbText.toString().substring(0, sbText.toString().length() - 1);
        return result;
    }

    /**
     * Result header block, hidden by queryTrains and shown again on a successful list reply.
     */
    private LinearLayout resultLayout;

    private RelativeLayout trainDateLayout;

    private TextView trainDateText;

    private RelativeLayout filterLayout;

    private RelativeLayout prevDateLayout;

    private RelativeLayout nextDateLayout;

    private RelativeLayout sortStartTimeLayout;

    private RelativeLayout sortElapsedTimeLayout;

    private TextView sortStartTimeText;

    private TextView sortElapsedTimeText;

    /**
     * yyyyMMdd date of the row chosen in the dialog, reused by the "30404" and "30402" requests
     * later in the chain.
     */
    private String queryDate;
    
    /**
     * train_num of the chosen row, sent to the stop-list request.
     */
    private String trainNum;
    
    /**
     * train_no of the chosen row, sent to the price, stop-list and "30404" requests.
     */
    private String trainNo;
    
    /**
     * Set by a station-search list reply, by onItemClick, or by the station selection result; used
     * in the share title and the detail screen.
     */
    private String fromStationName;
    
    private String toStationName;
    
    /**
     * Set by onItemClick for a station search or by the station selection result, and sent with
     * the price requests.
     */
    private String fromStationTelecode;
    
    private String toStationTelecode;
    
    /**
     * station_train_code of the tapped row in a train-code search; added to ticketPriceData in the
     * "30404" reply.
     */
    private String stationTrainCode;
    
    /**
     * List from the "30402" reply, passed to the detail screen as a string.
     */
    private JSONArray priceArray;
    
    /**
     * 停站数据
     */
    private JSONArray stopArray;

    /**
     * 对应车次的票价数据
     */
    private JSONObject ticketPriceData;

    private ListView trainListView;

    /**
     * Shows the row count of the latest list reply, or 0 when the reply has no body.
     */
    TextView resultDescText;

    private TextView fromToStationText;

    private ImageView backView;

    private ImageView shareView;

    /**
     * Created in onContentCreated and used by the share click.
     */
    private ShareHelper shareHelper;

    /**
     * Closes the row dialog if it exists, printing any exception instead of throwing it.
     */
    private void dismissDialog() {
        try {
            if (timeTableDialog != null) {
                timeTableDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When AppPrefs allows it, adds a full-size frame with the guide drawable on top of the
     * window's decor view, pushed down by the status bar height. The frame gets id
     * Integer.MAX_VALUE, and touches on it go to a TouchDismissListener that is given the frame.
     */
    private void showGuideOverlay() {
        boolean showGuide = AppPrefs.shouldShowTimeTableGuide(this);

        if (showGuide) {
            ViewGroup v = (ViewGroup) getWindow().getDecorView();
            FrameLayout frameLayout = new FrameLayout(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            layoutParams.topMargin = WindowHelper.getStatusBarHeight(this);
            frameLayout.setLayoutParams(layoutParams);
            frameLayout.setId(Integer.MAX_VALUE);
            frameLayout.setBackgroundResource(R.drawable.guide_train_time_table);

            v.addView(frameLayout);

            frameLayout.setOnTouchListener(new TouchDismissListener(this, frameLayout));
        }
    }
}

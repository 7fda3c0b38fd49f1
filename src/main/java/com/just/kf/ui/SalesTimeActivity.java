/*
 * Shows ticket sale-start times for the railway bureau chosen in a sliding side menu, plus a
 * summary line about the overall sale-start window. The summary is drawn first from a JSON array
 * cached in AppPrefs, or a built-in one, and is replaced when request 30109 replies. Request 30108
 * fetches the time list for bureauCode and is sent from every pull-down refresh. A station search
 * box with autocomplete lets the user step through matching rows. It shares highlightedIndex,
 * nextMode and autoRefresh with runnables on a single-thread executor, which post their scrolling
 * and highlighting back through timeList. Selected bureau, its code and the global info are kept
 * across recreation through the saved instance state.
 */
package com.just.kf.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.just.basicframework.ui.AutoCompleteClearEditText;
import com.just.basicframework.ui.ListViewExt;
import com.just.basicframework.ui.MTextView;
import com.just.basicframework.util.AndroidUtil;
import com.just.crypto.StationNameResolver;
import com.just.kf.R;
import com.just.kf.adapter.BureauAdapter;
import com.just.kf.adapter.SalesTimeAdapter;
import com.just.kf.adapter.SimpleFilterableAdapter;
import com.just.kf.app.KFApplication;
import com.just.kf.holder.SalesTimeTag;
import com.just.kf.net.RequestParams;
import com.just.kf.net.ResponseEvent;
import com.just.kf.net.request.ApiRequest;
import com.just.kf.net.request.RequestManager;
import com.just.kf.util.AppPrefs;
import com.just.kf.util.ToastManager;
import com.just.kf.util.TravelOptions;
import com.just.wxcspadticket.dao.StationDao;
import com.just.wxcspadticket.po.BureauInfo;
import com.just.widget.sliding.SlidingMenu;
import com.just.widget.sliding.app.SlidingFragmentActivity;
import com.just.wxcsgd.message.ResponseMessage;
import com.just.wxcsgd.util.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

/**
 * 起售时间查询
 */
public class SalesTimeActivity extends SlidingFragmentActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, ListViewExt.IXListViewListener {

    /**
     * 返回按钮
     */
    private ImageView backButton;

    /**
     * 打开路局菜单按钮
     */
    private ImageView menuButton;

    /**
     * 全局起售信息
     */
    private JSONArray globalSalesInfo;

    /**
     * 默认起售信息
     */
    private JSONArray defaultSalesInfo;

    /**
     * 起售信息展示控件
     */
    private MTextView salesInfoView;

    /**
     * 路局列表
     */
    private ListView bureauList;

    /**
     * 标题
     */
    private TextView titleView;

    /**
     * 路局数据
     */
    private List bureaus;

    /**
     * 选择的路局位置
     */
    private int selectedPosition = 0;

    /**
     * 路局编码
     */
    private String bureauCode;

    /**
     * 搜索框
     */
    AutoCompleteClearEditText stationSearch;

    /**
     * 站名筛选 数据
     */
    private SimpleFilterableAdapter stationAdapter;

    /**
     * 搜索
     */
    private RelativeLayout searchLayout;

    /**
     * 搜索按钮文字
     */
    TextView searchButtonText;

    /**
     * 时间列表
     */
    ListViewExt timeList;

    /**
     * 时间列表数据
     */
    JSONArray timeArray;

    /**
     * 时间adapter
     */
    SalesTimeAdapter timeAdapter;

    /**
     * Index in timeArray of the row last matched by the station search, or -1 when there is none.
     * onRefresh resets it to -1, and highlightSelectedStation returns early on -1.
     */
    int highlightedIndex = -1;

    /**
     * Set to false whenever a station search starts and back to true by onRefresh.
     */
    boolean autoRefresh = true;

    /**
     * Search direction flag. In SearchRunnable, true continues after the current match; in onClick
     * it picks which label the search button shows next.
     */
    boolean nextMode = false;

    String lastKeyword = "";

    /**
     * Stepped back by one in stopLoadMore, on the UI thread, after the footer stops.
     */
    protected int pageIndex;

    /**
     * Single-thread pool created on the first search click, so searches run one after another off
     * the UI thread; onDestroy shuts it down.
     */
    private ExecutorService executor;

    @Override
    protected final void onContentCreated(Bundle savedInstanceState) {
        super.onContentCreated(savedInstanceState);
        setContentView(R.layout.ac_sales_time);
        // 读取默认起售信息
        String orderString = AppPrefs.getSalesInfo(this);
        // When nothing is cached, a one-element array with exactly the fields showGlobalSalesInfo
        // parses is stored and used. This gives the summary line something to show before the
        // server replies.
        if (TextUtils.isEmpty(orderString)) {
            orderString =
                    "[{\"reserve_type\":\"DP\",\"from_period_1\":\"3\",\"to_period_1\":\"58\",\"change_hour\":\"0000\",\"from_period_2\":\"3\",\"to_period_2\":\"59\"}]";
            AppPrefs.setSalesInfo(this, orderString);
        }
        defaultSalesInfo = new JSONArray(orderString);
        // 恢复全局起售信息
        String temp = AndroidUtil.getString(savedInstanceState, getIntent(), "golbal_sale_info");
        if (!TextUtils.isEmpty(temp)) {
            globalSalesInfo = new JSONArray(temp);
        }
        selectedPosition = AndroidUtil.getInt(savedInstanceState, getIntent(), "selected_position");
        bureauCode = AndroidUtil.getString(savedInstanceState, getIntent(), "bureau_code");
        // A negative position is raised to 0, so onSetupCenterToolbar never calls bureaus.get with
        // a negative index.
        if (selectedPosition < 0) {
            selectedPosition = 0;
        }
        salesInfoView = (MTextView) this.findViewById(R.id.tv_golbal_sales_info);
        stationSearch = (AutoCompleteClearEditText) this.findViewById(R.id.et_station_name);
        searchLayout = (RelativeLayout) this.findViewById(R.id.rl_st_search);
        searchButtonText = (TextView) this.findViewById(R.id.tv_st_search);
        searchLayout.setOnClickListener(this);
        stationSearch.setOnItemClickListener(suggestClickListener);
        stationSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Any edit puts the search label back on the button. onClick compares the button text
            // with this label to set resetIndex, so a changed keyword is searched again from the
            // top.
            @Override
            public void afterTextChanged(Editable s) {
                // 输入改变后重新从头搜索
                searchButtonText.setText(getString(R.string.sales_time_station_name_search));
            }
        });
        // 车站数据
        List stationResult = KFApplication.getInstance().getList("all");
        // The full station list is cached in the application under "all". When it is missing or
        // empty it is loaded from StationDao and stored, so it is not queried again while the
        // cache holds entries.
        if (stationResult == null || stationResult.size() <= 0) {
            StationDao stationDao = new StationDao();
            stationResult = stationDao.queryMapList("");
            KFApplication.getInstance().putList("all", stationResult);
        }
        // Each suggestion row shows the "name" and "Bureau_name" values. The trailing key and
        // array are the fields the adapter is given for filtering.
        stationAdapter =
                new SimpleFilterableAdapter(this, stationResult, R.layout.item_station, new String[] { "name",
                        "Bureau_name" }, new int[] { R.id.tv_station_name, R.id.tv_bureau_name }, "category",
                        new String[] { "name", "ShortKey" });
        stationSearch.setAdapter(stationAdapter);
        // Suggestions appear from the first typed character.
        stationSearch.setThreshold(1);
        timeList = (ListViewExt) this.findViewById(R.id.lve_sales_time);
        timeList.setXListViewListener(this);
        timeList.setAutoLoadMore(false);
        timeList.setPullLoadEnable(false);
        // The time list starts empty with load-more off; the pull-down refresh (onRefresh) is its
        // only source of data.
        timeList.setAdapter(null);
        // 初始化SlidingMenu
        this.setBehindContentView(R.layout.menu_s_sales_time);
        SlidingMenu sm = this.getSlidingMenu();
        sm.setMode(1);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setFadeDegree(0.35f);
        sm.setTouchModeAbove(2);
        // 路局
        bureauList = (ListView) findViewById(R.id.lv_bureaus);
        bureauList.setOnItemClickListener(this);
        String bur = KFApplication.getInstance().getDpBureau();
        StringBuffer buffer = new StringBuffer();
        // Wraps each character of the bureau string in quotes and joins them with commas. For "AB"
        // the loop builds "'A','B'," and the block below cuts the trailing comma to give
        // "'A','B'", which queryList receives. An empty string leaves the buffer empty.
        for (int i = 0; i < bur.length(); i++) {
            buffer.append("'" + bur.charAt(i) + "',");
        }
        if (buffer.length() > 0) {
            buffer = buffer.delete(buffer.length() - 1, buffer.length());
        }
        StationDao stationDao = new StationDao();
        bureaus = stationDao.queryList(buffer.toString());
        BureauAdapter bureauAdapter = new BureauAdapter(this, bureaus);
        bureauList.setAdapter(bureauAdapter);
        // 请求时间数据 (posted: the title hook, which sets bureauCode, runs after this method)
        timeList.post(new Runnable() {
            @Override
            public void run() {
                timeList.startRefresh(timeList);
            }
        });
        // 显示或请求全局起售信息
        if (savedInstanceState != null && globalSalesInfo != null && globalSalesInfo.length() > 0) {
            showGlobalSalesInfo(globalSalesInfo);
        } else {
            showGlobalSalesInfo(defaultSalesInfo);
            JSONObject json = RequestParams.buildJson(new Object[] { "trainDate", DateUtil.getYYYYMMDD() });
            ApiRequest messageInfo = new ApiRequest("30109", json, this);
            messageInfo.skipAuth();
            messageInfo.markDone();
            RequestManager.getInstance().submit(this, messageInfo);
        }
    }

    @Override
    protected final void onSetupLeftToolbar(LinearLayout layout) {
        super.onSetupLeftToolbar(layout);
        // 返回按钮
        backButton = this.createIconView(R.drawable.ic_back);
        backButton.setOnClickListener(this);
        LinearLayout.LayoutParams paramsb =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsb.leftMargin = (int) (getResources().getDimension(R.dimen.button_back_left_margin));
        layout.addView(backButton, paramsb);
    }

    /**
     * Handles replies with request id 1 by their function name: 30108 fills the time list and
     * 30109 refreshes the summary. Request id 2 only stops the list refresh.
     */
    @Override
    public final void onNetworkChanged(ResponseEvent event, int requestId) {
        super.onNetworkChanged(event, requestId);
        if (requestId == 1) {
            ResponseMessage responseInfo = (ResponseMessage) event.resObj;
            String reqType = responseInfo.getHeader().getFunc();
            if ("30108".equals(reqType)) {// 时间列表
                if (timeList != null) {
                    if ("200".equals(responseInfo.getHeader().getStatus())
                            && responseInfo.getHeader().getDatatype() == 1) {
                        // A success with no body stops the refresh here and leaves the list as it is.
                        if (responseInfo.getBody() == null) {
                            ToastManager.getInstance().showMessage(this, "暂无相关数据");
                            timeList.stopRefresh();
                            return;
                        }
                        // A new adapter replaces the old one on every successful reply, so any
                        // highlighted selection from a previous list is dropped with it.
                        timeArray = responseInfo.getBody().optJSONArray("list");
                        timeAdapter = new SalesTimeAdapter(this, timeArray);
                        timeList.setAdapter(timeAdapter);
                    } else {
                        ToastManager.getInstance().showMessage(this, responseInfo.getHeader().getInfo());
                    }
                    // Reached after both successful and failed replies, so the refresh indicator
                    // stops and the refresh time is stamped either way.
                    timeList.stopRefresh();
                    timeList.setRefreshTime(DateUtil.getLongDate());
                }
            } else if ("30109".equals(reqType)) { // 全局起售信息
                // Without both status "200" and datatype 1, the summary keeps whatever it showed
                // before.
                if ("200".equals(responseInfo.getHeader().getStatus())
                        && responseInfo.getHeader().getDatatype() == 1) {// 请求成功
                    if (responseInfo.getBody() != null) {
                        String body = "doGlobalQueryRes : " + responseInfo.getBody();
                        // A non-null list is cached in AppPrefs, so the next start of the screen
                        // draws it as the default summary.
                        globalSalesInfo = responseInfo.getBody().optJSONArray("list");
                        if (globalSalesInfo != null) {
                            AppPrefs.setSalesInfo(this, globalSalesInfo.toString());
                        }
                        showGlobalSalesInfo(globalSalesInfo);
                    }
                } else {// 请求失败
                    String error = "fail result is :" + responseInfo.getHeader().getInfo();
                }
            }
        } else if (requestId == 2) {
            if (timeList != null) {
                // Posted to the list so the refresh stops on the UI thread.
                timeList.post(new Runnable() {
                    @Override
                    public void run() {
                        timeList.stopRefresh();
                    }
                });
            }
        }
    }

    /**
     * 停止加载更多
     */
    public final void stopLoadMore() {
        if (timeList != null) {
            // Posted so the footer and pageIndex change on the UI thread even when this is called
            // from elsewhere.
            timeList.post(new Runnable() {
                @Override
                public void run() {
                    timeList.stopLoadMore();
                    pageIndex--;
                }
            });
        }
    }

    /**
     * 停止自动加载更多
     */
    public final void stopAutoLoadMore() {
        if (timeList != null) {
            // Posted to the list's queue like stopLoadMore, but leaves pageIndex untouched.
            timeList.post(new Runnable() {

                @Override
                public void run() {
                    timeList.stopAutoLoadMore();
                }
            });
        }
    }

    /**
     * 显示全局起售信息
     */
    private void showGlobalSalesInfo(JSONArray salesInfo) {
        // Only the first element is read. Each period is a day offset added to today and printed
        // as MM月dd日, and the first format argument is to_period_2 plus one. With a to_period_2 of
        // 29, the text gets "30" and a second end date 29 days from today. A missing or
        // non-numeric period makes Integer.valueOf throw NumberFormatException, which is caught,
        // so the view keeps its earlier text.
        if (salesInfo != null && salesInfo.length() > 0 && salesInfoView != null) {
            JSONObject object = salesInfo.getJSONObject(0);
            if (object != null) {
                try {
                    int from_period_1 = Integer.valueOf(object.optString("from_period_1"));
                    int to_period_1 = Integer.valueOf(object.optString("to_period_1"));
                    String change_hour = TravelOptions.formatTime(object.optString("change_hour"));
                    int from_period_2 = Integer.valueOf(object.optString("from_period_2"));
                    int to_period_2 = Integer.valueOf(object.optString("to_period_2"));
                    Calendar c = Calendar.getInstance();
                    // The calendar is reset to now before each add, so every offset counts from
                    // today instead of piling onto the last date.
                    c.setTime(new Date());
                    c.add(Calendar.DAY_OF_MONTH, from_period_1);
                    String from_date_1 = DateUtil.getFormatString("MM月dd日", c.getTime());
                    c.setTime(new Date());
                    c.add(Calendar.DAY_OF_MONTH, to_period_1);
                    String to_date_1 = DateUtil.getFormatString("MM月dd日", c.getTime());
                    c.setTime(new Date());
                    c.add(Calendar.DAY_OF_MONTH, from_period_2);
                    String from_date_2 = DateUtil.getFormatString("MM月dd日", c.getTime());
                    c.setTime(new Date());
                    c.add(Calendar.DAY_OF_MONTH, to_period_2);
                    String to_date_2 = DateUtil.getFormatString("MM月dd日", c.getTime());
                    String temp =
                            getString(R.string.sales_time_golbal_sales_info, String.valueOf(to_period_2 + 1),
                                    change_hour, from_date_1, to_date_1, change_hour, from_date_2, to_date_2);
                    salesInfoView.setMText(temp);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * When bureaus holds selectedPosition, the title and bureauCode come from that bureau,
     * overwriting any restored code. Otherwise the default title stays and bureauCode keeps its
     * restored value.
     */
    @Override
    protected final void onSetupCenterToolbar(LinearLayout layout) {
        super.onSetupCenterToolbar(layout);
        titleView = this.createNavTitle(R.string.sales_time_title);
        if (bureaus != null && bureaus.size() > selectedPosition) {
            BureauInfo bureau = (BureauInfo) bureaus.get(selectedPosition);
            if (bureau != null) {
                titleView.setText(bureau.getName());
                bureauCode = bureau.getCode();
            }
        }
        layout.addView(titleView);
    }

    @Override
    protected final void onSetupRightToolbar(LinearLayout layout) {
        super.onSetupRightToolbar(layout);
        // 菜单按钮
        menuButton = this.createIconView(R.drawable.top_menu);
        menuButton.setOnClickListener(this);
        LinearLayout.LayoutParams paramsb =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsb.rightMargin = (int) (getResources().getDimension(R.dimen.button_right_margin));
        layout.addView(menuButton, paramsb);
    }

    /**
     * The search path needs a loaded time list and a non-blank keyword; each failed check shows a
     * hint and returns. resetIndex is true while the button still shows the search label, that is,
     * on the first search or after the keyword changed. The label is then switched by nextMode,
     * and StationSearchRunnable is queued on the executor.
     */
    @Override
    public void onClick(View v) {

        if (backButton == v) {
            finishWithAnimation();
        } else if (menuButton == v) {
            toggle();
        } else if (searchLayout == v) {
            AndroidUtil.hideSoftInput(this, stationSearch);
            if (timeArray == null || timeArray.length() <= 0) {
                ToastManager.getInstance().showResId(this, R.string.sales_time_no_data_hint);
                return;
            }
            String text = stationSearch.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                ToastManager.getInstance().showResId(this, R.string.sales_time_station_name_hint);
                return;
            }
            // The executor is created on first use and then reused, so only one search runs at a
            // time.
            if (executor == null) {
                executor = Executors.newFixedThreadPool(1);
            }
            autoRefresh = false;
            boolean resetIndex =
                    searchButtonText.getText().toString().equals(getString(R.string.sales_time_station_name_search));
            if (nextMode) {
                searchButtonText.setText(getString(R.string.sales_time_station_name_pre));
            } else {
                searchButtonText.setText(getString(R.string.sales_time_station_name_next));
            }
            executor.submit(new StationSearchRunnable(this, text, resetIndex));
        }
    }

    /**
     * Shuts the search executor down and clears the field when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
            executor = null;
        }
    }

    /**
     * Choosing a bureau updates the title and bureauCode, closes the side menu and starts a
     * refresh, which reaches onRefresh and requests 30108 with the new code.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (bureaus != null && bureaus.size() > 0) {
            selectedPosition = position;
            BureauInfo bureau = (BureauInfo) bureaus.get(position);
            if (bureau != null) {
                String temp = bureau.getName();
                titleView.setText(temp);
                bureauCode = bureau.getCode();
                toggle();
                timeList.startRefresh(timeList);
            }
        }
    }

    /**
     * Writes the keys onContentCreated reads back. Position 0, an empty code and null global info
     * are not stored.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (selectedPosition > 0) {
            savedInstanceState.putInt("selected_position", selectedPosition);
        }
        if (!TextUtils.isEmpty(bureauCode)) {
            savedInstanceState.putString("bureau_code", bureauCode);
        }
        if (globalSalesInfo != null) {
            savedInstanceState.putString("golbal_sale_info", globalSalesInfo.toString());
        }
    }

    /**
     * Clearing the search box also resets the button label through the TextWatcher. Together with
     * the reset fields, each refresh starts a search from scratch before 30108 is requested for
     * today and the current bureauCode.
     */
    @Override
    public void onRefresh(View view) {
        stationSearch.setText("");
        autoRefresh = true;
        highlightedIndex = -1;
        nextMode = false;
        JSONObject json = RequestParams.buildJson("trainDate", DateUtil.getYYYYMMDD(), "bureauCode", bureauCode);
        ApiRequest messageInfo = new ApiRequest("30108", json, this);
        messageInfo.skipAuth();
        messageInfo.markDone();
        RequestManager.getInstance().submit(this, messageInfo);
    }

    /**
     * Load-more is turned off in onContentCreated, and nothing is done here.
     */
    @Override
    public void onLoadMore(View view) {
    }

    /**
     * Suggestion items are Maps. A non-empty "name" is copied into the box with the cursor at the
     * end of the trimmed text, and setText also restores the search label.
     */
    private AdapterView.OnItemClickListener suggestClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Object item = parent.getItemAtPosition(position);
            if (item instanceof Map) {
                Object name = ((Map) item).get("name");
                String temp = name == null ? null : name.toString();
                if (!TextUtils.isEmpty(temp)) {
                    stationSearch.setText(temp);
                    stationSearch.setSelection(stationSearch.getText().toString().trim().length());
                }
            }
        }
    };

    /**
     * 滚动到位置
     */
    protected final void scrollToPosition(final int position) {
        // Does nothing until a time list with rows and its adapter exist. Otherwise it posts to
        // the list so selection and highlighting run on the UI thread after a background search.
        if (timeList != null && timeAdapter != null && timeArray != null && timeArray.length() > 0) {
            timeList.post(new Runnable() {
                @Override
                public void run() {
                    timeList.setSelection(position);
                    highlightSelectedStation();
                }
            });
        }
    }

    /**
     * 设置选择车站
     */
    protected final void highlightSelectedStation() {
        // 设置选择项
        if (timeList != null && timeAdapter != null && timeArray != null && timeArray.length() > 0) {
            // Copies highlightedIndex once so the whole method works with one value while a search
            // thread may change the field. The adapter's selection is cleared first.
            int finalHighlighted = highlightedIndex;
            // 取消阴影
            if (timeAdapter != null) {
                timeAdapter.setSelectedPosition(-1);
            }
            int itemFirst = timeList.getFirstVisiblePosition();
            int itemLast = timeList.getLastVisiblePosition();
            // 判断是否在可视范围
            if (finalHighlighted == -1 || finalHighlighted < itemFirst || finalHighlighted > itemLast) {
                return;
            }
            int headerViewCount = timeList.getHeaderViewsCount();
            // 滚动到正确位置
            View headerView = timeList.getChildAt(headerViewCount);
            // Places the matched row at the top, offset upward by the height of the first child
            // after the headers, or 0 when there is no such child.
            timeList.setSelectionFromTop(finalHighlighted, headerView == null ? 0 : -headerView.getHeight());
            // Converts the data index to a child index: with match 12, first visible 10 and one
            // header, the child is 12 − 10 + 1 = 3.
            View lastItemView = timeList.getChildAt(finalHighlighted - itemFirst + headerViewCount);
            JSONObject object = timeArray.getJSONObject(finalHighlighted);
            if (lastItemView != null) {
                SalesTimeTag tag = (SalesTimeTag) lastItemView.getTag();
                if (tag != null) {
                    String text2 = getStationName(object);
                    String name = "sale time is change lastItemView text2=" + text2;
                    tag.textTitle.setTextColor(getResources().getColor(R.color.black));
                    tag.textTitle.setText(text2);
                }
            }
        }
    }

    /**
     * 搜索方向改变后提示并更新按钮文字
     */
    final void refreshNextMode() {
        // Posts SearchHintRunnable to the search button's queue so it runs on the UI thread.
        searchButtonText.post(new SearchHintRunnable(this));
    }

    /**
     * 取消选中行的高亮
     */
    final void resetHighlight() {
        // Runs highlightSelectedStation on the UI thread. It clears the adapter selection and
        // re-marks the row only when highlightedIndex is visible.
        timeList.post(new Runnable() {
            @Override
            public void run() {
                highlightSelectedStation();
            }
        });
    }

    /**
     * 清除列表中的选中行
     */
    final void resetSearch() {
        // Clears the adapter's selected row and redraws the list; the call is skipped before any
        // list has loaded.
        if (timeAdapter != null) {
            timeAdapter.setSelectedPosition(-1);
            timeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取车站名称
     */
    static String getStationName(JSONObject object) {
        // A null row or the telecode "*" gives "其它"; any other telecode, including an empty one,
        // is passed to StationNameResolver.
        String temp = "其它";
        if (object != null) {
            String curTeleCode = object.optString("station_telecode");
            if (!"*".equals(curTeleCode)) {
                temp = StationNameResolver.resolveName(curTeleCode);
            }
        }
        return temp;
    }

    /**
     * 在后台查找匹配的车站并定位
     */
    private class SearchRunnable implements Runnable {

        /**
         * Text that a row's resolved station name must contain.
         */
        private String keyword;

        /**
         * When true, the scan starts at row 0; when false, it starts next to the current match.
         */
        private boolean search;

        /**
         * Stores the keyword and the flag that chooses between a full scan and a step from the
         * current match.
         */
        public SearchRunnable(String keyword, boolean search) {
            this.keyword = keyword;
            this.search = search;
        }

        /**
         * Picks the start row and scans forward from it. search true starts at 0. With nextMode
         * and a current match, it starts one past it; for example, a match at 5 gives 6. With
         * nextMode but no match, it starts at 0. Without nextMode, it starts one before the match,
         * or at 0 when that would go below 0. The list is scrolled only when the found index
         * differs from highlightedIndex, and a result of -1 is stored too.
         */
        @Override
        public void run() {
            // 查找起始位置
            int position = 0;
            int tmpIndex = highlightedIndex;
            autoRefresh = false;
            if (!search) {
                if (nextMode && highlightedIndex != -1) {
                    position = tmpIndex + 1;
                } else if (!nextMode) {
                    if (highlightedIndex - 1 >= 0) {
                        position = tmpIndex - 1;
                    } else {
                        position = 0;
                    }
                }
            }
            tmpIndex = getHighlightedIndex(keyword, position);
            if (highlightedIndex != tmpIndex) {
                highlightedIndex = tmpIndex;
                scrollToPosition(highlightedIndex);
            }
        }

        /**
         * 从指定位置开始第一个匹配的车站索引
         */
        private int getHighlightedIndex(String keyword, int position) {
            int highlighted = -1;
            // Reads timeArray once into a local, so the whole scan uses one array even if a reply
            // replaces the field meanwhile.
            JSONArray sourceArray = timeArray;
            if (sourceArray != null && sourceArray.length() > 0) {
                int len = sourceArray.length();
                for (int i = position; i < len; i++) {
                    JSONObject object = sourceArray.getJSONObject(i);
                    String temp = getStationName(object);
                    if (temp.contains(keyword)) {
                        highlighted = i;
                        break;
                    }
                }
            }
            return highlighted;
        }
    }
}

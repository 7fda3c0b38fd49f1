/*
 * Lets the user pick railway stations from a letter-indexed list or by typing into auto-complete
 * inputs, then returns the choice to the calling screen through the result intent. A request code
 * read at start-up chooses the mode. With 6 it shows paired departure and arrival inputs and
 * returns two station maps. With 7 it shows one input and returns a single station name. Station
 * lists are loaded from StationDao, filtered by the bureau codes, on a one-thread executor, and
 * list refreshes are posted back to the list view. Picking a station from the list also increments
 * its stored Levels count.
 */
package com.just.kf.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.just.basicframework.util.AndroidUtil;
import com.just.basicframework.widget.letterlist.LetterListView;
import com.just.kf.R;
import com.just.kf.adapter.SimpleFilterableAdapter;
import com.just.kf.adapter.StationLetterAdapter;
import com.just.kf.holder.StationItemTag;
import com.just.kf.util.ToastManager;
import com.just.wxcspadticket.dao.RawQueryDao;
import com.just.wxcspadticket.dao.SpareDao;
import com.just.wxcspadticket.dao.StationDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommStationSelectionActivity extends BasicSherlockActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    static final String TAG = CommStationSelectionActivity.class.getSimpleName();

    private String title = null;
    private ImageView backButton;
    private LinearLayout fromToLayout;
    private Button doneButton;

    /**
     * 6 selects the departure/arrival pair mode and 7 the single-station mode; onClick and
     * onItemClick branch on these same values.
     */
    int requestCode;

    private String fromStation;
    private String toStation;
    /**
     * Filter string handed to every StationDao query in loadStations.
     */
    String bureauCodes;

    LetterListView letterListView;
    AutoCompleteTextView stationInput;
    AutoCompleteTextView fromStationInput;
    AutoCompleteTextView toStationInput;

    SimpleFilterableAdapter suggestAdapter;

    private ExecutorService executor;
    /**
     * One listener instance is shared by all three auto-complete inputs.
     */
    private CommStationItemClickListener itemClickListener = new CommStationItemClickListener ( this, (byte)0 );

    StationDao stationRepository ;
    /**
     * allStations holds the concatenated starred, arrow and recent lists built by loadStations.
     */
    List displayedStations;
    List allStations;
    List starredStations;
    List recentStations;
    List arrowStations;
    StationLetterAdapter stationAdapter = null;

    /**
     * Static bridge so helper classes holding the activity can reach the private
     * returnSingleStation.
     */
    static void onStationSelected(CommStationSelectionActivity activity, HashMap stationMap) {
        activity.returnSingleStation(stationMap);
    }

    /**
     * Does nothing until both the list view and its adapter exist. The task receives the flags in
     * the order (second, first).
     */
    static void postListUpdate(CommStationSelectionActivity activity, boolean first, boolean second) {
        if(activity.letterListView!=null && activity.stationAdapter!=null) {
            activity.letterListView.post(new CommStationFollowResultTask(activity, second, first));
        }
    }

    static void increaseLevels(HashMap stationMap) {
        increaseStationLevels(stationMap);
    }

    /**
     * Rebuilds both allStations and the caller's list in the same order: starred, then arrow, then
     * recent. Both are cleared first, so repeated loads don't duplicate entries. Example: 2
     * starred, 3 arrow and 10 recent stations give 15 entries, with the starred ones at positions
     * 0 and 1. The activity's stationRepository must be set before this runs.
     */
    static void loadStations(CommStationSelectionActivity activity, List list) {
        if(activity.allStations==null) {
            activity.allStations = new ArrayList<>();
        }
        activity.arrowStations = activity.stationRepository.getStationsByBureauCodes(activity.bureauCodes, "\u2191");
        activity.starredStations = activity.stationRepository.getMarkedStations(activity.bureauCodes, "\u2605");
        activity.recentStations = activity.stationRepository.getStationsSortedByCategory(activity.bureauCodes);
        list.clear();
        activity.allStations.clear();
        activity.allStations.addAll(activity.starredStations);
        activity.allStations.addAll(activity.arrowStations);
        activity.allStations.addAll(activity.recentStations);
        list.addAll(activity.starredStations);
        list.addAll(activity.arrowStations);
        list.addAll(activity.recentStations);
    }

    /**
     * Posting through the list view runs the adapter task on the UI thread; the call is skipped if
     * the view isn't created yet.
     */
    static void postListShow(CommStationSelectionActivity activity) {
        if(activity.letterListView!=null) {
            activity.letterListView.post(new CommStationAdapterTask(new CommStationLoadTask(activity)));
        }
    }

    @Override
    protected final void onContentCreated(Bundle savedInstanceState) {
        super.onContentCreated(savedInstanceState);
        setContentView(R.layout.ac_comm_station_selection);
        // Each value comes from the saved state or the launching intent, so the screen keeps its
        // title, mode and bureau filter across recreation.
        title = AndroidUtil.getString(savedInstanceState, getIntent(), "bk_station_selection_title");
        requestCode = AndroidUtil.getInt(savedInstanceState, getIntent(), "bk_station_selection_req_code");

        fromStation = AndroidUtil.getString(savedInstanceState, getIntent(), "bk_sel_from_station");
        toStation = AndroidUtil.getString(savedInstanceState, getIntent(), "bk_sel_to_station");
        bureauCodes = AndroidUtil.getString(savedInstanceState, getIntent(), "bk_bureau_codes");

        letterListView = (LetterListView)findViewById(R.id.llv_stations);

        stationInput =(AutoCompleteTextView)findViewById(R.id.act_station);
        // A threshold of 1 shows suggestions after the first typed character.
        stationInput.setThreshold(1);
        fromToLayout = (LinearLayout)findViewById(R.id.ll_from_to_station);
        fromStationInput = (AutoCompleteTextView)findViewById(R.id.act_from_station);
        fromStationInput.setText(fromStation);
        fromStationInput.setThreshold(1);
        toStationInput = (AutoCompleteTextView)findViewById(R.id.act_to_station);
        toStationInput.setText(toStation);
        toStationInput.setThreshold(1);
        stationInput.setOnItemClickListener(itemClickListener);
        fromStationInput.setOnItemClickListener(itemClickListener);
        toStationInput.setOnItemClickListener(itemClickListener);
        letterListView.setOnItemClickListener(this);

        fromStationInput.setOnFocusChangeListener(new CommStationNameFocusListener(this));
        toStationInput.setOnFocusChangeListener(new CommStationCodeFocusListener(this));

        // Only one input area is visible at a time, matching the branch taken later in onClick.
        if(requestCode==6) {
            fromToLayout.setVisibility(View.VISIBLE);
            stationInput.setVisibility(View.GONE);
        } else {
            fromToLayout.setVisibility(View.GONE);
            stationInput.setVisibility(View.VISIBLE);
        }
        // The list starts invisible with an adapter built on null data until station data is
        // loaded.
        letterListView.setVisibility(View.INVISIBLE);
        stationAdapter = new StationLetterAdapter(this, null);
        letterListView.setAdapter(stationAdapter);

        // A single-thread pool runs submitted tasks one at a time in submission order, so loads
        // and follow updates don't overlap.
        if(executor==null) executor = Executors.newFixedThreadPool(1);
        executor.execute(new CommStationLoadTask(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown stops new submissions but lets queued tasks finish. The field is nulled so a
        // later onClick would create a fresh pool.
        if(executor!=null&&!executor.isShutdown()) {
            executor.shutdown();
            executor=null;
        }
    }

    @Override
    protected final void onSetupLeftToolbar(LinearLayout navigationLayout) {
        super.onSetupLeftToolbar(navigationLayout);
        backButton = createIconView(R.drawable.ic_back);
        backButton.setOnClickListener(CommStationSelectionActivity.this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Left margin comes from a dimension resource, converted to whole pixels.
        layoutParams.leftMargin = (int) this.getResources().getDimension(R.dimen.button_back_left_margin);
        navigationLayout.addView(backButton, layoutParams);
    }

    @Override
    protected final void onSetupCenterToolbar(LinearLayout navigationLayout) {
        super.onSetupCenterToolbar(navigationLayout);
        View view = createTextView(R.layout.jbf_nav_title,this.title);
        navigationLayout.addView(view);
    }

    @Override
    protected final void onSetupRightToolbar(LinearLayout navigationLayout) {
        super.onSetupRightToolbar(navigationLayout);
        doneButton = new Button(this);
        doneButton.setOnClickListener(CommStationSelectionActivity.this);
        doneButton.setText("完成");
        doneButton.setTextColor(this.getResources().getColorStateList(R.color.skin_bar_btn));
        doneButton.setBackgroundDrawable(null);
        navigationLayout.addView(doneButton);
    }

    @Override
    public void onClick(View view) {
        if (this.backButton == view) {
            this.finishWithAnimation();
        } else {
            if(this.doneButton == view) {
                if(requestCode==6) {
                    //选择出发站和到达站
                    String fromInputValue = fromStationInput.getText().toString().trim();
                    String toInputValue = toStationInput.getText().toString().trim();
                    if(TextUtils.isEmpty(fromInputValue)) {
                        fromStationInput.requestFocus();
                        ToastManager.getInstance().showMessage(this,"请选择或输入出发站");
                    } else if(TextUtils.isEmpty(toInputValue)) {
                        ToastManager.getInstance().showMessage(this,"请选择或输入到达站");
                    } else {
                        Object fromObj = fromStationInput.getTag();
                        Object toObj = toStationInput.getTag();
                        RawQueryDao repository = new StationDao();
                        SpareDao spareRepository = new SpareDao();
                        // Typed names are resolved through queryMap. A null result means no
                        // matching station, which focuses the offending input and shows a toast
                        // without finishing.
                        HashMap map1 = repository.queryMap(fromInputValue);
                        HashMap map2 = repository.queryMap(toInputValue);
                        if(map1==null) {
                            fromStationInput.requestFocus();
                            ToastManager.getInstance().showMessage(this,"请选择或输入正确的出发站");
                        } else if(map2==null) {
                            toStationInput.requestFocus();
                            ToastManager.getInstance().showMessage(this,"请选择或输入正确的到达站");
                        } else {
                            // Both station maps are returned on the launching intent itself with
                            // RESULT_OK.
                            Intent intent = this.getIntent();
                            intent.putExtra("bk_sel_from_station",map1);
                            intent.putExtra("bk_sel_to_station",map2);
                            this.setResult(RESULT_OK, intent);
                            this.finish();
                        }
                    }
                } else if(requestCode==7) {
                    String inputValue = stationInput.getText().toString().trim();
                    if(TextUtils.isEmpty(inputValue)) {
                        ToastManager.getInstance().showMessage(this,"请选择或输入站点");
                    } else {
                        // Single-station mode resolves the typed text the same way before
                        // returning only the station's name.
                        HashMap map = new StationDao().queryMap(inputValue);
                        if(map==null) {
                            ToastManager.getInstance().showMessage(this,"请选择或输入正确的站点");
                        } else {
                            this.returnSingleStation(map);
                        }
                    }
                }
            }
            // Views with id jbf_button1 carry a StationItemTag. Their follow update runs on the
            // executor, which is recreated if onDestroy already cleared it.
            switch (view.getId()){
                case R.id.jbf_button1:
                    if(view!=null && stationAdapter!=null) {
                        StationItemTag tag = (StationItemTag)view.getTag();
                        if(executor==null) executor = Executors.newFixedThreadPool(1);
                        executor.execute(new CommStationFollowTask(this, tag));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Increments the station's Levels count in the map and in storage, keyed by TelCode. A missing
     * key concatenates to "null", which fails isDigitsOnly. So a missing or non-numeric value
     * stores 0, while "5" becomes "6". Levels is kept as a string in both places.
     */
    private static void increaseStationLevels(HashMap stationMap) {
        if(stationMap!=null) {
            String levails = stationMap.get("Levels")+"";
            Long l = 0l;
            //非数字字符串取出来后数字为0
            if(!TextUtils.isEmpty(levails) && TextUtils.isDigitsOnly(levails)) {
                l = Long.valueOf(levails);
                l++;
            }
            stationMap.put("Levels", l+"");
            new StationDao().updateLevels(stationMap.get("TelCode")+"", l+"");
        }
    }

    private void returnSingleStation(HashMap stationMap) {
        // The name is also put into stationInput before the extra is set and the activity finishes
        // with RESULT_OK.
        this.stationInput.setText((String)stationMap.get("name"));
        Intent intent = this.getIntent();
        intent.putExtra("bk_sel_single_station",(String)stationMap.get("name"));
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id){
        if(stationAdapter!=null) {
            Object obj = stationAdapter.getItem(position);
            HashMap stationMap = null;
            if(obj!=null) {
                stationMap = (HashMap)obj;
                if(!StationLetterAdapter.isLetterMap(stationMap)) {
                    //点击后修改lavels属性
                    CommStationSelectionActivity.increaseStationLevels(stationMap);
                    //选择出发站和到达站
                    if(this.requestCode==6) {
                        if(fromStationInput.isFocused()) {
                            fromStationInput.setText((String)stationMap.get("name"));
                            toStationInput.requestFocus();
                        } else if(toStationInput.isFocused()) {
                            toStationInput.setText((String)stationMap.get("name"));
                            ((LinearLayout.LayoutParams)fromStationInput.getLayoutParams()).weight = 1;
                            ((LinearLayout.LayoutParams)toStationInput.getLayoutParams()).weight = 1;
                            fromStationInput.requestLayout();
                            toStationInput.requestLayout();
                        }
                    } else if(this.requestCode==7) {
                        this.returnSingleStation(stationMap);
                    }
                }
            }
        }
    }

    /**
     * Unlike onContentCreated, this posts the load task to the UI thread through the list view
     * rather than to the executor. It does nothing before the view exists.
     */
    protected final void refreshStationList() {
        if(letterListView!=null) letterListView.post(new CommStationLoadTask(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the title, request code and bureau codes under the same keys onContentCreated
        // reads, so a recreated screen keeps its mode and filter.
        super.onSaveInstanceState(outState);
        outState.putString("bk_station_selection_title", this.title);
        outState.putInt("bk_station_selection_req_code", this.requestCode);
        outState.putString("bk_bureau_codes", this.bureauCodes);
    }

}

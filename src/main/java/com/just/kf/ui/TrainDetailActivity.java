/*
 * Shows one train's details for a chosen trip: train code, date, route, departure and arrival
 * times, a stop list and seat info. All inputs arrive under bk_ttt_* keys, three of them as JSON
 * strings that onContentCreated parses once and feeds to the header texts and two list adapters.
 * The toolbar hooks create the back and share buttons, and onClick tells them apart by reference.
 * onSaveInstanceState writes the same six keys back, so a recreated activity reads the same values
 * again.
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
import com.just.kf.adapter.SeatInfoAdapter;
import com.just.kf.adapter.StopStationAdapter;
import com.just.kf.util.ScreenshotUtil;
import com.just.kf.util.ShareHelper;
import com.just.kf.util.TravelOptions;
import com.just.wxcsgd.util.DateUtil;

import java.util.Date;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

public class TrainDetailActivity extends BasicSherlockActivity implements View.OnClickListener{
	private TextView trainCodeText;
	private TextView trainDateText;
	private TextView fromToStationText;
	private TextView startTimeText;
	private TextView arriveTimeText;
	private ListView  seatInfoList;
	private ListView  stopStationList;
	private ImageView backButton;
	private ImageView shareButton;
	private ImageView fromStationImage;
	private ImageView toStationImage;
	/**
	 * Raw JSON strings are kept beside their parsed forms because onSaveInstanceState stores the
	 * strings, not the parsed objects.
	 */
	private String    priceJson;
	private String    stopJson;
	private String    seatJson;
	private Date      trainDate;
	private String    fromStation;
	private String    toStation;
	private JSONObject priceData;
	private JSONArray stopData;
	private JSONArray seatData;
	private ShareHelper shareHelper;
	
	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		setContentView(R.layout.ac_train_detail);
		
		trainCodeText      = (TextView)  findViewById(R.id.tv_train_code);
		trainDateText      = (TextView)  findViewById(R.id.tv_train_date);
		fromToStationText  = (TextView)  findViewById(R.id.tv_from_to_station);
		startTimeText      = (TextView)  findViewById(R.id.tv_start_time);
		arriveTimeText     = (TextView)  findViewById(R.id.tv_arrive_time);
		seatInfoList       = (ListView)  findViewById(R.id.lv_seat_info);
		stopStationList    = (ListView)  findViewById(R.id.lv_stop_station_info);
		fromStationImage   = (ImageView) findViewById(R.id.iv_from_station);
		toStationImage     = (ImageView) findViewById(R.id.iv_to_station);
		// Each value is looked up by key in both savedInstanceState and the launching intent, so
		// these keys must stay identical to the ones written in onSaveInstanceState.
		trainDate          = (Date)   AndroidUtil.getSerializable(savedInstanceState, getIntent(), "bk_ttt_train_date");
		fromStation        = AndroidUtil.getString(savedInstanceState, getIntent(), "bk_ttt_from_station");
		toStation          = AndroidUtil.getString(savedInstanceState, getIntent(), "bk_ttt_to_station");
		priceJson          = AndroidUtil.getString(savedInstanceState, getIntent(), "bk_ttt_json_price_data");
		stopJson           = AndroidUtil.getString(savedInstanceState, getIntent(), "bk_ttt_json_stop_data");
		seatJson           = AndroidUtil.getString(savedInstanceState, getIntent(), "bk_ttt_json_yp_data");
		
		// priceData supplies the train code and default times, stopData drives the time overrides,
		// station icons and stop list, and only the first element of seatData reaches the seat
		// list.
		priceData = new JSONObject(priceJson);
		stopData  = new JSONArray(stopJson);
		seatData  = new JSONArray(seatJson);
		
		trainCodeText.setText(priceData.optString("station_train_code"));
		// These times from the price record are defaults; the loop below may overwrite either one.
		startTimeText.setText(TravelOptions.formatTime(priceData.optString("start_time")));
		arriveTimeText.setText(TravelOptions.formatTime(priceData.optString("arrive_time")));
		fromToStationText.setText(getString(R.string.train_time_table_train_from_to_station,fromStation,toStation));
		trainDateText.setText(TravelOptions.buildHighlightedText(this, DateUtil.getYYYYMMDD_EEE(trainDate)));
		
		// use the times at the selected stations when they appear in the stop list
		if(stopData != null){
			int length = stopData.length();
			for(int i = 0 ; i<length ; i++){
				JSONObject object = stopData.optJSONObject(i);
				
				// Example: with stops A, B, C, a selected origin B and destination C, the start
				// text becomes B's start_time and the arrive text C's arrive_time. Because of the
				// else-if, a stop matching the origin is never checked against the destination. If
				// a name appears twice, the later stop wins.
				if(fromStation.equals(object.optString("station_name"))){
					startTimeText.setText(TravelOptions.formatTime(object.optString("start_time")));
				}else if(toStation.equals(object.optString("station_name"))){
					arriveTimeText.setText(TravelOptions.formatTime(object.optString("arrive_time")));
				}
			}
		}
		
		// The origin icon is from_station only when the selected origin is the first stop in the
		// list, and the destination icon is to_station only when the destination is the last stop.
		// Any other case, including an empty name or a null entry, shows pass_station. With an
		// empty list neither icon is set here.
		if(stopData != null && stopData.length() > 0){
			JSONObject firstObject = stopData.optJSONObject(0);
			JSONObject lastObject = stopData.optJSONObject(stopData.length() - 1);
			
			if(firstObject != null){
				String firstStationName = firstObject.optString("station_name");
				
				if(!TextUtils.isEmpty(fromStation) && fromStation.equals(firstStationName)){
					fromStationImage.setImageResource(R.drawable.from_station);
				}else{
					fromStationImage.setImageResource(R.drawable.pass_station);
				}
			}else{
				fromStationImage.setImageResource(R.drawable.pass_station);
			}
			
			if(lastObject != null){
				String lastStationName = lastObject.optString("station_name");
				
				if(!TextUtils.isEmpty(toStation) && toStation.equals(lastStationName)){
					toStationImage.setImageResource(R.drawable.to_station);
				}else{
					toStationImage.setImageResource(R.drawable.pass_station);
				}
			}else{
				toStationImage.setImageResource(R.drawable.pass_station);
			}
		}
		
		StopStationAdapter adapter = new StopStationAdapter(this, stopData);
		stopStationList.setAdapter(adapter);
		
		// Seat info is built from the price record plus only the first seat object; any further
		// entries in seatData are ignored.
		SeatInfoAdapter adapter2 = new SeatInfoAdapter(this,priceData,seatData.optJSONObject(0));
		seatInfoList.setAdapter(adapter2);
		
		// The share helper is only used from the share click in onClick.
		shareHelper = new ShareHelper(this);
	}

	@Override
	protected final void onSetupLeftToolbar(LinearLayout leftLayout) {
		super.onSetupLeftToolbar(leftLayout);
		backButton = createIconView(R.drawable.ic_back);
		backButton.setOnClickListener(this);
		
		LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		backParams.leftMargin = (int) getResources().getDimension(R.dimen.button_back_left_margin);
		leftLayout.addView(backButton, backParams);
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
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, AndroidUtil.dip2px(10.0F), 0);
		shareButton.setLayoutParams(params);
		rightLayout.addView(shareButton);
		shareButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Buttons are compared by reference; both are created in the toolbar hooks, so a click on
		// any other view does nothing.
		if(backButton == v){
			finishWithAnimation();
		}else if(shareButton == v){
			// The shared text combines the train code with the selected origin and destination,
			// e.g. "G1(A-B) 列车详情", and is sent together with a screenshot of this activity.
			Bitmap bitmap = ScreenshotUtil.capture(this);
			String shareText = priceData.optString("station_train_code");
			shareHelper.showWithImage("示例出行", shareText + "(" + fromStation + "-"+ toStation + ") 列车详情", bitmap);
		}	
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Same keys as those read in onContentCreated, so a recreated activity rebuilds its whole
		// screen from these values.
		outState.putString("bk_ttt_json_price_data", priceJson);
		outState.putString("bk_ttt_json_yp_data", seatJson);
		outState.putString("bk_ttt_json_stop_data", stopJson);
		outState.putSerializable("bk_ttt_train_date", trainDate);
		outState.putString("bk_ttt_from_station", fromStation);
		outState.putString("bk_ttt_to_station", toStation);
	}

}

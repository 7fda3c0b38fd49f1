/*
 * Drives the screen for creating or editing a train-trip reminder, and shows weather for the
 * trip's stations. onContentCreated restores the form from saved state, the intent, or the alert
 * JSON being edited. onClick opens the pickers or validates the form and submits an add or update
 * request. onNetworkChanged receives that result, and on success stores a local Alarm and returns
 * to the reminder list. Weather appears in one of two layouts: a single-station header filled from
 * cached prefs and refreshed from the network, or a two-cell grid for the from and to stations.
 * onSaveInstanceState writes the same keys that onContentCreated reads back.
 */
package com.just.kf.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.just.basicframework.ui.CircleImageView;
import com.just.basicframework.ui.DateTimePicker;
import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;
import com.just.kf.adapter.SelectionAdapter;
import com.just.kf.adapter.WeatherInfoAdapter;
import com.just.kf.adapter.WeatherViewHolder;
import com.just.kf.app.KFApplication;
import com.just.kf.net.RequestParams;
import com.just.kf.net.ResponseEvent;
import com.just.kf.net.request.ApiRequest;
import com.just.kf.net.request.RequestManager;
import com.just.kf.util.CityPrefs;
import com.just.kf.util.TimeUtil;
import com.just.kf.util.ToastManager;
import com.just.kf.util.TravelOptions;
import com.just.wxcsgd.message.ResponseMessage;
import com.just.wxcsgd.util.DateUtil;
import com.just.wxcspadticket.dao.AlarmDao;
import com.just.wxcspadticket.dao.StationDao;
import com.just.wxcspadticket.po.Alarm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

/**
 * One click handler serves the back and save toolbar buttons and the five row layouts. The form
 * state lives in fields, so the picker results, the dialogs and the network callbacks all update
 * the same values.
 */
public class RemindTaskAddActivity extends BasicSherlockActivity implements View.OnClickListener {
	
	private TextView trainDateView;
	private TextView stationNameView;
	
	private EditText trainCodeEdit;
	private EditText taskNameEdit;
	private EditText contentEdit;
	
	private ImageView backButton;
	
	private Button saveButton;
	
	private LinearLayout trainDateLayout;
	private LinearLayout stationLayout;
	private LinearLayout alertTypeLayout;
	LinearLayout alertTimeLayout;
	private LinearLayout alertModelLayout;
	
	/**
	 * Train date as a Date, shown with TravelOptions.buildHighlightedText. It is sent to the
	 * server as yyyyMMdd.
	 */
	Date trainDate;
	private String trainCode;
	private String stationName;
	
	/**
	 * Index into TravelOptions.REMIND_TIMES. A negative value counts as unset and is clamped to 0
	 * before use.
	 */
	protected int alertTypePosition;
	TextView alertTypeView;
	Dialog alertTypeDialog;
	
	/**
	 * Alert moment. It is shown as "yyyy-MM-dd HH:mm" and sent with seconds, so the edit path can
	 * parse it back.
	 */
	Date alertTime;
	TextView alertTimeView;
	Dialog alertTimeDialog;

	/**
	 * Index into TravelOptions.REMIND_MODES. In edit mode the server codes map as "10"->0, "01"->1
	 * and "11"->2.
	 */
	protected int alertModelPosition;
	TextView alertModelView;
	Dialog alertModelDialog;
	
	/**
	 * Parsed from jsonObjStr in edit mode only. It supplies the initial field values and the seqid
	 * sent with the update request.
	 */
	private JSONObject alertObject;
	/**
	 * True when no title was passed or the title equals the add title. Otherwise the screen edits
	 * an existing alert.
	 */
	private boolean isAddAction;
	
	private String jsonObjStr;
	private String activityTitle;
	
	/**
	 * Built in onClick only for modes "01" and "11". saveAlarm inserts it after the server
	 * confirms the save.
	 */
	private Alarm alarm;
	
	private LinearLayout stationWeatherLayout;
	private GridView weatherGrid;
	private LinearLayout weatherHead;
	/**
	 * Holds two maps, index 0 for the from station and index 1 for the to station, each with
	 * "city_name" and "weather_info". The position carried by a weather request indexes this list.
	 */
	private ArrayList weatherList;
	private WeatherInfoAdapter weatherAdapter;
	/**
	 * Created lazily by the first lookup from a station name to its city.
	 */
	private StationDao cityStore;
	/**
	 * An empty value selects the single-station weather header; a non-empty value selects the
	 * two-station grid.
	 */
	private String fromStation;
	private String toStation;
	
	CircleImageView weatherIcon;
	private TextView pollutionValueView;
	private TextView airQualityView;
	private TextView temperatureView;
	private TextView weatherStatusView;
	private TextView weatherCityView;
	private TextView pollutionIndexView;
	

	/**
	 * Builds the form in three cases: add mode, first entry into edit mode (filled from
	 * alertObject), and a restored edit session (filled from the saved fields). It then fills the
	 * weather area that matches the station data.
	 */
	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		
		setContentView(R.layout.ac_remind_task_add);
		
		// These keys are the ones onSaveInstanceState writes, so a recreated activity gets back
		// its mode, JSON and field values.
		jsonObjStr = AndroidUtil.getString(savedInstanceState, getIntent(),
				"bk_json_obj_str");
		
		activityTitle = AndroidUtil.getString(savedInstanceState, getIntent(),
				"BK_ACTIVITY_TITLE");
		
		
		// Edit mode expects jsonObjStr to hold the alert being edited, because it is parsed right
		// away into alertObject.
		if (activityTitle == null || "添加提醒".equals(activityTitle)) {
			isAddAction = true;
			activityTitle = "添加提醒";
		} else {
			isAddAction = false;
			alertObject = new JSONObject(jsonObjStr); 
		}
		
		trainDateLayout = (LinearLayout) findViewById(R.id.ll_train_date);
		stationLayout = (LinearLayout) findViewById(R.id.ll_station_name);
		alertTypeLayout = (LinearLayout) findViewById(R.id.ll_alert_type);
		alertTimeLayout = (LinearLayout) findViewById(R.id.ll_alert_time);
		alertModelLayout = (LinearLayout) findViewById(R.id.ll_alert_model);
		
		trainDateView = (TextView) findViewById(R.id.tv_train_date);
		stationNameView = (TextView) findViewById(R.id.tv_station_name);
		alertTypeView = (TextView) findViewById(R.id.tv_alert_type);
		alertTimeView = (TextView) findViewById(R.id.tv_alert_time);
		alertModelView = (TextView) findViewById(R.id.tv_alert_model);
		
		trainCodeEdit = (EditText) findViewById(R.id.et_train_code);
		taskNameEdit = (EditText) findViewById(R.id.et_task_name);
		contentEdit = (EditText) findViewById(R.id.et_content);
		
		weatherGrid = (GridView) findViewById(R.id.gv_weather_info);
		stationWeatherLayout = (LinearLayout) findViewById(R.id.ll_station_weather);
		weatherHead = (LinearLayout) findViewById(R.id.ll_weather_head);
		weatherIcon = (CircleImageView) findViewById(R.id.iv_weather_info);
		pollutionIndexView = (TextView) findViewById(R.id.tv_pollution_index);
		pollutionValueView = (TextView) findViewById(R.id.tv_pollution_value);
		airQualityView = (TextView) findViewById(R.id.tv_air_quality);
		weatherCityView = (TextView) findViewById(R.id.tv_weather_city);
		temperatureView = (TextView) findViewById(R.id.tv_temperature);
		weatherStatusView = (TextView) findViewById(R.id.tv_weather_status);
		
		int black = getResources().getColor(R.color.black);
		weatherCityView.setTextColor(black);
		airQualityView.setTextColor(black);
		pollutionIndexView.setTextColor(black);
		pollutionValueView.setTextColor(black);
		temperatureView.setTextColor(black);
		
		
		trainDateLayout.setOnClickListener(this);
		stationLayout.setOnClickListener(this);
		alertTypeLayout.setOnClickListener(this);
		alertTimeLayout.setOnClickListener(this);
		alertModelLayout.setOnClickListener(this);
		
		// Keeps the weather grid from taking focus, so it does not steal focus from the edit
		// fields.
		weatherGrid.setFocusable(false);
		weatherGrid.setFocusableInTouchMode(false);
		
		trainDate = (Date) AndroidUtil.getSerializable(savedInstanceState, getIntent(),
				"bk_alert_task_train_date");
		
		trainCode = AndroidUtil.getString(savedInstanceState, getIntent(),
				"bk_alert_task_train_code");
		
		stationName = AndroidUtil.getString(savedInstanceState, getIntent(),
				"bk_alert_task_station_name");
		
		alertTime = (Date) AndroidUtil.getSerializable(savedInstanceState, getIntent(),
				"alert_time");
		
		// Positions may come back negative. Each branch below clamps them to 0 before indexing the
		// option lists.
		alertTypePosition = AndroidUtil.getInt(savedInstanceState, getIntent(),
				"alert_type_position");
		
		alertModelPosition = AndroidUtil.getInt(savedInstanceState, getIntent(),
				"alert_model_position");
		
		fromStation = AndroidUtil.getString(savedInstanceState, getIntent(),
				"bk_alert_task_from_station");
		
		toStation = AndroidUtil.getString(savedInstanceState, getIntent(),
				"bk_alert_task_to_station");
		
		String log = "isAddAction=" + isAddAction;
		Calendar calendar = Calendar.getInstance();
		// Add mode runs on every creation, saved state or not. Edit mode reads alertObject only on
		// first creation, and otherwise trusts the restored fields.
		if (isAddAction) {
			
			// With no date passed in, the trip defaults to today.
			if (trainDate == null) {
				trainDate = calendar.getTime();
			}
			trainDateView.setText(TravelOptions.buildHighlightedText(this, 
					DateUtil.getYYYYMMDD_EEE(trainDate)));
			if (!TextUtils.isEmpty(trainCode)) {
				trainCodeEdit.setText(trainCode);
			}
			
			if (!TextUtils.isEmpty(stationName)) {
				stationNameView.setText(stationName);
			}
			
			if (alertTypePosition < 0) {
				alertTypePosition = 0;
			}
			// The tag keeps the whole option map, so onClick and onActivityResult can read its
			// "value" code, not just the name shown.
			alertTypeView.setText((String) ((Map) TravelOptions.REMIND_TIMES.get(alertTypePosition)).get("name"));
			alertTypeView.setTag(TravelOptions.REMIND_TIMES.get(alertTypePosition));
			
			// enable or disable alertTimeLayout
			alertTimeLayout.setEnabled(alertTypePosition != 0);
			
			// The default alert time is computed only on first creation, from the current clock,
			// and a restored alertTime is kept. For example, at 14:30 with type 0 it becomes 02:30
			// the same day.
			if (savedInstanceState == null) {
				if (alertTypePosition == 0) {
					// 前十二小时
					calendar.add(Calendar.HOUR_OF_DAY, -12);
				}
				alertTime = calendar.getTime();
			}
			alertTimeView.setText(DateUtil.getFormatString(
					"yyyy-MM-dd HH:mm", alertTime));

			if (alertModelPosition < 0) {
				alertModelPosition = 0;
			}
			alertModelView.setText((String) ((Map) TravelOptions.REMIND_MODES.get(alertModelPosition)).get("name"));
			alertModelView.setTag(TravelOptions.REMIND_MODES.get(alertModelPosition));
		} else if (savedInstanceState == null) {
			
			// The server gives train_date as yyyyMMdd, matching the format the save request sends.
			trainDate = DateUtil.getDate("yyyyMMdd", alertObject.optString("train_date"));
			trainDateView.setText(TravelOptions.buildHighlightedText(this, 
					DateUtil.getYYYYMMDD_EEE(trainDate)));
			stationName = alertObject.optString("station_name");
			stationNameView.setText(stationName);
			trainCodeEdit.setText(alertObject.optString("train_code"));
			taskNameEdit.setText(alertObject.optString("alert_name"));
			String alertTypeStr = alertObject.optString("alert_type");
			// Only the codes "0" and "1" are mapped. Any other code leaves the position read from
			// the intent, clamped to 0 if negative.
			if ("0".equals(alertTypeStr)) {
				alertTypePosition = 0;
			} else if ("1".equals(alertTypeStr)) {
				alertTypePosition = 1;
			}
			alertTypeView.setText((String) ((Map) TravelOptions.REMIND_TIMES.get(alertTypePosition)).get("name"));
			alertTypeView.setTag(TravelOptions.REMIND_TIMES.get(alertTypePosition));
			
			// enable or disable alertTimeLayout
			alertTimeLayout.setEnabled(alertTypePosition != 0);
			
			String alertModelStr = alertObject.optString("alert_model");
			// Unrecognized model codes keep the intent-provided position.
			if ("10".equals(alertModelStr)) {
				alertModelPosition = 0;
			} else if ("01".equals(alertModelStr)) {
				alertModelPosition = 1;
			} else if ("11".equals(alertModelStr)) {
				alertModelPosition = 2;
			}
			alertModelView.setText((String) ((Map) TravelOptions.REMIND_MODES.get(alertModelPosition)).get("name"));
			alertModelView.setTag(TravelOptions.REMIND_MODES.get(alertModelPosition));
			
			// The stored time has seconds. The display drops them, and saving writes them back as
			// :ss from the Date.
			alertTime = DateUtil.getDate("yyyy-MM-dd HH:mm:ss", 
					alertObject.optString("alert_time"));
			alertTimeView.setText(DateUtil.getFormatString(
					"yyyy-MM-dd HH:mm", alertTime));
			
			contentEdit.setText(alertObject.optString("alert_content"));
		} else {
			trainDateView.setText(TravelOptions.buildHighlightedText(this, 
					DateUtil.getYYYYMMDD_EEE(trainDate)));
			if (!TextUtils.isEmpty(stationName)) {
				stationNameView.setText(stationName);
			}
			
			if (alertTypePosition < 0) {
				alertTypePosition = 0;
			}
			alertTypeView.setText((String) ((Map) TravelOptions.REMIND_TIMES.get(alertTypePosition)).get("name"));
			alertTypeView.setTag(TravelOptions.REMIND_TIMES.get(alertTypePosition));
			
			// enable or disable alertTimeLayout
			alertTimeLayout.setEnabled(alertTypePosition != 0);
			
			alertTimeView.setText(DateUtil.getFormatString(
					"yyyy-MM-dd HH:mm", alertTime));

			if (alertModelPosition < 0) {
				alertModelPosition = 0;
			}
			alertModelView.setText((String) ((Map) TravelOptions.REMIND_MODES.get(alertModelPosition)).get("name"));
			alertModelView.setTag(TravelOptions.REMIND_MODES.get(alertModelPosition));
		}
		
		// flag is true for single-station mode. The weather area stays hidden until usable data is
		// found.
		boolean flag = TextUtils.isEmpty(fromStation);
		showWeatherView(false, flag);
		
		// Single-station path: map the station to a city, show cached weather at once if it is
		// dated today, then always ask the server for fresh data.
		if (flag) {
			if (!TextUtils.isEmpty(stationName)) {
				if (cityStore == null) {
					cityStore = new StationDao();
				}
				
				HashMap<String, String> cityNm = cityStore
						.queryMap(stationName);
				if (cityNm != null && cityNm.containsKey("city_name")) {
					String cityName = cityNm.get("city_name");
					
					if (!TextUtils.isEmpty(cityName)) {
						String weatherJSON = CityPrefs.getWeather(
								this.getApplicationContext(), cityName);
						if (!TextUtils.isEmpty(weatherJSON)) {
							JSONObject weatherJsonObj = new JSONObject(
									weatherJSON);
							String updateTime = weatherJsonObj
									.optString("date");
							JSONArray results = weatherJsonObj
									.optJSONArray("results");
							// Cached weather is shown only when it has results and its "date" is
							// today, so yesterday's cache never appears.
							if (results != null && results.length() > 0
									&& TimeUtil.isToday(
											"yyyy-MM-dd", updateTime)) {
								JSONObject rowObj = results.optJSONObject(0);
								if (rowObj != null) {
									JSONArray weatherArray = rowObj
											.optJSONArray("weather_data");
									if (weatherArray != null
											&& weatherArray.length() > 0) {
										String currentCity = rowObj
												.optString("currentCity");
										weatherCityView.setText(currentCity);
										
										int pm25 = rowObj.optInt("pm25");
										// pm25 is shown as a number and also turned into a quality
										// label by TravelOptions.getAirQualityLevel.
										pollutionValueView.setText(""+pm25);
										
										airQualityView
												.setText(TravelOptions
														.getAirQualityLevel(pm25));
										
										JSONObject weatherObj = weatherArray
												.optJSONObject(0);
										if (weatherObj != null) {
											String dayPicUrl = weatherObj
													.optString("dayPictureUrl");
											
											String nightPicUrl = weatherObj
													.optString("nightPictureUrl");
											
											AQuery aq = new AQuery(weatherIcon);
											weatherIcon.setImageResource(R.drawable.ic_weather_default);
											// The icon is requested at 55dp width, using the day
											// or night picture depending on TimeUtil.isDaytime().
											// The default icon shows until it loads.
											aq.image(TimeUtil.isDaytime() ? dayPicUrl : nightPicUrl, true, true, AndroidUtil.dip2px(55), 0, 
													new RemindTaskAvatarCallback(this));
										
											String temperature = weatherObj.optString("rtTemperature");
											temperatureView.setText(temperature);
												
											String status = weatherObj.optString("weather");
											String dir = weatherObj.optString("wind");
											// The status line reads as "wind | weather".
											weatherStatusView.setText(dir+" | "+status);
								
										}
										showWeatherView(true, TextUtils.isEmpty(fromStation));
									}
								}
							}
						}
					}
					// This request carries only the city name as its local object.
					// onNetworkChanged treats a String local object as the single-station case.
					String weatherLog = " loopLoadWeatherInfo remote data: cityName="+cityName;
					if (AndroidUtil.IsNetAvailable(this) && !TextUtils.isEmpty(cityName)) {
						JSONObject jsonObj = RequestParams
								.buildJson(new Object[] {
										"cityName", cityName });
						ApiRequest subRequest = new ApiRequest(
								"cmd_queryweather",
								jsonObj, this);

						subRequest.markDone();
						subRequest.setLocalObj((Object) cityName);
						RequestManager.getInstance().submit(this, subRequest);
					}
				}
			}	
		}
		else{
			
			// Two-station path: build the grid rows from any cached weather first, then refresh
			// each row. The indexes 0 and 1 passed to loadWeather must match the list order.
			weatherList = new ArrayList();
			
			HashMap<String, Object> from = new HashMap<String, Object>();
			String fromCity = getCityName(fromStation);
			from.put("city_name", fromCity);
			from.put("weather_info", CityPrefs.getWeather(this.getApplicationContext(), fromCity));
			weatherList.add(from);
			
			HashMap<String, Object> to = new HashMap<String, Object>();
			String toCity = getCityName(toStation);
			to.put("city_name", toCity);
			to.put("weather_info", CityPrefs.getWeather(this.getApplicationContext(), toCity));
			weatherList.add(to);
			
			weatherAdapter = new WeatherInfoAdapter(this, weatherList);
			weatherGrid.setAdapter(weatherAdapter);
			showWeatherView(true, false);
			
			loadWeather(fromCity, 0);
			loadWeather(toCity, 1);
		}
	}
	

	/**
	 * Returns "" when the station is empty or has no "city_name" mapping. loadWeather then skips
	 * the request, because it requires a non-empty name.
	 */
	private String getCityName(String fromStation) {
		
		String cityName = "";
		if (!TextUtils.isEmpty(fromStation)) {
			if (cityStore == null) {
				cityStore = new StationDao();
			}
			
			HashMap<String, String> cityNm = cityStore
					.queryMap(fromStation);
			if (cityNm != null && cityNm.containsKey("city_name")) {
				cityName = cityNm.get("city_name");
			}
		}
		return cityName;
	}

	/**
	 * Adds the back icon, with the theme's back-button margin, to the left toolbar. onClick
	 * recognizes it by reference.
	 */
	@Override
	protected final void onSetupLeftToolbar(LinearLayout position) {
		super.onSetupLeftToolbar(position);

		backButton = createIconView(R.drawable.ic_back);
		backButton.setOnClickListener(this);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		lp.leftMargin = (int) getResources().getDimension(
				R.dimen.button_back_left_margin);

		position.addView(backButton, lp);
	}
	

	/**
	 * Handles responses only when reqCode is 1, and dispatches on the header's func code. For
	 * alert add or update, a "200" status shows the info text, stores the local alarm and opens
	 * the list; any other status only shows the info text. For weather, the local object decides
	 * which layout is updated.
	 */
	@Override
	public final void onNetworkChanged(ResponseEvent event, int reqCode) {
		super.onNetworkChanged(event, reqCode);
		ResponseMessage respMsg = (ResponseMessage) event.resObj;

		String weatherInfo = "";
		// -1 marks a single-station response. Grid responses carry their row index.
		int position = -1;
		String cityName = "";
		// A String local object comes from the single-station request. An Object[] of length 2,
		// {cityName, position}, comes from loadWeather.
		if (respMsg.getLocalObj() instanceof String) {
			cityName = (String) respMsg.getLocalObj();
		}
		else if (respMsg.getLocalObj() instanceof Object[]) {
			Object[] params = (Object[]) respMsg.getLocalObj();
			if (params != null && params.length == 2) {
				cityName = (String) params[0];
				position = (Integer) params[1];
			}
		}
		
		if (reqCode == 1) {

			String funcNo = respMsg.getHeader().getFunc();

			if ("a006_alert_add".equals(funcNo)) {

				if ("200".equals(respMsg.getHeader().getStatus())) {
					ToastManager.getInstance().showMessage(this,
							respMsg.getHeader().getInfo());
					saveAlarm();
					openRemindTaskList();
				} else {
					ToastManager.getInstance().showMessage(this,
							respMsg.getHeader().getInfo());
				}
			} else if ("a006_alert_update".equals(funcNo)) {

				if ("200".equals(respMsg.getHeader().getStatus())) {
					ToastManager.getInstance().showMessage(this,
							respMsg.getHeader().getInfo());
					saveAlarm();
					openRemindTaskList();
				} else {
					ToastManager.getInstance().showMessage(this,
							respMsg.getHeader().getInfo());
				}
			} else if ("cmd_queryweather".equals(funcNo)) {
				// A non-negative position means a grid row.
				if (position >= 0) {
					
					if (respMsg != null) {
						if ("200".equals(respMsg.getHeader().getStatus())) {
							String info = "weather data =" + respMsg.getBody();
							
							JSONObject jsonObj = respMsg.getBody();
							if (jsonObj != null) {

								// Adds an update_time stamp before the JSON is cached per city.
								// The next screen that reads CityPrefs for this city gets this
								// data.
								jsonObj.putOpt("update_time",
										new Date().toLocaleString());
								
								weatherInfo = jsonObj.toString();
								CityPrefs.saveWeather(this, cityName, weatherInfo);
								
								if (weatherList != null) {
									// position is the index set in loadWeather: 0 for the from
									// city, 1 for the to city.
									HashMap<String,Object> theWeather = (HashMap<String, Object>) weatherList.get(position);
									if (theWeather != null) {
										theWeather.put("weather_info", weatherInfo);
										if (weatherGrid != null 
												&& weatherAdapter != null
												&& theWeather != null) {
											// refresh only the visible cell of this station
											int firstPosition = weatherGrid.getFirstVisiblePosition();
							                int lastPosition = weatherGrid.getLastVisiblePosition();
							                if (lastPosition>=position) {
							                	// Grid children are indexed relative to the first
							                	// visible item. With first visible 0 and position 1,
							                	// child 1 is rebound. An item above the visible
							                	// range gives a negative index, and getChildAt then
							                	// returns null.
							                	View view = weatherGrid.getChildAt(position - firstPosition);
								                if (view != null) {
								                	WeatherViewHolder holder = (WeatherViewHolder) view.getTag();
								                	if (holder != null) {
								                    	weatherAdapter.bindView(holder, theWeather);
								                	}
								                }
							                }
										}
									}
								}
							}
							
						} else {
							String info = "get weather result info :"+respMsg.getHeader().getInfo();
						}
					}
				
				} else {	
					// The single-station refresh needs a city name to cache under.
					if (respMsg != null && !TextUtils.isEmpty(cityName)) {
					
						if ("200".equals(respMsg.getHeader().getStatus())) {
							String info = "weather data =" + respMsg.getBody();
							JSONObject jsonObj = respMsg.getBody();
							if (jsonObj != null) {
	
								jsonObj.putOpt("update_time",
										new Date().toLocaleString());
								
								weatherInfo = jsonObj.toString();
								CityPrefs.saveWeather(this, cityName, weatherInfo);
	
								// Re-parses the saved JSON and applies the same today check as
								// onContentCreated before filling the header.
								if (!TextUtils.isEmpty(weatherInfo)) {
									if (stationWeatherLayout != null) {
										if (!TextUtils.isEmpty(weatherInfo)) {
											JSONObject weatherJsonObj = new JSONObject(weatherInfo);
											String updateTime = weatherJsonObj.optString("date");
											JSONArray results = weatherJsonObj.optJSONArray("results");
											if (results != null && results.length() > 0 && TimeUtil.isToday("yyyy-MM-dd", updateTime)) {
												JSONObject rowObj = results.optJSONObject(0);
												if (rowObj != null) {
													JSONArray weatherArray = rowObj.optJSONArray("weather_data");
													if (weatherArray != null && weatherArray.length() > 0) {
														String currentCity = rowObj.optString("currentCity");
														weatherCityView.setText(currentCity);
														
														int pm25 = rowObj.optInt("pm25");
														pollutionValueView.setText(""+pm25);
														
														airQualityView.setText(TravelOptions.getAirQualityLevel(pm25));
														
														JSONObject weatherObj = weatherArray.optJSONObject(0);
														if (weatherObj != null) {
															String dayPicUrl = weatherObj.optString("dayPictureUrl");
															String nightPicUrl = weatherObj.optString("nightPictureUrl");
															AQuery aq = new AQuery(weatherIcon);
															weatherIcon.setImageResource(R.drawable.ic_weather_default);
															aq.image(TimeUtil.isDaytime() ? dayPicUrl : nightPicUrl, true, true, AndroidUtil.dip2px(55), 0, 
															new RemindTaskImageCallback(this));
														
															String temperature = weatherObj.optString("rtTemperature");
															temperatureView.setText(temperature);
															
															String status = weatherObj.optString("weather");
															String dir = weatherObj.optString("wind");
															weatherStatusView.setText(dir+" | "+status);
														}
														
														// fromStation is empty in this path, so the header,
														// not the grid, is shown.
														showWeatherView(true, TextUtils
																.isEmpty(fromStation));
													}
												}
											}
										}
									}
								}
							}
						} else {
							String info = "get weather result info :"+respMsg.getHeader().getInfo();
						}
					}
				}
			}
		}
	}
	

	/**
	 * The title text is replaced by activityTitle, so edit mode shows the title passed in.
	 */
	@Override
	protected final void onSetupCenterToolbar(LinearLayout position) {
		super.onSetupCenterToolbar(position);

		TextView title = createNavTitle(R.string.remind_task_add_title);
		title.setText(activityTitle);
		position.addView(title);
	}

	/**
	 * The save button is created in code without an id, so in onClick it matches only by reference
	 * and none of the row cases.
	 */
	@Override
	protected final void onSetupRightToolbar(LinearLayout position) {
		super.onSetupRightToolbar(position);

		saveButton = new Button(this);
		saveButton.setOnClickListener(this);
		saveButton.setText("保存");
		saveButton.setTextColor(getResources().getColorStateList(
				R.color.skin_bar_btn));
		
		saveButton.setBackgroundDrawable(null);
		position.addView(saveButton);
	}

	/**
	 * Request code 1 is the date picker and 7 is the station picker, matching the codes onClick
	 * starts them with.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {
			case 1:
				trainDate = (Date) data.getExtras().get(
						"bk_date_picker_result");
				trainDateView.setText(TravelOptions.buildHighlightedText(this,
						DateUtil.getYYYYMMDD_EEE(trainDate)));

				// When the current type's value is "0", the alert moves to 12 hours before the new
				// train date. If the picked date is at 00:00, the alert becomes 12:00 of the
				// previous day. Other types keep the existing alert time and unlock the time row.
				Map<String, String> alertTypeInfo = (Map<String, String>) alertTypeView.getTag();
				
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(trainDate);
				if ("0".equals(alertTypeInfo.get("value"))) {
					// 前十二小时
					calendar.add(Calendar.HOUR_OF_DAY, -12);
					alertTimeLayout.setEnabled(false);
					alertTime = calendar.getTime();
					alertTimeView.setText(DateUtil.getFormatString(
							"yyyy-MM-dd HH:mm", alertTime));
				} else {
					alertTimeLayout.setEnabled(true);
				}
				break;
				
			case 7:
				stationName = (String) data.getExtras().get(
						"bk_sel_single_station");
				stationNameView.setText(stationName);

				break;
			}
		}
	}

	/**
	 * Back finishes at once. Save validates, then sends add or update and falls through to the
	 * switch, where its id matches no case. Row clicks open the pickers and dialogs.
	 */
	@Override
	public void onClick(View v) {

		if (backButton == v) {
			this.finishWithAnimation();
			return;
		} else if (saveButton == v) {
			
			// The train code, task name and content are all trimmed and upper-cased before
			// validation. Checks run in form order, and the first empty field stops the save with
			// a hint.
			String trainCode = trainCodeEdit.getText().toString()
					.trim().toUpperCase();
			if (TextUtils.isEmpty(trainCode)) {
				ToastManager.getInstance().showResId(this,
						R.string.remind_task_add_train_code_hint);
				trainCodeEdit.requestFocus();
				return;
			}
			
			// The station is read from the label, so it is whatever was last picked or restored.
			String station = stationNameView.getText().toString().trim();
			if (TextUtils.isEmpty(station)) { 
				ToastManager.getInstance().showResId(this,
						R.string.remind_task_add_station_hint);
				return;
			}
			
			String alertName = taskNameEdit.getText().toString()
					.trim().toUpperCase();
			if (TextUtils.isEmpty(alertName)) { 
				ToastManager.getInstance().showResId(this,
						R.string.remind_task_add_task_name_hint);
				taskNameEdit.requestFocus();
				return;
			}
			
			String alertContent = contentEdit.getText().toString()
					.trim().toUpperCase();
			if (TextUtils.isEmpty(alertContent)) { 
				ToastManager.getInstance().showResId(this,
						R.string.remind_task_add_content_hint);
				contentEdit.requestFocus();
				return;
			}
			
			String usernumber = KFApplication.getInstance().getUserNumber();
			// The date formats match what edit mode parses back: yyyyMMdd for the train date and
			// yyyy-MM-dd HH:mm:ss for the alert time.
			String date = DateUtil.getFormatString("yyyyMMdd", trainDate);
			String alertTimeStr = DateUtil.getFormatString("yyyy-MM-dd HH:mm:ss", alertTime);
			String alertType = (String) ((Map<String, String>) alertTypeView.getTag()).get("value");
			String alertModel = (String) ((Map<String, String>) alertModelView.getTag()).get("value");
			// Builds a local alarm only for modes "01" and "11". Its content joins the weekday
			// date, then "trainCode-station", then the content, separated by commas.
			if ("01".equals(alertModel) || "11".equals(alertModel)) {
				StringBuilder builder = new StringBuilder();
				builder.append(DateUtil.getYYYYMMDD_EEE(trainDate))
					.append(",")
					.append(trainCode).append("-")
					.append(station)
					.append(",").append(alertContent);
				alarm = new Alarm();
				alarm.setName(alertName);
				alarm.setContent(builder.toString());
				alarm.setTime(alertTimeStr);
				alarm.setStatus(0);
			} 
			
			// Add and update send the same fields, and update also sends the seqid from
			// alertObject. The reply arrives in onNetworkChanged.
			if (isAddAction) {
			
				JSONObject jsonObj = RequestParams
						.buildJson("usernumber", usernumber, "trainDate",
								date,
								"trainCode", trainCode, "stationName",
								station, "alertTime",
								alertTimeStr,
								"alertType", alertType,
								"alertName", alertName, "alertModel",
								alertModel, "alertContent",
								alertContent);
				ApiRequest request = new ApiRequest("a006_alert_add", jsonObj, this);
	
				RequestManager.getInstance().submit(this, request);
			
			} else { 
				
				JSONObject jsonObj = RequestParams
						.buildJson("usernumber", usernumber, "trainDate", date, "trainCode", 
								trainCode, "stationName",
								station, "alertTime",
								alertTimeStr, "alertType", 
								alertType, "alertName",
								alertName, "alertModel", alertModel,
								"alertContent", alertContent,
								"seqid", alertObject.optString("seqid"));
				ApiRequest request = new ApiRequest("a006_alert_update", jsonObj, this);
	
				RequestManager.getInstance().submit(this, request);
			}
		}

		Bundle __data = null;
        // The picker activities report back through onActivityResult, using the request codes 1
        // and 7.
        switch (v.getId()) {
            case R.id.ll_train_date:
            	__data = new Bundle();
        		__data.putSerializable(
        				"bk_date_picker_curr_sel", 
        				trainDate);
        		 
        		startActivityForResultWithExtras(DatePickerActivity.class, 1, __data);
                break;
            case R.id.ll_station_name:
            	__data = new Bundle();
        		__data.putString(
        				"bk_station_selection_title", 
        				"选择服务站名");
        		 
        		// The station request code is sent both as an extra and as the activity request
        		// code.
        		__data.putInt(
         				"bk_station_selection_req_code", 
         				7);
         		startActivityForResultWithExtras(CommStationSelectionActivity.class, 
         				7, 
         				__data);
                break;
 
            case R.id.ll_alert_type:
            	// Each dialog is created once and reused. The adapter and item listener are
            	// rebuilt on every open, so the highlighted option follows the label currently
            	// shown.
            	if (alertTypeDialog == null) {
	            	alertTypeDialog = TravelOptions.createDialog(this, R.layout.menu_p_base_list_selection_dlg);
					
					TextView tvMenuTitle = (TextView) alertTypeDialog.findViewById(R.id.tv_menu_title);
					tvMenuTitle.setText(R.string.remind_task_add_alert_type);
            	}
            	
				ListView lvMenu = (ListView) alertTypeDialog.findViewById(R.id.lv_list_selection);
		        
		        SelectionAdapter adapter = new SelectionAdapter(this, TravelOptions.REMIND_TIMES);
		        // The selected option is matched by the display name, not the code.
		        adapter.setSelectedValue(alertTypeView.getText().toString());
		        lvMenu.setAdapter(adapter);
		        
				lvMenu.setOnItemClickListener(new RemindTypeClickListener(this));
			
				try {
			
					if (alertTypeDialog != null) {
	
						alertTypeDialog.show();
					}
				} catch (Exception ex) {
			
					ex.printStackTrace();
				}
                break;
            case R.id.ll_alert_time:
            	if (alertTimeDialog == null) {
            		
	            	alertTimeDialog = TravelOptions.createDialog(this, R.layout.menu_p_base_date_time_picker_dlg);
					
					TextView tvMenuTitle = (TextView) alertTimeDialog.findViewById(R.id.tv_menu_title);
					tvMenuTitle.setText(R.string.remind_task_add_alert_time);
            	}
            	
            	DateTimePicker dateTimePicker = (DateTimePicker) alertTimeDialog.findViewById(R.id.dtp_date_time);
            	// The picker starts at the current alert time. The confirm listener receives the
            	// picker so it can read the chosen value.
            	dateTimePicker.setDateTime(alertTime);
            	
            	alertTimeDialog.findViewById(R.id.btn_cancel).setOnClickListener(new DismissPopupClickListener(this));
            	alertTimeDialog.findViewById(R.id.btn_ok).setOnClickListener(new ConfirmTimeClickListener(this, dateTimePicker));
				
				try {
			
					if (alertTimeDialog != null) {
	
						alertTimeDialog.show();
					}
				} catch (Exception ex) {
			
					ex.printStackTrace();
				}
                break;
            case R.id.ll_alert_model:
            	if (alertModelDialog == null) {
            		
	                alertModelDialog = TravelOptions.createDialog(this, R.layout.menu_p_base_list_selection_dlg);
					
					TextView tvMenuTitle = (TextView) alertModelDialog.findViewById(R.id.tv_menu_title);
					tvMenuTitle.setText(R.string.remind_task_add_alert_model);
            	}
				
				ListView lvModeMenu = (ListView) alertModelDialog.findViewById(R.id.lv_list_selection);
		        
                SelectionAdapter adapterModeMenu = new SelectionAdapter(this, TravelOptions.REMIND_MODES);
                adapterModeMenu.setSelectedValue(alertModelView.getText().toString());
                lvModeMenu.setAdapter(adapterModeMenu);
				
				lvModeMenu.setOnItemClickListener(new RemindRepeatClickListener(this));
			
				try {
			
					if (alertModelDialog != null) {
	
			            alertModelDialog.show();
					}
				} catch (Exception ex) {
			
					ex.printStackTrace();
				}
                break;
                
        }
	}

	/**
	 * Positions are saved clamped to 0, so restored indexes are always valid for the option lists.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putString("BK_ACTIVITY_TITLE", activityTitle);
		
		outState.putString("bk_json_obj_str", jsonObjStr);
		outState.putSerializable("bk_alert_task_train_date", trainDate);
		outState.putString("bk_alert_task_station_name", stationName);
		outState.putSerializable("alert_time", alertTime);
		outState.putInt("alert_type_position", alertTypePosition < 0 ? 0 : alertTypePosition);
		outState.putInt("alert_model_position", alertModelPosition < 0 ? 0 : alertModelPosition);
		outState.putString("bk_alert_task_from_station", fromStation);
		outState.putString("bk_alert_task_to_station", toStation);
	}

	/**
	 * With CLEAR_TOP and SINGLE_TOP, an existing RemindTaskActivity in the task is reused, and the
	 * activities above it, this screen included, are finished. bk_is_update is passed as true.
	 */
	private void openRemindTaskList() {

		Intent intent = new Intent(this, RemindTaskActivity.class);

		// 获取已经存在的intent，删除其他intent
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// 判断是否存在intent，使用标记
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("bk_is_update", true);
		startActivity(intent);

	}
	

	/**
	 * Skipped when offline or when the city is empty. The {cityName, position} local object lets
	 * onNetworkChanged update the right cache entry and grid row.
	 */
	private void loadWeather(String cityName, int position) { 
		String log = " loopLoadWeatherInfo remote data: cityName="+cityName;
		if (AndroidUtil.IsNetAvailable(this) && !TextUtils.isEmpty(cityName)) {
			JSONObject jsonObj = RequestParams
					.buildJson(new Object[] {
							"cityName", cityName });
			ApiRequest subRequest = new ApiRequest(
					"cmd_queryweather",
					jsonObj, this);

			subRequest.markDone();
			subRequest.setLocalObj(new Object[]{cityName, position});
			RequestManager.getInstance().submit(this, subRequest);
		}
	}
	

	/**
	 * singleStation shows the header and hides the grid; otherwise the grid shows and the header
	 * hides. false hides the whole weather section.
	 */
	private void showWeatherView(boolean showStationWeather, boolean singleStation) {

		if (showStationWeather) {
			stationWeatherLayout.setVisibility(View.VISIBLE);
			if (singleStation) {
				weatherHead.setVisibility(View.VISIBLE);
				weatherGrid.setVisibility(View.GONE);
			} else {
				weatherHead.setVisibility(View.GONE);
				weatherGrid.setVisibility(View.VISIBLE);
			}
		} else {
			
			stationWeatherLayout.setVisibility(View.GONE);
		}
	}
	

	/**
	 * Does nothing when the chosen mode did not build an alarm.
	 */
	private void saveAlarm() {
		
		if (alarm != null) {
			new AlarmDao().insertAlarm(alarm);
		}
	}
}

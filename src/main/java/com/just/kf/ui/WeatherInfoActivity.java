/*
 * Shows today's weather for the user's city, read from a JSON string that CityPrefs keeps for each
 * city. onStart reads the string and checks three things: that it is present, that its "results"
 * array is non-empty, and that its top-level "date" is today. If any check fails it shows a toast
 * and finishes. Otherwise the first result fills the city label, the PM2.5 value and air-quality
 * level, the icon, the title date, the temperature and the wind/weather line. "weather_data" feeds
 * a forecast grid and "index" feeds a tips list. onStart writes into views that onContentCreated
 * and the three toolbar hooks create and keep in fields.
 */
package com.just.kf.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.just.basicframework.ui.CircleImageView;
import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;
import com.just.kf.adapter.TipAdapter;
import com.just.kf.adapter.WeatherForecastAdapter;
import com.just.kf.util.AppPrefs;
import com.just.kf.util.CityPrefs;
import com.just.kf.util.TimeUtil;
import com.just.kf.util.ToastManager;
import com.just.kf.util.TravelOptions;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

public class WeatherInfoActivity extends BasicSherlockActivity implements View.OnClickListener{
	private ImageView backButton;
	private TextView titleView;
	private TextView cityView;
	ScrollView containerScroll;
	CircleImageView weatherIcon;
	private TextView pollutionValueView;
	private TextView airQualityView;
	private TextView temperatureView;
	private  TextView weatherStatusView;
	private GridView weatherInfoGrid;
	private ListView weatherInfoList;
	/**
	 * Both adapters are built only the first time onStart gets this far and are then kept, so
	 * later onStart calls leave the grid and list showing the arrays they were first given.
	 */
	private WeatherForecastAdapter gridAdapter;
	private TipAdapter indexAdapter;
	
	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		setContentView(R.layout.ac_weather_info);
		
		containerScroll = (ScrollView)findViewById(R.id.sv_container);
		weatherIcon = (CircleImageView)findViewById(R.id.iv_weather_info);
		pollutionValueView = (TextView)findViewById(R.id.tv_pollution_value);
		airQualityView = (TextView)findViewById(R.id.tv_air_quality);
		temperatureView = (TextView)findViewById(R.id.tv_temperature);
		weatherStatusView = (TextView)findViewById(R.id.tv_weather_status);
		weatherInfoGrid = (GridView)findViewById(R.id.gv_weather_info);
		weatherInfoList = (ListView)findViewById(R.id.lv_weather_info);
	}
	
	
	@Override
	protected final void onSetupLeftToolbar(LinearLayout l) {
		super.onSetupLeftToolbar(l);
		backButton  = createIconView(R.drawable.ic_back);
		backButton.setOnClickListener(this);;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = (int) getResources().getDimension(
				R.dimen.button_back_left_margin);
		l.addView(backButton, lp);

	}

	@Override
	protected final void onSetupCenterToolbar(LinearLayout l) {
		super.onSetupCenterToolbar(l);
		titleView = createTextView(R.layout.layout_text_view, "");
		l.addView(titleView);
	}
	
	@Override
	protected final void onSetupRightToolbar(LinearLayout l) {
		super.onSetupRightToolbar(l);
		cityView = createTextView(R.layout.layout_text_view, "");
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.rightMargin = (int) getResources().getDimension(
				R.dimen.button_right_margin);
		l.addView(cityView, lp);
	}
	
	@Override
	public void onClick(View v) {
		// The back icon is the only view registered with this listener, so every other click is
		// ignored.
		if(backButton == v) {
			finishWithAnimation();
		}
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// Weather is looked up under the city name from AppPrefs; a null or empty string takes the
		// toast-and-finish path.
		String weatherInfo  = CityPrefs.getWeather(getApplicationContext(), AppPrefs.getUserCity(getApplicationContext()));
		if(TextUtils.isEmpty(weatherInfo)) {
			ToastManager.getInstance().showMessage(this, "没有天气信息");
			finish();
		} else {
			JSONObject body = new JSONObject(weatherInfo);
			String date = body.optString("date");
			JSONArray resultsArray = body.optJSONArray("results");
			//检查返回来的天气信息是否存在
			if(resultsArray != null && resultsArray.length() > 0) {
				//检查返回来的天气信息是否是本日的天气信息
				if(!TimeUtil.isToday("yyyy-MM-dd", date)) {
					// A cached reply from another day is rejected the same way as a missing one.
					ToastManager.getInstance().showMessage(this, "没有天气信息");
					finish();
				} else {
					// Only the first element of "results" is used; a non-object there also ends
					// the activity.
					JSONObject weatherDetailObject = resultsArray.optJSONObject(0);
					if(weatherDetailObject == null) {
						ToastManager.getInstance().showMessage(this, "没有天气信息");
						finish();
					} else {
						//地址信息
						String currentCity  = weatherDetailObject.optString("currentCity");
						cityView.setText(currentCity);
						//天气数据
						JSONArray weatherDataList = weatherDetailObject.optJSONArray("weather_data");
						//天气指数信息
						JSONArray indexList =  weatherDetailObject.optJSONArray("index");
						//PM2.5图标显示
						int pm25 = weatherDetailObject.optInt("pm25");
						// Concatenating with "" turns the number into text, because
						// TextView.setText(int) would treat a bare int as a resource id.
						pollutionValueView.setText(pm25 + "");
						airQualityView.setText(TravelOptions.getAirQualityLevel(pm25));
						if(weatherDataList != null) {
							int length = weatherDataList.length();
							// Gives every forecast entry without a "time" one derived from the
							// body date: entry 0 gets the date itself and entry i gets the date
							// moved i days on in yyyy-MM-dd form, so entry 2 is dated two days
							// after the body date. Entries that already have "time" are left
							// alone. The objects are changed in place, so the grid adapter built
							// below sees the added times.
							for(int i = 0; i < length; i++) {
								 JSONObject weatherObj = weatherDataList.optJSONObject(i);
								 if(weatherObj != null && !weatherObj.has("time")) {
									if(i == 0){
										weatherObj.put("time", date);
									}else{
										weatherObj.put("time", TimeUtil.addDaysFormatted("yyyy-MM-dd",date, i));
									 }
								 }

							}
						}
						// The first forecast entry is treated as today; with no "weather_data" the
						// icon, title, temperature and status views keep their earlier contents.
						JSONObject todayWeatherObj = weatherDataList != null ? weatherDataList.optJSONObject(0) : null;
						if(todayWeatherObj != null) {
							//天气图标显示
							String dayIconUrl = todayWeatherObj.optString("dayPictureUrl");
							String nightIconUrl = todayWeatherObj.optString("nightPictureUrl");
							AQuery aq;
							aq = new AQuery(weatherIcon);
							// The default icon stays in place until the download finishes, and it
							// also remains if the download fails, because the callback below only
							// sets a non-null bitmap.
							weatherIcon.setImageResource(R.drawable.ic_weather_default);
							// In AQuery's image call the two true flags turn on memory and file
							// caching, the 55 dp size converted to pixels is the target width for
							// downsampling, and 0 means no fallback image.
							int dipOfSize = AndroidUtil.dip2px(55);
							// TimeUtil.isDaytime() decides whether the day or the night picture
							// URL is fetched.
							aq.image(TimeUtil.isDaytime() ? dayIconUrl : nightIconUrl,true, true, dipOfSize, 0,new BitmapAjaxCallback(){
								@Override
								protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
									if(bm != null) {
										iv.setImageBitmap(bm);
									}
								}

							});
							//日期
							String todayDate = todayWeatherObj.optString("date");
							if(!TextUtils.isEmpty(todayDate)) {
								// Keeps the text before the first "(" as the title. If the date
								// has no "(", the whole text is used.
								int parenIndex = todayDate.indexOf("(");
								if(parenIndex >= 0) {
									todayDate = todayDate.substring(0, parenIndex).trim();
								}
								titleView.setText(todayDate);
							}
							//实时温度
							String realTimeTemperature = todayWeatherObj.optString("rtTemperature");
							temperatureView.setText(realTimeTemperature);
							//刮风与天气状况
							String weatherStatus = todayWeatherObj.optString("weather");
							String windStatus = todayWeatherObj.optString("wind");

							// Wind comes first, then the weather text, joined by " | ".
							weatherStatusView.setText(windStatus+" | "+weatherStatus);
						}
						if(gridAdapter == null) {
							// weatherDataList may be null here, and the adapter is given it as is.
							gridAdapter = new WeatherForecastAdapter(this, weatherDataList);
							weatherInfoGrid.setAdapter(gridAdapter);
						}
						// The tips list is hidden whenever "index" is missing or empty, and shown
						// again when data arrives on a later onStart.
						if(indexList != null && indexList.length() > 0 ) {
							weatherInfoList.setVisibility(View.VISIBLE);
							if(indexAdapter == null) {
								indexAdapter = new TipAdapter(this, indexList);
								weatherInfoList.setAdapter(indexAdapter);
							}
						} else {
							weatherInfoList.setVisibility(View.GONE);
						}
					}
				}
			} else {
				ToastManager.getInstance().showMessage(this, "没有天气信息");
				finish();
			}
		}
		// Posting queues the scroll behind the pending layout of the views just filled, so the
		// page opens at its top. This also runs on the paths that called finish().
		containerScroll.post(new Runnable() {
			@Override
			public void run() {
				containerScroll.smoothScrollTo(0, 0);
			}
		});

	}
}

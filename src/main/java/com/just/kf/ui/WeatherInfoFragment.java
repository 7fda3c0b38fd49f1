/*
 * Shows one city's weather on a pager page and keeps that page in step with a cached JSON copy
 * stored per city. On view creation it binds its views, then picks a path based on whether the
 * city matches the user's city and on firstLoad: render the cache, ask the host activity for fresh
 * data, or both. The activity hands responses back to onWeatherResponse, which stamps an update
 * time on successful bodies, caches them and re-renders them. Each render fills the views only
 * when the JSON has a first result dated today. The host reference is set in onAttach and cleared
 * in onDetach, and every call through it is guarded by hasActivity.
 */
package com.just.kf.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.androidquery.AQuery;
import com.just.basicframework.ui.CircleImageView;
import com.just.basicframework.util.AndroidUtil;
import com.just.basicframework.widget.listview.PullToRefreshView;
import com.just.kf.R;
import com.just.kf.adapter.TipAdapter;
import com.just.kf.adapter.WeatherForecastAdapter;
import com.just.kf.util.AppPrefs;
import com.just.kf.util.CityPrefs;
import com.just.kf.util.TimeUtil;
import com.just.kf.util.ToastManager;
import com.just.kf.util.TravelOptions;
import com.just.wxcsgd.message.ResponseMessage;

import java.util.Date;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

/**
 * Implements the header-refresh listener, so a pull on refreshView calls onHeaderRefresh below.
 */
public final class WeatherInfoFragment
extends SherlockFragment 
implements PullToRefreshView.OnHeaderRefreshListener {
	
	/**
	 * Host activity. It is set in onAttach only when the host is a WeatherInfo2Activity and set
	 * back to null in onDetach.
	 */
	private WeatherInfo2Activity activity;
	/**
	 * City shown on this page. It is read from the bk_city_name argument or saved state and
	 * written back in onSaveInstanceState.
	 */
	private String cityName;
	/**是否是第一次启动*/
	private boolean firstLoad = true;
	/**滚动布局*/
	private ScrollView scrollContainer;
	/**下拉刷新组件*/
	private PullToRefreshView refreshView;
	/**天气图标*/
	CircleImageView weatherIcon;
	/**空气污染指数*/
	private TextView pollutionValue,airQualityText,temperatureText,statusText,cityText;
	/**天气预报*/
	private GridView forecastGrid;
	/**出行指数*/
	private ListView indexList;
	/**天气预报适配器*/
	private WeatherForecastAdapter gridAdapter;
	/**出行指数适配器*/
	private TipAdapter indexAdapter;
	
	/**布局容器*/
	private LinearLayout contentLayout,emptyLayout;
	
	/**
	 *重置刷新组件
	 */
	public final void resetRefresh() {
		// refreshView stays null until onCreateView binds it, so an earlier call does nothing.
		if(refreshView != null) {
			refreshView.reset();
		}
	}
	
	/**
	 * 天气信息响应
	 * @param message 天气信息响应报文
	 * @param isUserOprator 是否是用户操作(下拉刷新)
	 * @param hasContent 是否有内容
	 */
	public final void onWeatherResponse(
			final ResponseMessage message,
			final boolean isUserOprator,
			final boolean hasContent) {
		// Responses arriving after onDetach are dropped because activity is null then. A null
		// message is ignored too.
		if(message == null || !hasActivity()) {
			return;
		}
		// The same timestamp text is stored in the JSON as update_time and later passed to
		// onHeaderRefreshComplete, so the header and the cache show identical times.
		String requestTime = new Date().toLocaleString(); 
		
		// Only header status "200" counts as success. For any other status, the header's info text
		// is shown as a toast, but only when the user pulled to refresh.
		if("200".equals(message.getHeader().getStatus())){
			JSONObject weatherJson = message.getBody();
			if(weatherJson == null) {
				// Across all failure branches, a toast appears only for user refreshes, and the
				// empty layout replaces the content only when hasContent is true.
				if(isUserOprator) {
					ToastManager.getInstance().showResId(activity, R.string.weather_info_no_data_hint);
				}
				if(hasContent) {
					showContent(false);
				}
				return;
			}
			//设置更新时间
			weatherJson.putOpt("update_time", requestTime);
			//设置下拉刷新上次更新时间
			setUpdateTime(weatherJson);
			
			// The stamped JSON is cached under cityName before rendering, so a later onCreateView
			// for the user's city renders this same string from the cache.
			String value = weatherJson.toString();
			//保存天气数据
			CityPrefs.saveWeather(activity, cityName, value);
			//加载缓存的天气数据
			renderWeatherWithFlags(value,isUserOprator,hasContent);
		}
		else{
			if(isUserOprator) {
				ToastManager.getInstance().showMessage(activity,message.getHeader().getInfo());
			}
			if(hasContent) {
				showContent(false);
			}
		}
		// The null-body branch returns earlier, so a pull that gets a 200 with no body does not
		// reach onHeaderRefreshComplete.
		if(isUserOprator && refreshView != null) {
			refreshView.onHeaderRefreshComplete(requestTime);
		}
	}
	
	/**
	 * true shows content and hides the empty hint, and false does the reverse. Before both layouts
	 * are bound, the call does nothing.
	 */
	public final void showContent(boolean flag) {
		if(contentLayout == null || emptyLayout == null) {
			return;
		}
		if(flag) {
			contentLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
		else {
			contentLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * 设置下拉刷新更新时间
	 * @param weatherInfo 天气信息
	 */
	private void setUpdateTime(JSONObject weatherInfo) {
		// Gives the pull header the stored update_time, or the fallback text when the JSON is null
		// or lacks that key.
		if(refreshView != null) {
			String updateTime = "未知";
			if(weatherInfo != null && weatherInfo.has("update_time")) {
				updateTime = weatherInfo.optString("update_time","未知");
			}
			refreshView.setLastUpdated(updateTime);
		}
	}
	
	/**
	 * 渲染天气信息
	 * @param   value     天气信息
	 * @param   isUserOprator 是否是用户下拉刷新操作
	 * @param   hasContent 是否有天气预报信息
	 */
	private void renderWeatherWithFlags(String value,boolean isUserOprator,boolean hasContent) {

		// Every failed check in this method ends the same way: a no-data toast when isUserOprator
		// is true, and the empty layout when hasContent is true. The checks are an empty string,
		// no results, a date other than today, a null first result, and missing weather_data.
		if(TextUtils.isEmpty(value)) { 
			if(isUserOprator) {
				ToastManager.getInstance().showResId(activity, R.string.weather_info_no_data_hint);
			}
			if(hasContent) {
				showContent(false);
			}
			return;
		}
		// When called from onWeatherResponse, this parses the stamped body that was just cached.
		JSONObject weatherJson 		= new JSONObject(value);
		String date 				= weatherJson.optString("date");
		JSONArray results 			= weatherJson.optJSONArray("results");
		if(results == null || results.length() <= 0) { 
			if(isUserOprator) {
				ToastManager.getInstance().showResId(activity, R.string.weather_info_no_data_hint);
			}
			if(hasContent) {
				showContent(false);
			}
			return;
		}
		
		// The top-level date must be today according to TimeUtil.isToday with pattern yyyy-MM-dd.
		// Data from an earlier day is treated as no data.
		if(!TimeUtil.isToday("yyyy-MM-dd", date)) {
			if(isUserOprator) {
				ToastManager.getInstance().showResId(activity, R.string.weather_info_no_data_hint);
			}
			if(hasContent) {
				showContent(false);
			}
			return;
		}
		// Only the first entry of results is rendered. Any later entries are ignored.
		JSONObject result 	= results.optJSONObject(0);
		if(result == null) { 
			if(isUserOprator) {
				ToastManager.getInstance().showResId(activity, R.string.weather_info_no_data_hint);
			}
			if(hasContent) {
				showContent(false);
			}
			return;
		}

		String currentCity 	= result.optString("currentCity");
		cityText.setText(currentCity);
		
		// The pm25 value is shown as a number and also mapped to a quality label by
		// TravelOptions.getAirQualityLevel.
		int pollution 		= result.optInt("pm25");
		pollutionValue.setText(String.valueOf(pollution));
		airQualityText.setText(TravelOptions.getAirQualityLevel(pollution));
		
		JSONArray weather 	= result.optJSONArray("weather_data");
		JSONArray indexes 	= result.optJSONArray("index");
		
		// Each entry without a time key gets one derived from the top-level date. Index 0 gets the
		// date itself, and index i gets the date i days later, so index 2 gets the day after
		// tomorrow. These entries are the ones later handed to WeatherForecastAdapter.
		if(weather != null) {
			final int weatherSize = weather.length();
			//遍历天气预报信息，设置天气更新时间文本
			for(int i = 0 ; i < weatherSize ; i++) {

				JSONObject weatherTemp = weather.optJSONObject(i);
				//天气数据没有时间字段时，按顺序添加对应的日期
				if(weatherTemp != null) {
			
					if(!weatherTemp.has("time")) {  
						
						if(i == 0) {
							weatherTemp.put("time", date);
						}
						else {
							weatherTemp.put("time", TimeUtil.addDaysFormatted("yyyy-MM-dd", date,i));
						}
					}
					
				}
			}
		}
		
		//主界面天气相关信息
		if(weather == null) {
			if(isUserOprator) {
				ToastManager.getInstance().showResId(activity, R.string.weather_info_no_data_hint);
			}
			if(hasContent) {
				showContent(false);
			}
			return;
		}
		// The first forecast entry is treated as the current day and drives the icon, the title
		// date, the temperature and the status line. If it is null, those views keep their
		// previous values while the grid and tips are still rebuilt.
		JSONObject currentWeather 		= 	weather.optJSONObject(0);
		if(currentWeather != null) {
			String dayImageUrl 	= currentWeather.optString("dayPictureUrl");
			String nightImageUrl = currentWeather.optString("nightPictureUrl");
			AQuery aq = new AQuery(weatherIcon);
			// The default icon is set first so the previous icon is not shown while the request
			// runs. The callback then replaces it with the loaded bitmap.
			weatherIcon.setImageResource(R.drawable.ic_weather_default);
			// The day or night picture is chosen at render time, so the same cached data can show
			// different icons at different hours.
			String url = TimeUtil.isDaytime() ? dayImageUrl : nightImageUrl;
			// Memory and file caching are both on, the target width is 55dp converted to pixels,
			// and the fallback resource id is 0.
			aq.image(url, true, true,AndroidUtil.dip2px(55f), 0,new WeatherIconCallbackOne(WeatherInfoFragment.this));
			
			//从天气预报中解析当前天气日期
			String currentDate 			= currentWeather.optString("date"); 
			if(!TextUtils.isEmpty(currentDate) && this.hasActivity()) {
				// Only the text before the first "(" is kept and trimmed, so a value of the form
				// "A (B)" posts "A". Without a parenthesis the value is posted untrimmed.
				if(currentDate.contains("(")) {
					//切割解析当前日期
					currentDate = currentDate.substring(0, currentDate.indexOf("("));
					activity.postWeatherCity(currentDate.trim());
				}
				else {
					activity.postWeatherCity(currentDate);
				}
			}
			
			String temperatureCurrent 	= currentWeather.optString("rtTemperature");
			temperatureText.setText(temperatureCurrent);
			String weatherDesc 			= currentWeather.optString("weather");
			String windDirection 		= currentWeather.optString("wind");
			StringBuilder builder = new StringBuilder();
			builder.append(windDirection);
			builder.append(" | ");
			builder.append(weatherDesc);
			// The status line is the wind text, then " | ", then the weather description.
			statusText.setText(builder.toString());
		}
		// Content is shown even when the first forecast entry is null. New adapters are built on
		// each render instead of updating the old ones.
		showContent(true);
		gridAdapter = new WeatherForecastAdapter(activity, weather);
		forecastGrid.setAdapter(gridAdapter);
		// The tips list is hidden when index is missing or empty, so tips from an earlier render
		// do not stay visible.
		if(indexes != null && indexes.length() > 0) {
			indexList.setVisibility(View.VISIBLE);
			indexAdapter 			= new TipAdapter(activity, indexes);
			indexList.setAdapter(indexAdapter);
		}
		else {
			indexList.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 加载本地天气信息
	 * @param   value     天气信息
	 */
	private void renderWeatherJson(String value) {

		// Quiet cache renderer. Each failed check simply returns, with no toast and no change to
		// either layout, so the views keep whatever they already showed.
		if(TextUtils.isEmpty(value)) { 
			return;
		}
		JSONObject weatherJson 		= new JSONObject(value);
		// The update time is applied before any check, so even stale or incomplete cached JSON
		// changes the header's last-updated text.
		setUpdateTime(weatherJson);
		String date 				= weatherJson.optString("date");
		JSONArray results 			= weatherJson.optJSONArray("results");
		if(results == null || results.length() <= 0) {  
			return;
		}
		
		if(!TimeUtil.isToday("yyyy-MM-dd",date)) {
			return;
		}
		JSONObject result 	= results.optJSONObject(0);
		if(result == null) { 
			return;
		}

		String currentCity 	= result.optString("currentCity");
		cityText.setText(currentCity);
		
		int pollution 		= result.optInt("pm25");
		pollutionValue.setText(String.valueOf(pollution));
		airQualityText.setText(TravelOptions.getAirQualityLevel(pollution));
		JSONArray weather 	= result.optJSONArray("weather_data");
		JSONArray indexes 	= result.optJSONArray("index");
		
		if(weather != null) {
			final int weatherSize = weather.length();
			//遍历天气预报信息，设置天气更新时间文本
			for(int i = 0 ; i < weatherSize ; i++) {

				JSONObject weatherTemp = weather.optJSONObject(i);
				//天气数据没有时间字段时，按顺序添加对应的日期
				if(weatherTemp != null) {
			
					if(!weatherTemp.has("time")) {  
						if(i == 0) {
							weatherTemp.put("time", date);
						}
						else {
							weatherTemp.put("time", TimeUtil.addDaysFormatted("yyyy-MM-dd", date,i));
						}
					}
					
				}
			}
		}
		
		//主界面天气相关信息
		if(weather == null) {
			return;
		}
		JSONObject currentWeather 		= 	weather.optJSONObject(0);
		if(currentWeather != null) {
			//设置天气icon
			String dayImageUrl 	=currentWeather.optString("dayPictureUrl");
			String nightImageUrl = currentWeather.optString("nightPictureUrl");
			AQuery aq = new AQuery(weatherIcon);
			weatherIcon.setImageResource(R.drawable.ic_weather_default);
			String url = TimeUtil.isDaytime() ? dayImageUrl : nightImageUrl;
			aq.image(url, true, true,AndroidUtil.dip2px(55f), 0, new WeatherIconCallbackTwo(WeatherInfoFragment.this));
			
			//从天气预报中解析当前天气日期
			String currentDate 			= currentWeather.optString("date"); 
			if(!TextUtils.isEmpty(currentDate) && this.hasActivity()) {
				if(currentDate.contains("(")) {
					//切割解析当前日期
					currentDate = currentDate.substring(0, currentDate.indexOf("("));
					activity.postWeatherCity(currentDate.trim());
				}
				else {
					activity.postWeatherCity(currentDate);
				}
			}
			//设置当前气温相关数据
			String temperatureCurrent 	= currentWeather.optString("rtTemperature");
			temperatureText.setText(temperatureCurrent);
			String weatherDesc 			= currentWeather.optString("weather");
			String windDirection 		= currentWeather.optString("wind");
			StringBuilder builder = new StringBuilder();
			builder.append(windDirection);
			builder.append(" | ");
			builder.append(weatherDesc);
			statusText.setText(builder.toString());
		}
		showContent(true);
		gridAdapter = new WeatherForecastAdapter(activity, weather);
		forecastGrid.setAdapter(gridAdapter);
		if(indexes != null && indexes.length() > 0) {
			indexList.setVisibility(View.VISIBLE);
			indexAdapter 			= new TipAdapter(activity, indexes);
			indexList.setAdapter(indexAdapter);
		}
		else {
			indexList.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 渲染本地天气信息
	 * @param   value     天气信息
	 */
	private void renderCachedWeather(String value) {

		// Cache renderer for the user's own city. Unlike renderWeatherJson, each failed check
		// shows the empty layout, and a successful render shows content, so one of the two layouts
		// is always made visible.
		if(TextUtils.isEmpty(value)) {  
			//添加无天气提示信息布局
			this.showContent(false);
			return;
		}
		JSONObject weatherJson 		= new JSONObject(value);
		setUpdateTime(weatherJson);
		String date 				= weatherJson.optString("date");
		JSONArray results 			= weatherJson.optJSONArray("results");
		if(results == null || results.length() <= 0) { 
			//添加无天气提示信息布局
			this.showContent(false);
			return;
		}
		
		if(!TimeUtil.isToday("yyyy-MM-dd",date)) {
			//添加无天气提示信息布局
			this.showContent(false);
			return;
		}
		JSONObject result 	= results.optJSONObject(0);
		if(result == null) { 
			//添加无天气提示信息布局
			this.showContent(false);
			return;
		}

		String currentCity 	= result.optString("currentCity");
		cityText.setText(currentCity);
		
		int pollution 		= result.optInt("pm25");
		pollutionValue.setText(String.valueOf(pollution));
		airQualityText.setText(TravelOptions.getAirQualityLevel(pollution));
		JSONArray weather 	= result.optJSONArray("weather_data");
		JSONArray indexes 	= result.optJSONArray("index");
		
		if(weather != null) {
			final int weatherSize = weather.length();
			//遍历天气预报信息，设置天气更新时间文本
			for(int i = 0 ; i < weatherSize ; i++) {

				JSONObject weatherTemp = weather.optJSONObject(i);
				//天气数据没有时间字段时，按顺序添加对应的日期
				if(weatherTemp != null) {
			
					if(!weatherTemp.has("time")) {  
						if(i == 0) {
							weatherTemp.put("time", date);
						}
						else {
							weatherTemp.put("time", TimeUtil.addDaysFormatted("yyyy-MM-dd", date,i));
						}
					}
					
				}
			}
		}

		//主界面天气相关信息
		if(weather == null) {
			//添加无天气提示信息布局
			this.showContent(false);
			return;
		}
		JSONObject currentWeather 		= 	weather.optJSONObject(0);
		if(currentWeather != null) {
			//设置天气icon
			String dayImageUrl 	= currentWeather.optString("dayPictureUrl");
			String nightImageUrl = currentWeather.optString("nightPictureUrl");
			AQuery aq = new AQuery(weatherIcon);
			weatherIcon.setImageResource(R.drawable.ic_weather_default);
			String url = TimeUtil.isDaytime() ? dayImageUrl : nightImageUrl;
			aq.image(url, true, true,AndroidUtil.dip2px(55f), 0,new WeatherIconCallbackThree(WeatherInfoFragment.this));
			
			//从天气预报中解析当前天气日期
			String currentDate 			= currentWeather.optString("date"); 
			if(!TextUtils.isEmpty(currentDate) && this.hasActivity()) {
				if(currentDate.contains("(")) {
					//切割解析当前日期
					currentDate = currentDate.substring(0, currentDate.indexOf("("));
					activity.postWeatherCity(currentDate.trim());
				}
				else {
					activity.postWeatherCity(currentDate);
				}
			}
			//设置当前气温相关数据
			String temperatureCurrent 	= currentWeather.optString("rtTemperature");
			temperatureText.setText(temperatureCurrent);
			String weatherDesc 			= currentWeather.optString("weather");
			String windDirection 		= currentWeather.optString("wind");
			StringBuilder builder = new StringBuilder();
			builder.append(windDirection);
			builder.append(" | ");
			builder.append(weatherDesc);
			statusText.setText(builder.toString());
		}
		this.showContent(true);
		gridAdapter = new WeatherForecastAdapter(activity, weather);
		forecastGrid.setAdapter(gridAdapter);
		if(indexes != null && indexes.length() > 0) {
			indexList.setVisibility(View.VISIBLE);
			indexAdapter 			= new TipAdapter(activity, indexes);
			indexList.setAdapter(indexAdapter);
		}
		else {
			indexList.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 请求天气信息
	 */
	private void requestWeather(boolean flag) {
		// cityName falls back to the bk_city_name argument when empty. onCreateView passes true as
		// flag on the first load and false on later cache misses.
		if(TextUtils.isEmpty(cityName)) {
			cityName = this.getArguments().getString("bk_city_name");
		}
		if(this.hasActivity()) {
			activity.loadWeatherInfoNoTip(cityName,flag);
		}
	}
	/**
	 * 是否有绑定的Activity
	 * @return 是否有绑定的Activity
	 */
	private boolean hasActivity() {
		// Returns false before onAttach, after onDetach, or when the host is not a
		// WeatherInfo2Activity.
		return activity != null ? true : false;
	}
	
	/**
	 * 获取对应的城市名称
	 * @return 城市名称
	 */
	public final String getCityName() {
		// Falls back to the argument, so callers get the city even before onCreateView has set
		// cityName.
		if(TextUtils.isEmpty(cityName)) {
			cityName = this.getArguments().getString("bk_city_name");
		}
		return cityName;
	}
	
	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host of any other type leaves activity null, which turns requests, reloads and title
		// posts in this fragment into no-ops.
		if(activity instanceof WeatherInfo2Activity) {
			this.activity = (WeatherInfo2Activity)activity;
		}
	}
	
	@Override
	public final View onCreateView(
		LayoutInflater inflater,
		ViewGroup container,
		Bundle savedInstanceState) {
		
		cityName 		= AndroidUtil.getString(savedInstanceState, this.getArguments(), "bk_city_name");
		
		View view 		= inflater.inflate(R.layout.layout_weather_info, container, false);
		//初始化布局组件
		scrollContainer 	= (ScrollView)view.findViewById(R.id.sv_container);
		weatherIcon 		= (CircleImageView)view.findViewById(R.id.iv_weather_info);
		
		pollutionValue 		= (TextView)view.findViewById(R.id.tv_pollution_value);
		airQualityText 		= (TextView)view.findViewById(R.id.tv_air_quality);
		cityText 			= (TextView)view.findViewById(R.id.tv_weather_city);
		temperatureText 	= (TextView)view.findViewById(R.id.tv_temperature);
		statusText 			= (TextView)view.findViewById(R.id.tv_weather_status);
		forecastGrid 		= (GridView)view.findViewById(R.id.gv_weather_info);
		indexList 			= (ListView)view.findViewById(R.id.lv_weather_info);
		
		contentLayout 		= (LinearLayout)view.findViewById(R.id.ll_weather_content);
		emptyLayout 		= (LinearLayout)view.findViewById(R.id.ll_no_weather_info);
		// Both layouts start hidden, so neither the empty hint nor old content appears before a
		// render or a response picks one.
		if(contentLayout != null && emptyLayout != null) {
			contentLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
		}		
		// The list and the grid are made non-focusable so they do not take focus inside the scroll
		// container.
		indexList.setFocusable(false);
		indexList.setFocusableInTouchMode(false);
		
		forecastGrid.setFocusable(false);
		forecastGrid.setFocusableInTouchMode(false);
		//添加下拉刷新组件
		refreshView 		= (PullToRefreshView)view.findViewById(R.id.ptrv_refresh_view);
		// Only the header pull-to-refresh is enabled. Footer load-more is disabled and hidden, and
		// this fragment receives the header callback.
		refreshView.setEnablePullTorefresh(true);
		refreshView.setEnablePullLoadMoreDataStatus(false);
		refreshView.showLoadMoreLayout(false);
		refreshView.setOnHeaderRefreshListener(this);
		// There are three paths. For the user's own city, the cache is rendered and no request is
		// sent. On the first load of another city, the cache is rendered quietly and then fresh
		// data is requested. On later loads, a request is sent only when the cache fails the
		// validity checks; otherwise the cache is rendered.
		if(this.hasActivity()) {
			Context context 	= activity.getApplicationContext();
			final String userCity = AppPrefs.getUserCity(context);
			//如果是同城市
			if(CityPrefs.isSameCity(context,cityName,userCity)) {
				final String weatherInfo = CityPrefs.getWeather(context, cityName);
				//加载缓存的天气数据
				this.renderCachedWeather(weatherInfo);
				
				firstLoad = false;
			}
			else if(firstLoad) {
				if(context != null) {
					final String weatherInfo = CityPrefs.getWeather(context, cityName);
					this.renderWeatherJson(weatherInfo);
				}
				//先渲染上次缓存的信息,然后再发起异步获取天气信息的请求
				this.requestWeather(firstLoad);
				// firstLoad is an instance field, so once cleared it stays false when the view is
				// recreated, and later onCreateView calls take the cache-check branch.
				firstLoad = false;
			}
			else if(context != null) {
				//尝试渲染缓存的天气信息
				final String weatherInfo = CityPrefs.getWeather(context, cityName);
				if(TextUtils.isEmpty(weatherInfo)) {
					this.requestWeather(false);
				}
				else {
					// These checks mirror the first checks of renderWeatherJson. A request is sent
					// when the cache has no results, is not today's, or has a null first result.
					JSONObject weatherJson 		= new JSONObject(weatherInfo);
					String date 				= weatherJson.optString("date");
					JSONArray results 			= weatherJson.optJSONArray("results");
					if(results == null || results.length() <= 0) {  
						this.requestWeather(false);
					}
					else {
			
						if(!TimeUtil.isToday("yyyy-MM-dd",date)) {
							this.requestWeather(false);
						}
						else {
							JSONObject result 	= results.optJSONObject(0);
							if(result == null) { 
								this.requestWeather(false);
							}
							else {
								this.renderWeatherJson(weatherInfo);
							}
						}
					}
				}
			}
		}
		
		// The header is taken as refreshView's first child, and its two labels are recoloured
		// white. This depends on that layout's child order and view ids.
		RelativeLayout header = (RelativeLayout)refreshView.getChildAt(0);
		final TextView labels = (TextView)header.findViewById(R.id.pull_to_refresh_text);
		labels.setTextColor(Color.parseColor("#ffffff"));
		TextView labelText = (TextView)header.findViewById(R.id.pull_to_refresh_updated_at);
		labelText.setTextColor(Color.parseColor("#ffffff"));
		
		
		return view;
	}
	
	@Override
	public final void onDestroyView() {
		super.onDestroyView();

	}
	
	@Override
	public final void onDetach() {
		super.onDetach();
		// Clearing the reference makes later responses and pulls to this fragment return early
		// through hasActivity.
		activity = null;
	}
	
	@Override
	public final void onHeaderRefresh(PullToRefreshView view) {
		//下拉刷新时重新请求天气信息
		if (this.hasActivity()) {
			// cityName is refilled from the arguments if empty before the activity is asked to
			// reload this city with loadWeatherInfo.
			if (TextUtils.isEmpty(cityName)) {
				cityName 		= getArguments().getString("bk_city_name");
			}
			if(this.hasActivity()) {
				activity.loadWeatherInfo(cityName);
			}
		}

	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same bk_city_name key that onCreateView reads back.
		outState.putString("bk_city_name", cityName);
	}	
}

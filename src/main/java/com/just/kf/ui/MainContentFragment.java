/*
 * Builds the home screen inside MainSlidingPanelActivity: a title bar with menu and login buttons,
 * an auto-scrolling ad banner, a ten-entry module grid, shortcut tiles, a sales-period tip and a
 * weather panel, all inside a pull-to-refresh container. onCreateView inflates and wires the
 * views. It fills them from preferences (cached ads, cached weather, and stored or built-in sales
 * periods) and asks the activity to query ads when the network is up. The activity passes server
 * replies in through handleAdResponse, handleWeatherResponse and handleSalesTimeResponse, which
 * update the views and rewrite the caches. Clicks and pull-down refresh go back to the activity,
 * which starts pages, opens the sliding pane or reloads weather.
 */
package com.just.kf.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.androidquery.AQuery;
import com.just.basicframework.event.ModuleClickEvent;
import com.just.basicframework.ui.CircleImageView;
import com.just.basicframework.ui.MTextView;
import com.just.basicframework.ui.ModulePageView;
import com.just.basicframework.ui.ModuleUnit;
import com.just.basicframework.util.AndroidUtil;
import com.just.basicframework.widget.listview.PullToRefreshView;
import com.just.basicframework.widget.viewflow.CircleFlowIndicator;
import com.just.basicframework.widget.viewflow.ViewFlow;
import com.just.kf.R;
import com.just.kf.adapter.BannerAdapter;
import com.just.kf.adapter.HourlyWeatherAdapter;
import com.just.kf.app.KFApplication;
import com.just.kf.util.AppPrefs;
import com.just.kf.util.CityPrefs;
import com.just.kf.util.TimeUtil;
import com.just.kf.util.ToastManager;
import com.just.wxcsgd.message.ResponseMessage;
import com.just.wxcsgd.util.DateUtil;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

/**
 * MainSlidingPanelActivity的内容Fragment 用于嵌套在Activity中显示
 **/
public class MainContentFragment extends SherlockFragment implements
		View.OnClickListener ,ModulePageView.OnModuleItemClickListener,PullToRefreshView.OnHeaderRefreshListener {

	private final static String TAG = MainContentFragment.class.getSimpleName();

	/**
	 * Host activity, set in onAttach and cleared in onDetach; null means detached, which
	 * isActivityAttached tests before the host is used.
	 */
	private MainSlidingPanelActivity activity;

	private View rootView;

	private ImageView menuButton;
	
	private ImageView loginButton;

	private PullToRefreshView refreshView;
	
	private ViewFlow viewFlow;

	private CircleFlowIndicator flowIndicator;

	private BannerAdapter adAdapter;
	
	private ModulePageView modulePageView;
	
	private LinearLayout identifyCheckLayout ;
	private LinearLayout cantonBroadcastLayout ;
	
	private MTextView saleTimeTip;
	private MTextView orderInfoTip;
	
	private RelativeLayout onlineServiceLayout ;
	private RelativeLayout myMessageLayout ;
	private RelativeLayout orderInfoLayout ;
	private RelativeLayout saleTimeLayout;
	
	private TextView myMessageTip;
	
	/**
	 * Ad entries from the server or the preference cache; when it is non-empty, setupAdCarousel
	 * builds the banner from it, otherwise only the local images are shown.
	 */
	private JSONArray adList;

	/**
	 * Local banner images shown when no ad list is available; their count is also the smallest
	 * side buffer the banner gets.
	 */
	private int[] adImageIds = new int[] { R.drawable.ad_03, R.drawable.ad_01,
			R.drawable.ad_02, R.drawable.ad_04 };

	private LinearLayout noWeatherLayout;
	private RelativeLayout weatherLayout;
	private TextView weatherCity;
	private TextView weatherTemp;
	private TextView weatherStatus;
	/**
	 * Package-private so WeatherIconCallback and WeatherIconCallbackAlt can put the downloaded
	 * bitmap on it.
	 */
	CircleImageView weatherIcon;
	private ListView weatherListView;
	/**
	 * Created by the first weather result and reused afterwards; later results replace its items
	 * in place instead of building a new adapter.
	 */
	private HourlyWeatherAdapter weatherAdapter;
	
	private ImageView newOrderIcon;

	public MainContentFragment() {
	}

	public final void resetRefreshView() {
		if(refreshView != null){
			refreshView.reset();
		}
	}
	
	/**
	 * View.setAlpha exists from API 11; older versions get the same effect from a 10 ms
	 * nineoldandroids animation of the alpha property.
	 */
	public final void setMenuAlpha(float alpha){
		if (menuButton != null) {
			if (Build.VERSION.SDK_INT >= 11) {
				menuButton.setAlpha(alpha);
			} else {
				ObjectAnimator.ofFloat(menuButton, "alpha", alpha)
						.setDuration(10).start();
			}
		}
	}
	
	public final View getRootView(){
		return rootView;
	}
	
	/**
	 * A count of zero or less shows the no-message string; a positive count is formatted into the
	 * tip resource, and the result is parsed as HTML before it is shown.
	 */
	public final void setMessageCount(int count){
		if(myMessageTip != null){
			String str = getResources().getString(R.string.my_message_no_tip);
			if(count > 0){
				str = getResources().getString(R.string.my_message_tip, count + "");
			}
			myMessageTip.setText(Html.fromHtml(str));
		}
	}
	
	public final void setLoginButtonVisible(boolean visible){
		if(loginButton != null){
			loginButton.setVisibility(visible? View.VISIBLE:View.GONE);
		}
	}

	/**
	 * Sets the tips text of the first module and refreshes the module grid.
	 */
	public final void setFirstModuleTips(String tips){
		// Assumes the module grid holds at least one module; onCreateView always adds ten, with
		// the news module first.
		if(modulePageView != null){
			((ModuleUnit)modulePageView.getModules().get(0)).setTipsInfo(tips);
			modulePageView.getAdapter().notifyDataSetChanged();
		}
	}
	
	/**
	 * Only a manual refresh, marked by a local object equal to cmd_queryweather, shows error
	 * toasts and ends the pull-to-refresh header. On status 200 the body is stamped with the fetch
	 * time, each day gets a time field, the first day fills the icon, temperature and condition,
	 * the whole body is cached under the city, and the list adapter is refilled.
	 */
	public final void handleWeatherResponse(ResponseMessage message){
		if(message != null){
			boolean isManualRefres = "cmd_queryweather".equals((String)message.getLocalObj());
			if("200".equals(message.getHeader().getStatus())){
				JSONObject data = message.getBody();
				if(data ==null){
					return ;
				}
				// The stamp is stored in the body so the cached copy can later show when it was
				// fetched; updateLastUpdated parses this same string back into a Date.
				data.putOpt("update_time", new Date().toLocaleString());
				updateLastUpdated(data);
				String date = data.optString("date");
				JSONArray list = data.optJSONArray("results");
				if(list == null || list.length() <= 0){
					return;
				}
				JSONObject first = list.optJSONObject(0);
				if(first == null){
					return;
				}
				String currentCity =  first.optString("currentCity");
				weatherCity.setText(currentCity);
				JSONArray weatherData = first.optJSONArray("weather_data");
				if(weatherData != null){
					int len = weatherData.length();
					for(int i = 0; i< len; i++){
						JSONObject w =  weatherData.optJSONObject(i);
						if(w != null){
							// Day 0 takes the response date as is; day i takes that date plus i
							// days, so index 2 gets the date two days after the response date.
							if(i == 0){
								w.put("time", date);
							}else{
								w.put("time", TimeUtil.addDaysFormatted("yyyy-MM-dd", date, i));
							}
						}
					}
				}
				// A result without "weather_data" is treated as an empty list.
				if(weatherData == null){
					weatherData = new JSONArray();
				}
				JSONObject firstDetail = weatherData.optJSONObject(0);
				if(firstDetail != null){
					String dayIcon = firstDetail.optString("dayPictureUrl");
					String nightIcon = firstDetail.optString("nightPictureUrl");
					// The default icon shows while AQuery loads the day or night URL, chosen by
					// TimeUtil.isDaytime, with memory and file caching and a target width of 50dp
					// in pixels; the callback then replaces the default.
					AQuery aq = new AQuery(weatherIcon);
					weatherIcon.setImageResource(R.drawable.ic_weather_default); //set default weather icon.
					aq.image(TimeUtil.isDaytime()? dayIcon:nightIcon, true, true, AndroidUtil.dip2px(50), 0, new WeatherIconCallbackAlt(this));
					String temp = firstDetail.optString("rtTemperature");
					weatherTemp.setText(temp);
					String status = firstDetail.optString("weather");
					weatherStatus.setText(status);
				}
				// Cached under the city name from the response; refreshWeatherFromCache reads it
				// back using the user's saved city.
				CityPrefs.saveWeather(activity, currentCity, data.toString());
				setWeatherVisible(true);
				if(weatherAdapter != null){
					// The existing items array is cleared and refilled so that the adapter already
					// attached to weatherListView keeps backing the list.
					JSONArray items = weatherAdapter.getItems();
					items.clear();
					int len = weatherData.length();
					for(int i = 0; i< len; i++){
						items.put(weatherData.optJSONObject(i));
					}
					weatherAdapter.notifyDataSetChanged();
				}else{
					weatherAdapter = new HourlyWeatherAdapter(activity,weatherData);
					weatherListView.setAdapter(weatherAdapter);
				}
			}else{
				// The error toast appears only for a manual refresh and only while attached,
				// because the toast needs the activity as its context.
				if(isManualRefres){
					if(isActivityAttached())
					ToastManager.getInstance().showMessage(activity, message.getHeader().getInfo());
				}
			}
			if(isManualRefres){
				if(refreshView != null){
					refreshView.onHeaderRefreshComplete();
				}
			}
		}
	}
	
	
	private JSONArray globalQueryList;
	/**
	 * The list is cached and shown only when it is non-empty; an absent or empty list leaves the
	 * running banner unchanged.
	 */
	public final void handleAdResponse(ResponseMessage message){
		adList = message.getBody().optJSONArray("list");
		if(adList != null && adList.length() > 0){
			AppPrefs.setAdInfo(activity, adList.toString());
			setupAdCarousel();
		}
	}
	
	/**
	 * Stops automatic paging of the banner; resumeAdFlow restarts it.
	 */
	public final void pauseAdFlow(){
		if(viewFlow != null){
			viewFlow.stopAutoFlowTimer();
		}
	}
	
	public final void resumeAdFlow(){
		if(viewFlow != null){
			viewFlow.startAutoFlowTimer();
		}
	}
	
	/**
	 * Accepts only status 200 with datatype 1. A non-null list is cached, and the list is passed
	 * to updateSalesTimeTip, which ignores null or empty input.
	 */
	public final void handleSalesTimeResponse(ResponseMessage message){
		if ("200".equals(message.getHeader().getStatus()) && message.getHeader().getDatatype() == 1) {
	            if (message.getBody() != null) {
	                globalQueryList = message.getBody().optJSONArray("list");
	                if(globalQueryList != null)
	                {
	                	AppPrefs.setSalesInfo(activity, globalQueryList.toString());
	                }
	                updateSalesTimeTip(globalQueryList);
	            }
        }
	}
	
	/**
	 * Rebuilds the weather panel from the JSON cached for the user's city. No cache, an empty
	 * results array, a null first result, or a cache whose date is not today shows the no-weather
	 * layout instead. Unlike the network path, days that already carry a time keep it.
	 */
	public final void refreshWeatherFromCache(){
		if(activity != null){
			// Both panels are hidden first, and each branch below makes exactly one of them
			// visible again.
			noWeatherLayout.setVisibility(View.GONE);
			weatherLayout.setVisibility(View.GONE);
			String cityName = AppPrefs.getUserCity(activity);
			String weatherInfo = CityPrefs.getWeather(activity,cityName);
			if(TextUtils.isEmpty(weatherInfo)){
				 setWeatherVisible(false);
			}else{
				JSONObject data = new JSONObject(weatherInfo);
				updateLastUpdated(data);
				String date = data.optString("date");
				JSONArray list = data.optJSONArray("results");
				if(list != null && list.length() > 0){
					// The date field compared here is the server's date in yyyy-MM-dd form, not
					// the update_time stamp.
					if(!TimeUtil.isToday("yyyy-MM-dd", date)){
						// cached weather is not from today and may be expired
						setWeatherVisible(false);
						return;
					}
					JSONObject first = list.optJSONObject(0);
					if(first == null){
						setWeatherVisible(false);
						return;
					}
					String currentCity =  first.optString("currentCity");
					 weatherCity.setText(currentCity);
					JSONArray weatherData = first.optJSONArray("weather_data");
					if(weatherData != null){
						int len = weatherData.length();
						for(int i = 0; i< len; i++){
							JSONObject w =  weatherData.optJSONObject(i);
							if(w != null){
								// Bodies cached by handleWeatherResponse already carry time
								// fields, so times are added only where they are missing.
								if(!w.has("time")){
									if(i == 0){
										w.put("time", date);
									}else{
										w.put("time", TimeUtil.addDaysFormatted("yyyy-MM-dd", date, i));
									}
								}
							}
						}
					}
					if(weatherData == null){
						weatherData = new JSONArray();
					}
					JSONObject firstDetail = weatherData.optJSONObject(0);
					if(firstDetail != null){
						String dayIcon = firstDetail.optString("dayPictureUrl");
						String nightIcon = firstDetail.optString("nightPictureUrl");
						AQuery aq = new AQuery(weatherIcon);
						weatherIcon.setImageResource(R.drawable.ic_weather_default); //set default weather icon.
						aq.image(TimeUtil.isDaytime()? dayIcon:nightIcon, true, true, AndroidUtil.dip2px(50), 0, new WeatherIconCallback(this));
						String temp = firstDetail.optString("rtTemperature");
						 weatherTemp.setText(temp);
						String status = firstDetail.optString("weather");
						weatherStatus.setText(status);
					}
					setWeatherVisible(true);
					if(weatherAdapter != null){
						JSONArray items = weatherAdapter.getItems();
						items.clear();
						int len = weatherData.length();
						for(int i = 0; i< len; i++){
							items.put(weatherData.optJSONObject(i));
						}
						weatherAdapter.notifyDataSetChanged();
						// Returning here skips building a second adapter when one already exists.
						return;
					}
					weatherAdapter = new HourlyWeatherAdapter(activity,weatherData);
					weatherListView.setAdapter(weatherAdapter);
				}else{
					setWeatherVisible(false);
				}
			}
		}
	}
	
	
	
	/**
	 * Shows exactly one of the two panels: the weather details when true, the no-weather notice
	 * when false.
	 */
	private void setWeatherVisible(boolean value){
		if(value){
			noWeatherLayout.setVisibility(View.GONE);
			weatherLayout.setVisibility(View.VISIBLE);
		}else{
			noWeatherLayout.setVisibility(View.VISIBLE);
			weatherLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows the update_time stamp reformatted as yyyy-MM-dd kk:mm:ss. new Date(String) parses the
	 * toLocaleString text written by handleWeatherResponse; when parsing throws, as it does for
	 * the fallback text, the raw text is shown unformatted instead.
	 */
	private void updateLastUpdated(JSONObject data){
		if(refreshView != null){
			String lastUpdatedText = "未知";
			if(data != null && data.has("update_time")){
				lastUpdatedText = data.optString("update_time", "未知");
			}
			try {
				CharSequence formatted = DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date(lastUpdatedText));
				refreshView.setLastUpdated("最近更新:"+formatted);
			} catch (Exception e) {
				refreshView.setLastUpdated("最近更新:"+lastUpdatedText);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rejects any other host, because this fragment calls MainSlidingPanelActivity methods such as
	 * queryAdList, startActivityDelayed and setPaneOpen.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity == null || !(activity instanceof MainSlidingPanelActivity)) {
			throw new RuntimeException(
					"attach activity is not a MainSlidingPanelActivity");
		}
		this.activity = (MainSlidingPanelActivity) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that later calls and callbacks see the fragment as detached and skip work
		// that needs the host.
		this.activity = null;
	}

	/**
	 * Wires every view, fills the banner, weather panel and sales tip from cached data, and builds
	 * the module grid. createIconView and the preference reads use the activity field, so onAttach
	 * must already have run.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.fm_main_content, container, false);
		if (rootView != null) {
			View titleLayout = rootView.findViewById(R.id.ll_title_layout);
			if (titleLayout != null) {
				LinearLayout navLeft = (LinearLayout)titleLayout.findViewById(R.id.jbf_layout_toolbar_left);
				menuButton = createIconView(R.drawable.top_menu);
				menuButton.setOnClickListener(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				navLeft.addView(menuButton, params);
				LinearLayout navTitle = (LinearLayout)titleLayout.findViewById(R.id.jbf_layout_toolbar_center);
				String titleStr = getString(R.string.app_name);
				TextView customTitle = (TextView) LayoutInflater.from(activity).inflate(R.layout.jbf_nav_title, null);
				customTitle.setText(titleStr);
				navTitle.addView(customTitle);
				LinearLayout navRight = (LinearLayout)titleLayout.findViewById(R.id.jbf_layout_toolbar_right);
				loginButton = createIconView(R.drawable.ic_login);
				loginButton.setOnClickListener(this);
				LinearLayout.LayoutParams loginparams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				loginparams.rightMargin = (int)getResources().getDimension(R.dimen.button_right_margin);
				navRight.addView(loginButton, loginparams);
				// Sets the starting visibility from the login state; onResume checks it again each
				// time the fragment returns to the screen.
				if(KFApplication.getInstance().isLoggedIn()){
					loginButton.setVisibility(View.GONE);
				}else{
					loginButton.setVisibility(View.VISIBLE);
				}
			}
		}
		refreshView = (PullToRefreshView) rootView
				.findViewById(R.id.ptrv_refresh_view);
		refreshView.setEnablePullTorefresh(true);
		refreshView.setEnablePullLoadMoreDataStatus(false);
		refreshView.showLoadMoreLayout(false);
		refreshView.setOnHeaderRefreshListener(this);
		viewFlow = (ViewFlow) rootView.findViewById(R.id.vf_app_ad);
		flowIndicator = (CircleFlowIndicator) rootView
				.findViewById(R.id.vf_indicator);

		// A stored non-empty ad list builds the carousel; otherwise the local images are used with
		// the same timer and indicator setup.
		if (viewFlow != null && flowIndicator != null) {
			String ad = AppPrefs.getAdInfo(activity);
			if(!TextUtils.isEmpty(ad)){
					adList = new JSONArray(ad);
					if(adList != null && adList.length() > 0){
						setupAdCarousel();
					}else{
						int len = adImageIds.length;
						adAdapter = new BannerAdapter(activity,null,adImageIds);
						viewFlow.setAdapter(adAdapter);
						viewFlow.setmSideBuffer(len);
						viewFlow.setFlowIndicator(flowIndicator);
						viewFlow.setTimeSpan(4500);
						// The first selection is ten times the image count, so four images start
						// at position 40.
						viewFlow.setSelection(len * 10);
						viewFlow.startAutoFlowTimer();
					}
			}else{
				int len = adImageIds.length;
				adAdapter = new BannerAdapter(activity,null,adImageIds);
				viewFlow.setAdapter(adAdapter);
				viewFlow.setmSideBuffer(len);
				viewFlow.setFlowIndicator(flowIndicator);
				viewFlow.setTimeSpan(4500);
				viewFlow.setSelection(len * 10);
				viewFlow.startAutoFlowTimer();
			}
		}
		
		// The ad query runs only when attached and the network is available; otherwise the cached
		// or local banner stays.
		if(isActivityAttached()){
			if(AndroidUtil.IsNetAvailable(activity)){
				activity.queryAdList();
				
			}
		}
		
		modulePageView = (ModulePageView)rootView.findViewById(R.id.mmv_modules);
		modulePageView.setOnMoudleItemClickListener(this);
		
		// Module order matters: setFirstModuleTips changes index 0, the news module, and
		// onModuleItemClick matches by display name, so each name must match a branch there.
		List<ModuleUnit> items = new ArrayList<ModuleUnit>();
		ModuleUnit module = new ModuleUnit();
		module.setIconId(R.drawable.ic_news);
		module.setName(getString(R.string.main_news));
		items.add(module);
		
		module = new ModuleUnit();
		module.setName(getString(R.string.main_train_time_table));
		module.setIconId(R.drawable.ic_time_table);
		items.add(module);
		
		module = new ModuleUnit();
		module.setName(getString(R.string.main_zwd));
		module.setIconId(R.drawable.ic_brush_card_enter);
		items.add(module);
		
		 module = new ModuleUnit();
		 module.setName(getString(R.string.main_waiting_info));
		 module.setIconId(R.drawable.ic_waiting_info);
		 items.add(module);

		 module = new ModuleUnit();
		 module.setName(getString(R.string.main_take_ticket_sites));
		 module.setIconId(R.drawable.ic_take_ticket_sites);
		 items.add(module);

		module = new ModuleUnit();
		module.setName(getString(R.string.main_importance_passenger));
		module.setIconId(R.drawable.ic_customer_service);
		items.add(module);
		
		module = new ModuleUnit();
		module.setName(getString(R.string.main_lost_and_found));
		module.setIconId(R.drawable.ic_lost_and_found);
		items.add(module);
		
		 module = new ModuleUnit();
		 module.setName(getString(R.string.main_complaint_and_advice));
		 module.setIconId(R.drawable.ic_complaint_and_advice);
		 items.add(module);

		module = new ModuleUnit();
		module.setName(getString(R.string.main_order_meal_service));
		module.setIconId(R.drawable.ic_order_meal_service);
		items.add(module);

		module = new ModuleUnit();
		module.setName(getString(R.string.main_red_hat));
		module.setIconId(R.drawable.ic_red_hat);
		items.add(module);

		// Ten modules fit on one page of three rows of four columns.
		modulePageView.setPageNo(1);
		modulePageView.setNumColumns(4);
		modulePageView.setPageSize(10);
		modulePageView.init(items);
		
		identifyCheckLayout = (LinearLayout) rootView.findViewById(R.id.ll_identify_check);
		identifyCheckLayout.setOnClickListener(this);
		cantonBroadcastLayout = (LinearLayout) rootView.findViewById(R.id.ll_canton_broadcast);
		cantonBroadcastLayout.setOnClickListener(this);
		
		saleTimeTip = (MTextView)rootView.findViewById(R.id.tv_sale_time_tip);
		
		orderInfoTip = (MTextView)rootView.findViewById(R.id.tv_order_info_tip);
		orderInfoTip.setMText(getString(R.string.main_order_query_desc));
		
		newOrderIcon = (ImageView)rootView.findViewById(R.id.iv_order_new);
		// The new-order badge stays visible until 15 days after a fixed date parsed from a string;
		// if parsing fails, the badge keeps its layout default.
		try {
			Calendar cal = Calendar.getInstance();
			Calendar now = Calendar.getInstance();
			Date offLineDate = DateUtil.getDate("yyyy-MM-dd", "2015-03-25");
			cal.setTime(offLineDate);
			cal.add(Calendar.DATE, 15);
			if(now.before(cal)){
				newOrderIcon.setVisibility(View.VISIBLE);
			}else{
				newOrderIcon.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		onlineServiceLayout = (RelativeLayout) rootView.findViewById(R.id.rl_online_service);
		myMessageLayout = (RelativeLayout) rootView.findViewById(R.id.rl_my_message);
		orderInfoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_order_info);
		saleTimeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_sale_time);
		onlineServiceLayout.setOnClickListener(this);
		myMessageLayout.setOnClickListener(this);
		orderInfoLayout.setOnClickListener(this);
		saleTimeLayout.setOnClickListener(this);
		myMessageTip = (TextView)rootView.findViewById(R.id.tv_my_message_tip);
	
		noWeatherLayout = (LinearLayout)rootView.findViewById(R.id.ll_no_weather_info);
		weatherLayout = (RelativeLayout) rootView.findViewById(R.id.rl_weather_info);
		weatherListView = (ListView)rootView.findViewById(R.id.lv_weather_info);
		weatherIcon = (CircleImageView)rootView.findViewById(R.id.iv_weather_info);
		weatherCity = (TextView)rootView.findViewById(R.id.tv_weather_city);
		weatherTemp = (TextView)rootView.findViewById(R.id.tv_weather_temp);
		weatherStatus = (TextView)rootView.findViewById(R.id.tv_weather_status);
		weatherLayout.setOnClickListener(this);
		refreshWeatherFromCache();
		
		// When nothing is stored, a built-in single-entry array is saved and used, so the sales
		// tip has content on first launch.
		String salesEvent = AppPrefs.getSalesInfo(activity);
        if(TextUtils.isEmpty(salesEvent)){
        	//default value
        	salesEvent ="[{\"reserve_type\":\"DP\",\"from_period_1\":\"3\",\"to_period_1\":\"58\",\"change_hour\":\"0000\",\"from_period_2\":\"3\",\"to_period_2\":\"59\"}]";
        	AppPrefs.setSalesInfo(activity, salesEvent);
        }
        salesPeriodConfig = new JSONArray(salesEvent);
        updateSalesTimeTip(salesPeriodConfig);
		return rootView;
	}

	private JSONArray salesPeriodConfig; 
	
	/**
	 * Reads from_period_2 and to_period_2 of the first entry as day offsets from today and shows
	 * both dates in MM月dd日 form in the sales tip. With the built-in entry, 3 and 59, the tip shows
	 * the dates 3 and 59 days ahead. A value that is not a number throws NumberFormatException,
	 * which is logged and leaves the tip unchanged.
	 */
	private void updateSalesTimeTip(JSONArray salesInfo){
		if(salesInfo != null && salesInfo.length() > 0){
			if(saleTimeTip != null){
				JSONObject salesObj = salesInfo.getJSONObject(0);
				if(salesObj != null){
			        String fromNo = null;
			        String endNo = null;
			        try {
			        	fromNo = salesObj.optString("from_period_2");
			        	endNo = salesObj.optString("to_period_2");
			            int fromDays = Integer.valueOf(fromNo);
			            int endDays = Integer.valueOf(endNo);
			            Calendar curr = Calendar.getInstance();
			            curr.setTime(new Date());
			            curr.add(Calendar.DATE, fromDays);
			            String beginDateStr = DateUtil.getFormatString("MM月dd日", curr.getTime());
			            // The calendar is reset to now before the second offset, so the end date
			            // is not added on top of the begin date.
			            curr.setTime(new Date());
			            curr.add(Calendar.DATE, endDays);
			            String endDateStr = DateUtil.getFormatString("MM月dd日", curr.getTime());
			            String saleRange =getString(R.string.main_page_sales_time_golbal_sales_info, beginDateStr, endDateStr);
			            saleTimeTip.setMText(saleRange);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
			       
				}
			}
		}
	}
	
	/**
	 * Opens the page through the activity's delayed start, or does nothing when detached.
	 */
	private void openPage(Class<?> cls) {
		if (isActivityAttached()) {
			activity.startActivityDelayed(cls);
		}
	}
	
	/**
	 * With requireLogin the activity's startActivityWithLogin is used, otherwise
	 * startActivityDelayed; returns without action when detached or when cls is null.
	 */
	private void openPageWithMode(Class<?> cls,boolean requireLogin){
		if(activity == null || cls == null){
			return ;
		}
		if(requireLogin){
			activity.startActivityWithLogin(cls);
		}else{
			activity.startActivityDelayed(cls);
		}
	}

	/**
	 * Logged-out users are sent to LoginActivity instead of the requested page.
	 */
	private void openPageRequiringLogin(Class<?> activity) {
		if (isActivityAttached()) {
			Class act = activity;
			if (!KFApplication.getInstance().isLoggedIn()) {
				act = LoginActivity.class;
			}
			// this.activity is needed here because the parameter named activity shadows the field.
			this.activity.startActivity2(act);
		}
	}

	/**
	 * The two title buttons are matched by reference because they are created in code without ids;
	 * the other views are dispatched by layout id. Pages flagged true are routed through the
	 * activity's login-aware start.
	 */
	@Override
	public void onClick(View view) {
		if(view == loginButton){
			if (isActivityAttached()) {
				this.activity.startActivity2(LoginActivity.class);
			}
		} else if (view == menuButton) {
			if (isActivityAttached()) {
				activity.setPaneOpen(true);
			}
		} else {
			switch (view.getId()) {
			case R.id.ll_identify_check:
				openPageWithMode(IdentifyCheckActivity.class, true);
				break;
			case R.id.ll_canton_broadcast:
			    openPageWithMode(CantonBroadcastActivity.class, false);
				break;
			case R.id.rl_online_service:
				openPageWithMode(OnLineService2Activity.class,false);
				break;
			case R.id.rl_my_message:
				openPageWithMode(MsgPushActivity.class,true);
				break;
			case R.id.rl_order_info:
				openPageWithMode(OrderQueryActivity.class,true);
				break;
			case R.id.rl_sale_time:
				openPageWithMode(SalesTimeActivity.class,false);
				break;
			case R.id.rl_weather_info:
				if(isActivityAttached()){
					activity.startActivity2(WeatherInfo2Activity.class);
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Stops the timer before swapping adapters and restarts it at the end. The side buffer is the
	 * ad count but never less than the local image count, so 2 ads give 4 and 6 ads give 6, and
	 * the first selection is ten times that buffer.
	 */
	private void setupAdCarousel(){
		if (viewFlow != null && flowIndicator != null && adList != null) {
			viewFlow.stopAutoFlowTimer();
			adAdapter = new BannerAdapter(activity,adList,adImageIds);
			viewFlow.setAdapter(adAdapter);
			/**
			 * Make sure we have enough mSideBuffer on each side of our real views
			 * so that the left and right views created during scrolling are always
			 * re-used and don't cause recycled views to be re-requested
			 * due to insufficient mSideBuffer
			 */
			int bufferSize = adList.length();
			if(bufferSize <= adImageIds.length ){
				bufferSize = adImageIds.length;
			}
			viewFlow.setmSideBuffer(bufferSize);
			viewFlow.setFlowIndicator(flowIndicator);
			viewFlow.setTimeSpan(4500);
			viewFlow.setSelection(bufferSize * 10);
			viewFlow.startAutoFlowTimer();
		}
	}
	
	/**
	 * The icon is set as the background, not the image source, so it is drawn at the view's size.
	 */
	private ImageView createIconView(int iconId){
		ImageView imageView = new ImageView(activity);
		imageView.setBackgroundResource(iconId);
		return imageView; 
	}

	private boolean isActivityAttached() {
		return activity != null ? true : false;
	}

	/**
	 * Checks the login state on every resume, so the login button disappears after a successful
	 * login and returns after logout.
	 */
	@Override
	public void onResume() {
		super.onResume();
		setLoginButtonVisible(!KFApplication.getInstance().isLoggedIn());
	}

	/**
	 * Dispatches by comparing the module's display name with string resources. Some pages open
	 * directly through openPage, while others send logged-out users to LoginActivity through
	 * openPageRequiringLogin.
	 */
	@Override
	public void onModuleItemClick(View moduleView, int position, ModuleClickEvent moduleNode) {
		ModuleUnit pos = (ModuleUnit)moduleNode.getSource();
		if(pos == null){
			return ;
		}
		String moduleName = pos.getName();
		if(getResources().getString(R.string.main_importance_passenger).equals(moduleName)){
			openPageRequiringLogin(ImportancePassengerActivity.class);
		}else if(getResources().getString(R.string.main_order_meal_service).equals(moduleName)){
			openPageRequiringLogin(OrderMealServiceSearchActivity.class);
		}else if(getResources().getString(R.string.main_news).equals(moduleName)){
			openPage(NewsActivity.class);
		}else if(getResources().getString(R.string.main_lost_and_found).equals(moduleName)){
			openPage(LostAndFoundActivity.class);
		}else if(getResources().getString(R.string.main_complaint_and_advice).equals(moduleName)){
			openPageRequiringLogin(ComplaintAndAdviceActivity.class);
		}else if(getResources().getString(R.string.main_red_hat).equals(moduleName)){
			openPageRequiringLogin(RedHatServiceActivity.class);
		}else if(getResources().getString(R.string.main_take_ticket_sites).equals(moduleName)){
			openPage(TakeTicketSitesActivity.class);
		}else if(getResources().getString(R.string.main_waiting_info).equals(moduleName)){
			openPage(WaitingInfoActivity.class);
		}else if(getResources().getString(R.string.main_zwd).equals(moduleName)){
			openPage(Zwd2Activity.class);
		} else if (getResources().getString(R.string.main_train_time_table).equals(moduleName)) {
		    openPage(TrainTimeTableActivity.class);
		} else if (getResources().getString(R.string.main_sales_time).equals(moduleName)) {
		    openPage(SalesTimeActivity.class);
		} else if (getResources().getString(R.string.main_order_query).equals(moduleName)) {
		    openPageRequiringLogin(OrderQueryActivity.class);
		}
		
	}
	/**
	 * Pull-down asks the activity to reload weather; handleWeatherResponse ends the header when
	 * the reply is marked cmd_queryweather.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if(isActivityAttached()){
			activity.refreshWeatherInfo();
		}
	}


}

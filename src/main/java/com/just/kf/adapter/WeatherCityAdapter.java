/*
 * Fills a list of saved cities with their current weather, and shows one special entry as an
 * add-city button. Each item is a HashMap holding cityName, weatherInfo as JSON text, and an
 * optional isDelete flag. bindWeather first resets the row to placeholders, then fills it from the
 * first day of the first result, but only when the stored date is today. The delete and add
 * buttons send their clicks to the context, and the delete button carries its holder in the tag so
 * the handler can find the row.
 */
package com.just.kf.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.just.basicframework.ui.CircleImageView;
import com.just.kf.R;
import com.just.kf.ui.WeatherCityActivity;
import com.just.kf.util.TimeUtil;

import java.util.HashMap;
import java.util.List;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

/**
 * 天气城市列表适配器类
 * 基于数据适配，这里使用的List接口
 *
 */
public final class WeatherCityAdapter extends BaseAdapter {
	/**城市天气数据集合*/
	private List items = null;
	/**承载上下文*/
	private Context context;
	/**引入LayoutInflater服务，用于将xml定义的布局文件转成View实例*/
	private LayoutInflater inflater = null;
	/**图片宽度*/
	private int imageWidth;
	public WeatherCityAdapter(Context context,List items){
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
		Resources resources = context.getResources();
		// Passed to AQuery as the target width when the weather icon is loaded.
		imageWidth = (int) resources.getDimensionPixelSize(R.dimen.weather_image_width);
	}
	
	//正常显示当前城市的天气
	//显示天气内容，隐藏添加城市按钮、刷新进度和删除按钮
	public static void showNormal(WeatherCityHolder holder){
		// Only visibility changes here; texts and images keep their current values.
		holder.container.setVisibility(View.VISIBLE);
		holder.addButton.setVisibility(View.GONE);
		holder.progressBar.setVisibility(View.GONE);
		holder.deleteButton.setVisibility(View.GONE);
	}
	
	//正在刷新显示明细
	public static void showRefreshing(WeatherCityHolder holder){
		// Unlike showNormal, this shows the progress bar next to the weather content.
		holder.container.setVisibility(View.VISIBLE);
		holder.progressBar.setVisibility(View.VISIBLE);
		holder.addButton.setVisibility(View.GONE);
		holder.deleteButton.setVisibility(View.GONE);
	}
	
	public void bindWeather(WeatherCityHolder holder,HashMap item){
		// Every bind first resets the weather views to defaults, so a recycled row does not keep
		// another city's weather; a null item leaves the row at these defaults.
		holder.container.setVisibility(View.VISIBLE);
		holder.addButton.setVisibility(View.GONE);
		holder.progressBar.setVisibility(View.GONE);
		holder.deleteButton.setVisibility(View.GONE);
		holder.dayImage.setImageResource(R.drawable.ic_weather_default);
		holder.temperatureView.setText(R.string.weather_info_hint);
		holder.weatherStatusView.setText(R.string.weather_city_manager_no_data_hint);
		if(null == item){
			return;
		}
		// A missing isDelete counts as false, so the delete button appears only when the map holds
		// true.
		Boolean isDelete = (Boolean) item.get("isDelete");//long按的效果
		if(null == isDelete){
			isDelete = false;
		}
		// The holder in the tag lets the context's click listener read the tapped row's position.
		holder.deleteButton.setTag(holder);
		holder.deleteButton.setVisibility(isDelete?View.VISIBLE:View.GONE);
		String city = (String) item.get("cityName");
		holder.cityNameView.setText(city);
		String weatherInfo = (String) item.get("weatherInfo");
		// Weather is shown only when date equals today in yyyy-MM-dd form and both results[0] and
		// its weather_data[0] exist; in every other case the defaults set above stay.
		if(!TextUtils.isEmpty(weatherInfo)&&null != holder){
			//利用天气解析，获取json数组里面的第一个字段
			JSONObject jsonObject = new JSONObject(weatherInfo);
			String weatherDate = jsonObject.optString("date");
			JSONArray results = jsonObject.optJSONArray("results");
			if(null != results&&results.length()>0){
				if(TimeUtil.isToday("yyyy-MM-dd",weatherDate)){
					JSONObject resultObj = results.optJSONObject(0);
					if(null != resultObj){
						JSONArray weather_data = resultObj.optJSONArray("weather_data");
						if(null != weather_data&&weather_data.length()>0){
							JSONObject weatherObj = weather_data.optJSONObject(0);
							if(null != weatherObj){
								String dayImageUrl = weatherObj.optString("dayPictureUrl");
								String nightImageUrl = weatherObj.optString("nightPictureUrl");
								AQuery aq = new AQuery(holder.dayImage);
								holder.dayImage.setImageResource(R.drawable.ic_weather_default);
								// The default icon stays until the download completes. The day
								// picture is used in daytime and the night picture otherwise, with
								// both memory and file caching on.
								aq.image(TimeUtil.isDaytime()?dayImageUrl:nightImageUrl, true, true,imageWidth, 0,new WeatherImageCallback2(this));//设定天气白天或晚上
								holder.temperatureView.setText(weatherObj.optString("temperature"));
								String weatherText = weatherObj.optString("weather");
								holder.weatherStatusView.setText(weatherText);
							}
						}
					}
				}
			}
		}
	}
	//getCount()方法
	public int getCount() {
		// items must not be null; the add-city placeholder counts as one of its entries.
		return items.size();
	}

	//getItem方法
	public Object getItem(int position) {
		return items.get(position);
	}

	//getItemId方法
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View view, ViewGroup parent) {
		HashMap tempMap = (HashMap) items.get(position);
		WeatherCityHolder holder;
		if(null == view){
			//生成容器view
			holder = new WeatherCityHolder(this);
			//将布局文件解析为视图对象
			view = inflater.inflate(R.layout.item_weather_city_info, parent,false);
			holder.container = (LinearLayout) view.findViewById(R.id.ll_weather_city);
			holder.cityNameView = (TextView) view.findViewById(R.id.tv_weather_city);
			holder.dayImage = (CircleImageView) view.findViewById(R.id.iv_weather_day);
			holder.temperatureView = (TextView) view.findViewById(R.id.tv_item_temp);
			holder.weatherStatusView = (TextView) view.findViewById(R.id.tv_item_weather_status1);
			holder.progressBar = (ProgressBar) view.findViewById(R.id.pb_refresh);
			holder.deleteButton = (ImageView) view.findViewById(R.id.iv_wc_delete);
			// The context is cast to OnClickListener, so the adapter must be built with a context
			// that implements it.
			holder.deleteButton.setOnClickListener((OnClickListener) context);
			holder.addButton = (LinearLayout) view.findViewById(R.id.ll_wc_add);
			holder.addButton.setOnClickListener((OnClickListener) context);
			view.setTag(holder);
		}else{
			holder = (WeatherCityHolder) view.getTag();
		}
		// The position is refreshed on every bind, because a recycled holder still carries the
		// previous row's value.
		holder.position = position;
		//如果有修改，使用==而非equals
		if(tempMap==WeatherCityActivity.addPlaceholder){//说明是需要添加城市按钮
			holder.container.setVisibility(View.GONE);
			holder.deleteButton.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			holder.addButton.setVisibility(View.VISIBLE);
		}else{
			bindWeather(holder, tempMap);
		}
		return view;
	}
}

/*
 * Binds a JSONArray of daily forecasts to rows showing the date, day and night icons and
 * descriptions, temperature, wind and weather. Views are reused through a ForecastViewHolder kept
 * in the view tag. Icons are fetched through AQuery into the circle image views and delivered by
 * DayImageCallback and NightImageCallback. The first row shortens its date text.
 */
package com.just.kf.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.just.basicframework.ui.CircleImageView;
import com.just.kf.R;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

public final class WeatherForecastAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private JSONArray forecastArray;
	/**
	 * Pixel width read from the weather_image_width dimension and passed to AQuery as the target
	 * width for both icons.
	 */
	private int imageWidth;
	private Context context;
	
	public WeatherForecastAdapter(Context context, JSONArray forecastArray) {
		inflater = LayoutInflater.from(context);
		this.forecastArray = forecastArray;
		this.context = context;
		imageWidth = context.getResources().getDimensionPixelSize(R.dimen.weather_image_width);
	}
	
	@Override
	public int getCount() {
		return forecastArray.length();
	}

	@Override
	public Object getItem(int position) {
		return forecastArray.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JSONObject forecast = (JSONObject)getItem(position);
		ForecastViewHolder forecastViewHolder = null;
		if(convertView == null) {
			forecastViewHolder = new ForecastViewHolder(this);
			convertView = inflater.inflate(R.layout.item_weather_info, parent, false);
			forecastViewHolder.dateView = (TextView)convertView.findViewById(R.id.tv_weather_time);
			forecastViewHolder.dayImage = (CircleImageView)convertView.findViewById(R.id.iv_weather_day);
			forecastViewHolder.nightImage = (CircleImageView)convertView.findViewById(R.id.iv_weather_night);
			forecastViewHolder.dayWeatherView = (TextView)convertView.findViewById(R.id.tv_weather_day);
			forecastViewHolder.nightWeatherView = (TextView)convertView.findViewById(R.id.tv_weather_night);
			forecastViewHolder.temperatureView = (TextView)convertView.findViewById(R.id.tv_item_temp);
			forecastViewHolder.weatherStatusView1 = (TextView)convertView.findViewById(R.id.tv_item_weather_status1);
			forecastViewHolder.weatherStatusView2 = (TextView)convertView.findViewById(R.id.tv_item_weather_status2);
			convertView.setTag(forecastViewHolder);
		} else {
			forecastViewHolder = (ForecastViewHolder)convertView.getTag();
		}
		
		String dateString = forecast.optString("date");
		// Only the first row keeps just the first two characters of its date, e.g. "ABCD" becomes
		// "AB". A non-empty date there needs at least two characters, or substring throws.
		if(position == 0) {
			if(!TextUtils.isEmpty(dateString)) {
				dateString = dateString.substring(0, 2);
			}
		}
		
		forecastViewHolder.dateView.setText(dateString);
		
		String dayPictureUrl = forecast.optString("dayPictureUrl");
		
		// A fresh AQuery is bound to the row's image view on every bind, so the request goes to
		// the view as it is now reused.
		AQuery dayImageQuery = new AQuery(forecastViewHolder.dayImage);
		// The default icon is set before the request, so a recycled row does not keep the previous
		// row's picture while the new one loads.
		forecastViewHolder.dayImage.setImageResource(R.drawable.ic_weather_default);
        // The two true flags turn on AQuery's memory and file caches, imageWidth sets the target
        // width and 0 means no fallback image.
        dayImageQuery.image(dayPictureUrl, true, true,  imageWidth, 0, new DayImageCallback(this));
		
		String nightPictureUrl = forecast.optString("nightPictureUrl");
		
		AQuery nightImageQuery = new AQuery(forecastViewHolder.nightImage);
		// Same placeholder-then-load order as the day icon, using the night URL and
		// NightImageCallback.
		forecastViewHolder.nightImage.setImageResource(R.drawable.ic_weather_default);
        nightImageQuery.image(nightPictureUrl, true, true,  imageWidth, 0, new NightImageCallback(this));

		forecastViewHolder.temperatureView.setText(forecast.optString("temperature"));
		forecastViewHolder.weatherStatusView1.setText(forecast.optString("wind"));
		forecastViewHolder.weatherStatusView2.setText(forecast.optString("weather"));
		
		return convertView;
	}

}

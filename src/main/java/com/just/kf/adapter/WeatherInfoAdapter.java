/*
 * Shows one weather row per city from a list of HashMaps. getView creates or reuses a
 * WeatherViewHolder and records the position, and bindView does all the filling in. bindView first
 * resets the icon and texts to placeholders. It then parses the row's "weather_info" JSON string
 * and fills PM2.5, icon, temperature, wind and weather only when that data is dated today. Icons
 * load through AQuery at the dimension-resource width and are delivered by WeatherImageCallback.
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
import com.just.kf.util.TimeUtil;
import com.just.kf.util.TravelOptions;

import java.util.HashMap;
import java.util.List;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

public final class WeatherInfoAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private List items = null;
    // 天气预报图标宽度设置
    private int imageWidth;

    public WeatherInfoAdapter(Context context, List items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        // Stored once, then passed to each AQuery request as the target width so icons are
        // downsampled to that pixel width.
        imageWidth = context.getResources().getDimensionPixelSize(R.dimen.weather_image_width);
    }

    public void bindView(WeatherViewHolder holder, HashMap item) {
        // 初始化
        holder.dayImage.setImageResource(R.drawable.ic_weather_default);
        // Every bind resets the icon, temperature, status and air-quality texts. A recycled row
        // therefore never keeps another city's values when the new data is missing or stale. The
        // city text is not reset here.
        holder.tempText.setText(R.string.weather_info_hint);
        holder.statusText.setText(R.string.weather_city_manager_no_data_hint);
        holder.populationText.setText(R.string.weather_info_hint);

        if (item != null) {
            String cityName = (String) item.get("city_name");
            holder.cityText.setText(cityName);
            // "weather_info" holds the weather response as a JSON string, parsed on every bind. An
            // empty or missing string leaves the placeholders.
            String weatherInfoString = (String) item.get("weather_info");
            // 显示天气情况
            if (!TextUtils.isEmpty(weatherInfoString) && holder != null) {
                JSONObject weatherInfo = new JSONObject(weatherInfoString);
                String dateString = weatherInfo.optString("date");
                JSONArray resultArray = weatherInfo.optJSONArray("results");
                if (resultArray != null && resultArray.length() > 0) {
                    // Only data whose "date" is today is shown. Older data keeps the placeholders
                    // while the city name still appears.
                    if (TimeUtil.isToday("yyyy-MM-dd", dateString)) {
                        JSONObject resultObject = resultArray.optJSONObject(0);
                        if (resultObject != null) {
                            // 设置PM2.5空气质量
                            int pm25 = resultObject.optInt("pm25");
                            // A missing pm25 reads as 0. A value of 75 shows as "75 | " followed
                            // by the level text from getAirQualityLevel.
                            StringBuilder sb = new StringBuilder(String.valueOf(pm25));
                            sb.append(" | ");
                            sb.append(TravelOptions.getAirQualityLevel(pm25));
                            holder.populationText.setText(sb.toString());
                            
                            JSONArray infoArray = resultObject.optJSONArray("weather_data");
                            if (infoArray != null && infoArray.length() > 0) {
                                JSONObject infoObject = infoArray.optJSONObject(0);
                                if (infoObject != null) {
                                    String dayPictureUrl = infoObject.optString("dayPictureUrl");
                                    String nightPictureUrl = infoObject.optString("nightPictureUrl");
                                    AQuery aq = new AQuery(holder.dayImage);
                                    holder.dayImage.setImageResource(R.drawable.ic_weather_default);
                                    // The icon is reset to the default again before loading. It
                                    // then loads the day or night picture URL depending on
                                    // TimeUtil.isDaytime, with memory and file caching and no
                                    // fallback image.
                                    aq.image(TimeUtil.isDaytime() ? dayPictureUrl : nightPictureUrl, true, true, imageWidth, 0, new WeatherImageCallback(this));
                                    // 设置温度
                                    String rtTemperature = infoObject.optString("rtTemperature");
                                    holder.tempText.setText(rtTemperature);
                                    // 设置风向和天气
                                    String wind = infoObject.optString("wind");
                                    String weather = infoObject.optString("weather");
                                    // Wind and weather are joined as "wind | weather". Missing
                                    // fields give empty strings on either side of the separator.
                                    StringBuilder statusStringBuilder = new StringBuilder(wind);
                                    statusStringBuilder.append(" | ");
                                    statusStringBuilder.append(weather);
                                    holder.statusText.setText(statusStringBuilder.toString());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View contentView, ViewGroup parent) {
        HashMap item = (HashMap) this.items.get(position);
        WeatherViewHolder holder = null;
        if (contentView == null) {
            holder = new WeatherViewHolder(this);
            contentView = this.inflater.inflate(R.layout.item_station_weather_info, parent, false);
            holder.cityText = (TextView) contentView.findViewById(R.id.tv_weather_city);
            holder.dayImage = (CircleImageView) contentView.findViewById(R.id.iv_weather_day);
            holder.tempText = (TextView) contentView.findViewById(R.id.tv_item_temp);
            holder.statusText = (TextView) contentView.findViewById(R.id.tv_item_weather_status1);
            holder.populationText = (TextView) contentView.findViewById(R.id.tv_item_weather_population);
            contentView.setTag(holder);
        } else {
            holder = (WeatherViewHolder) contentView.getTag();
        }

        // Set on every bind, so a recycled holder always carries the row it currently shows.
        holder.position = position;
        bindView(holder, item);
        return contentView;
    }

}

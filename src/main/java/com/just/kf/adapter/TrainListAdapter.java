/*
 * Binds train records from a JSON array to list rows and reuses row views through a holder kept in
 * the view's tag. The records do not share one set of keys, so the presence of keys decides which
 * time, station and code fields fill each row, and the first seat with a usable price is shown.
 * The data field holds what is shown; sourceData and filterLock belong to the filter from
 * getFilter, which builds a filtered array from sourceData and writes it back into data. Because
 * getCount and getItem read data, they follow whichever array the filter published last.
 */
package com.just.kf.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.just.kf.R;
import com.just.kf.holder.TrainItemHolder;
import com.just.kf.util.TimeUtil;
import com.just.kf.util.TravelOptions;

import java.util.Set;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

/**
 * 车次列表适配器
 *
 */
public final class TrainListAdapter extends BaseAdapter implements Filterable{
	/**
	 * Package-visible so the filter can reach the context through it to send its broadcast.
	 */
	LayoutInflater inflater;
	/**数据展示集合*/
	JSONArray data;
	/**最原始的数据集合*/
	JSONArray sourceData;
	/**
	 * Guards the one-time copy of data into sourceData that the filter makes on its first run.
	 */
	final Object filterLock = new Object();
	/**过滤器*/
	private TrainListFilter filter;
	/**上下文引用*/
	private Context ctx;
	
	/**
	 * The array is kept by reference and must not be null, because getCount calls length() on it;
	 * sourceData stays null until the first filter run.
	 */
	public TrainListAdapter(Context context,JSONArray data){
		this.ctx = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
	}
	
	public JSONArray getData(){
		return data;
	}
	
	public int getCount() {
		return data.length();
	}
	public Object getItem(int position) {
		// Each entry is expected to be a JSONObject, because getView casts this result.
		return data.optJSONObject(position);
	}
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		JSONObject jsonObject = (JSONObject) getItem(position);
		//当前复用的JSONObject里面的key值集合
		Set<String> set = jsonObject.keySet();
		TrainItemHolder holder;
		// A new row is inflated and its views are looked up once; a recycled row brings its holder
		// in the tag, so these lookups are skipped.
		if(null == v){
			holder = new TrainItemHolder();
			v = inflater.inflate(R.layout.item_trainsinfo, null);
			holder.startTimeView = (TextView) v.findViewById(R.id.tv_start_time);
			holder.endTimeView = (TextView) v.findViewById(R.id.tv_end_time);
			holder.trainCodeView = (TextView) v.findViewById(R.id.train_num);
			holder.trainNameView = (TextView) v.findViewById(R.id.tv_train_name);
			holder.durationView = (TextView) v.findViewById(R.id.tv_lishi);
			holder.startFlagView = (ImageView) v.findViewById(R.id.iv_start_flag);
			holder.endFlagView = (ImageView) v.findViewById(R.id.iv_end_flag);
			holder.fromStationView = (TextView) v.findViewById(R.id.tv_from_station);
			holder.toStationView = (TextView) v.findViewById(R.id.tv_to_station);
			holder.priceView = (TextView) v.findViewById(R.id.tv_price);
			holder.seatView = (TextView) v.findViewById(R.id.tv_seat);
			v.setTag(holder);
		}else{
			holder = (TrainItemHolder) v.getTag();
		}
		
		//设置出发时间
		holder.startTimeView.setText(TravelOptions.formatTime(jsonObject.optString("start_time")));
		//设置到达时间
		if (set.contains("arrive_time")) {
			// The arrival text is the day label for day_difference (defaulting to "-1" when the
			// key is missing), then the formatted time on a second line. When neither arrive_time
			// nor end_time is present, endTimeView is left as it was.
			holder.endTimeView.setText(TravelOptions.getDayLabel(jsonObject
					.optString("day_difference", "-1"))
					+ "\n"
					+ TravelOptions.formatTime(jsonObject
							.optString("arrive_time")));
		} else if (set.contains("end_time")) {
			holder.endTimeView.setText(TravelOptions.getDayLabel(jsonObject
					.optString("day_difference", "-1"))
					+ "\n"
					+ TravelOptions.formatTime(jsonObject.optString("end_time")));
		}
		//设置车次
		holder.trainCodeView.setText(jsonObject.optString("station_train_code"));
		//历时
		String travelTime = jsonObject.optString("lishi");
		// The duration is formatted only when lishi is made of digits; any other value shows an
		// empty duration.
		String duration = TextUtils.isDigitsOnly(travelTime)?TimeUtil.formatDuration(ctx, travelTime):"";
		holder.durationView.setText(duration);
		//设置起始站
		if (set.contains("from_station_telecode")) {
			// With a boarding telecode, the flag shows the origin icon only when it equals the
			// train's start station; otherwise it shows the pass-through icon.
			holder.fromStationView.setText(jsonObject
					.optString("from_station_telecode"));
			if (jsonObject.optString("start_station_telecode").equals(
					jsonObject.optString("from_station_telecode"))) {
				holder.startFlagView
						.setBackgroundResource(R.drawable.from_station);
			} else {
				holder.startFlagView.setBackgroundResource(R.drawable.pass_station);
			}
		}else{			
			// Without from_station_telecode, the start station is shown and is always flagged as
			// the origin.
			holder.fromStationView.setText(jsonObject
					.optString("start_station_telecode"));
			holder.startFlagView.setBackgroundResource(R.drawable.from_station);
		}
		//设置终点站
		if (set.contains("to_station_telecode")) {
			// The same rule applies at the other end: the terminus icon is used only when the
			// alighting telecode equals the train's end station.
			holder.toStationView.setText(jsonObject
					.optString("to_station_telecode"));
			if (jsonObject.optString("end_station_telecode").equals(
					jsonObject.optString("to_station_telecode"))) {
				holder.endFlagView
						.setBackgroundResource(R.drawable.to_station);
			} else {
				holder.endFlagView
						.setBackgroundResource(R.drawable.pass_station);
			}
		}else{
			holder.toStationView.setText(jsonObject
					.optString("end_station_telecode"));
			holder.endFlagView
					.setBackgroundResource(R.drawable.to_station);
		}
		//席别：取第一个有效票价的席别及票价
		String seat[] = new String[2];
		
		// Seat classes are checked in a fixed order, and the first price whose formatted value is
		// neither "0" nor empty sets both the label and the price. For example, if formatTenth
		// gives "0" for YZ_price and "45.5" for RZ_price, the row shows 软座 with 45.5.
		if(!"0".equals(TravelOptions.formatTenth(jsonObject.optString("YZ_price")))&&!"".equals(TravelOptions.formatTenth(jsonObject.optString("YZ_price")))){
			seat[0] = "硬座";
			seat[1] = TravelOptions.formatTenth(jsonObject.optString("YZ_price"));
		}else if(!"0".equals(TravelOptions.formatTenth(jsonObject.optString("RZ_price")))&&!"".equals(TravelOptions.formatTenth(jsonObject.optString("RZ_price")))){
			seat[0] = "软座";
			seat[1] = TravelOptions.formatTenth(jsonObject.optString("RZ_price"));
		}else if(!"0".equals(TravelOptions.formatTenth(jsonObject.optString("YW_Sprice")))&&!"".equals(TravelOptions.formatTenth(jsonObject.optString("YW_Sprice")))){
			seat[0] = "硬卧上";
			seat[1] = TravelOptions.formatTenth(jsonObject.optString("YW_Sprice"));
		}else if(!"0".equals(TravelOptions.formatTenth(jsonObject.optString("YW_Zprice")))&&!"".equals(TravelOptions.formatTenth(jsonObject.optString("YW_Zprice")))){
			seat[0] = "硬卧中";
			seat[1] = TravelOptions.formatTenth(jsonObject.optString("YW_Zprice"));
		}else if(!"0".equals(TravelOptions.formatTenth(jsonObject.optString("YW_Xprice")))&&!"".equals(TravelOptions.formatTenth(jsonObject.optString("YW_Xprice")))){
			seat[0] = "硬卧下";
			seat[1] = TravelOptions.formatTenth(jsonObject.optString("YW_Xprice"));
		}else if(!"0".equals(TravelOptions.formatTenth(jsonObject.optString("RW_Sprice")))&&!"".equals(TravelOptions.formatTenth(jsonObject.optString("RW_Sprice")))){
			seat[0] = "软卧上";
			seat[1] = TravelOptions.formatTenth(jsonObject.optString("RW_Sprice"));
		}else if(!"0".equals(TravelOptions.formatTenth(jsonObject.optString("RW_Xprice")))&&!"".equals(TravelOptions.formatTenth(jsonObject.optString("RW_Xprice")))){
			seat[0] = "软卧下";
			seat[1] = TravelOptions.formatTenth(jsonObject.optString("RW_Xprice"));
		}else if(!"0".equals(TravelOptions.formatTenth(jsonObject.optString("ZE_price")))&&!"".equals(TravelOptions.formatTenth(jsonObject.optString("ZE_price")))){
			seat[0] = "二等座";
			seat[1] = TravelOptions.formatTenth(jsonObject.optString("ZE_price"));
		}else if(!"0".equals(TravelOptions.formatTenth(jsonObject.optString("ZY_price")))&&!"".equals(TravelOptions.formatTenth(jsonObject.optString("ZY_price")))){
			seat[0] = "一等座";
			seat[1] = TravelOptions.formatTenth(jsonObject.optString("ZY_price"));
		}else if(!"0".equals(TravelOptions.formatTenth(jsonObject.optString("GR_Sprice")))&&!"".equals(TravelOptions.formatTenth(jsonObject.optString("GR_Sprice")))){
			seat[0] = "高软上";
			seat[1] = TravelOptions.formatTenth(jsonObject.optString("GR_Sprice"));
		}else if(!"0".equals(TravelOptions.formatTenth(jsonObject.optString("GR_Xprice")))&&!"".equals(TravelOptions.formatTenth(jsonObject.optString("GR_Xprice")))){
			seat[0] = "高软下";
			seat[1] = TravelOptions.formatTenth(jsonObject.optString("GR_Xprice"));
		}else if(!"0".equals(TravelOptions.formatTenth(jsonObject.optString("TZ_price")))&&!"".equals(TravelOptions.formatTenth(jsonObject.optString("TZ_price")))){
			seat[0] = "特等座";
			seat[1] = TravelOptions.formatTenth(jsonObject.optString("TZ_price"));
		}else if(!"0".equals(TravelOptions.formatTenth(jsonObject.optString("GG_price")))&&!"".equals(TravelOptions.formatTenth(jsonObject.optString("GG_price")))){
			seat[0] = "观光座";
			seat[1] = TravelOptions.formatTenth(jsonObject.optString("GG_price"));
		}else if(!"0".equals(TravelOptions.formatTenth(jsonObject.optString("YB_price")))&&!"".equals(TravelOptions.formatTenth(jsonObject.optString("YB_price")))){
			seat[0] = "一等包座";
			seat[1] = TravelOptions.formatTenth(jsonObject.optString("YB_price"));
		}else if(!"0".equals(TravelOptions.formatTenth(jsonObject.optString("SW_price")))&&!"".equals(TravelOptions.formatTenth(jsonObject.optString("SW_price")))){
			seat[0] = "商务座";
			seat[1] = TravelOptions.formatTenth(jsonObject.optString("SW_price"));
		}

		// When no seat class qualifies, both array slots stay null, so the price text is cleared
		// and the seat text is set to null.
		if(seat[1]==null)
			holder.priceView.setText("");
		else{
			// The currency sign sits in small tags, so Html.fromHtml renders it smaller than the
			// price that follows it.
			holder.priceView.setText(Html.fromHtml("<small>"+"\uffe5"+"</small>"+seat[1]));
		}
		holder.seatView.setText(seat[0]);
		//由于此接口的数据返回数据类型不统一，因此只能利用JSONObject中key值的包含关系来判断执行何种语句
		if (set.contains("from_station_name")) {
			holder.fromStationView.setText(jsonObject.optString("from_station_name"));
		} else {
			holder.fromStationView.setText(jsonObject.optString("start_station_name"));
		}
		if (set.contains("to_station_name")) {
			holder.toStationView.setText(jsonObject.optString("to_station_name"));
		} else {
			holder.toStationView.setText(jsonObject.optString("end_station_name"));
		}
		
		return v;
	}

	@Override
	public Filter getFilter() {
		// The filter is created lazily and then reused, so each adapter has one filter instance.
		if(null == filter){
			filter = new TrainListFilter(this);
		}
		return filter;
	}
	
}

/*
 * Shows lost-and-found reports from a JSON array through BaseJsonAdapter, which inflates the item
 * layout. bindItem maps each JSON object to the row's text fields, turning the numeric status into
 * a label and reformatting the train date.
 */
package com.just.kf.adapter;

import android.content.Context;

import com.just.adapter.BaseJsonAdapter;
import com.just.adapter.CommonViewHolder;
import com.just.kf.R;
import com.just.wxcsgd.util.DateUtil;

import java.util.Date;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

public final class LostAndFoundAdapter extends BaseJsonAdapter {

	public LostAndFoundAdapter(Context context, JSONArray data) {
        super(context, data,R.layout.item_lost_and_found);
	}

	@Override
	public final void onRefresh() {
		
	}

	@Override
	public final void bindItem(CommonViewHolder holder, Object object) {
		JSONObject jo = (JSONObject) object;
		
		holder.setText(R.id.tv_order_id, jo.optString("orderid"));
		
		// Status 1 reads 已领取 and 2 reads 已受理. 0, a missing value or any other number keeps the
		// default 未认领.
		String status = "未认领";
		int _integer_status = jo.optInt("status");
		if (1 == _integer_status) {
			status = "已领取";
		} else if(2 == _integer_status) {
			status = "已受理";
		}
		holder.setText(R.id.tv_status, status);
        
		// The parsed time is shown only as year, month and day.
		Date date = DateUtil.getDate("yyyy-MM-dd hh:mm:ss", jo.optString("train_date"));
		holder.setText(R.id.tv_train_date,  DateUtil.getFormatString("yyyy年MM月dd日", date));
		
		holder.setText(R.id.tv_call_zd, jo.optString("own_station"));
		holder.setText(R.id.tv_feature, jo.optString("feature"));
		holder.setText(R.id.tv_train_station, String.format("%s-%s", jo.optString("train_code"),jo.optString("station_name")));
		// Missing location falls back to "" before trimming, so trim never runs on null.
		holder.setText(R.id.tv_location, jo.optString("location","").trim());
	}
}

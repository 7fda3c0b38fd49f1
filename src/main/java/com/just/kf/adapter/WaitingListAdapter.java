/*
 * Lists waiting-room entries from a JSON array, alternating between two row layouts by position
 * parity and reusing rows through a holder kept in the view tag. Each row shows the fields C001,
 * C002, C003 and C007, plus the status, which is replaced by "--" when it is empty.
 */
package com.just.kf.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.just.kf.R;
import com.just.kf.holder.WaitingItemHolder;
import com.just.kf.util.TravelOptions;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

/**
 * 候车信息列表的适配器
 * 奇偶行使用不同的布局
 *
 */
public final class WaitingListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private JSONArray data;
	public WaitingListAdapter(Context context,JSONArray data){
		inflater = LayoutInflater.from(context);
		this.data = data;
	}
	
	public JSONArray getData(){
		return data;
	}
	
	@Override
	public int getCount() {
		return data.length();
	}

	@Override
	public Object getItem(int position) {
		return data.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Odd positions get type 0 and even positions get type 1, so position 3 uses
		// item_waitting_info and position 4 uses item_waitting_info2.
		return position%2==1?0:1;
	}

	@Override
	public int getViewTypeCount() {
		// Declaring two types makes the list recycle each layout only into rows of the same type,
		// so a convertView always matches the layout chosen below.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		int type = getItemViewType(position);
		WaitingItemHolder holder;
		if(null == v){
			holder = new WaitingItemHolder();
			//根据不同类型生成不同的View实例
			if(type==0){
				v = inflater.inflate(R.layout.item_waitting_info, null);
			}else if(type==1){
				v = inflater.inflate(R.layout.item_waitting_info2, null);
			}
			// Both layouts must contain these five ids, because the lookups are shared by the two
			// types.
			holder.textColumn1 = (TextView) v.findViewById(R.id.tv_train_code);
			holder.textColumn2 = (TextView) v.findViewById(R.id.tv_start_time);
			holder.textColumn3 = (TextView)v.findViewById(R.id.tv_arrive_time);
			holder.textColumn4 = (TextView)v.findViewById(R.id.tv_platform);
			holder.textColumn5 = (TextView)v.findViewById(R.id.tv_status);
			v.setTag(holder);
		}else{
			holder = (WaitingItemHolder) v.getTag();
		}
		JSONObject jsonObj = null;
		//获得数据
		jsonObj = (JSONObject) getItem(position);
		//设置车次
		holder.textColumn1.setText(TravelOptions.trimAfterSlash(jsonObj.optString("C001")));
		//设置内容
		holder.textColumn2.setText(jsonObj.optString("C002"));
		holder.textColumn3.setText(jsonObj.optString("C003"));
		holder.textColumn4.setText(jsonObj.optString("C007"));
		String status = jsonObj.optString("status");
		// Status is the only field with a fallback; the other columns show whatever optString
		// returns.
		if(TextUtils.isEmpty(status)){
			holder.textColumn5.setText("--");
		}else{
			holder.textColumn5.setText(status);
		}
		return v;
	}
}

/*
 * Filters the adapter's train array by a string of option flags and publishes the result back into
 * the adapter. On its first run it copies data into sourceData, so every later run starts from the
 * full unfiltered set. A '1' at index 0–2 selects train types, at 3–7 departure periods, and at
 * 8–12 arrival periods. A train passes only when its type, its departure time and its arrival time
 * each match a selected option. publishResults swaps adapter.data, sends a broadcast, then
 * notifies the list.
 */
package com.just.kf.adapter;

import android.content.Intent;
import android.widget.Filter;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

/**
 * 处理车次展示筛选的过滤器
 *
 */
final class TrainListFilter extends Filter{

	private final TrainListAdapter adapter;
	
	TrainListFilter(TrainListAdapter adapter){
		this.adapter = adapter;
	}
	/**
	 * 筛选过滤部分
	 */
	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults results = new FilterResults();
		try{
			// Copying through toString and parsing it again gives a separate array, so the later
			// replacement of adapter.data leaves the source intact.
			if(null == adapter.sourceData){
				synchronized(adapter.filterLock){
					adapter.sourceData = new JSONArray(adapter.data.toString());
				}
			}

			// A constraint that allows every type, every departure and every arrival skips the
			// loop and returns the source array itself. A non-empty constraint is read up to index
			// 12, so it needs at least 13 characters.
			if(null == constraint || constraint.length() == 0 ||(constraint.charAt(0)=='1'&&constraint.charAt(3)=='1'&&constraint.charAt(8)=='1')){
				results.values = adapter.sourceData;
				results.count = adapter.sourceData.length();
			}else{
				//开始满足筛选的车次
				JSONArray values = new JSONArray();
				int count = adapter.sourceData.length();
				boolean condition1 = false ,condition2 = false;
				if(count > 0){//先判断车次集合有无数据
					// Which arrival key to read is decided from the first record only and then
					// applied to all of them; when neither key exists, arrival is taken as "0000".
					condition1 = adapter.sourceData.getJSONObject(0).keySet().contains("arrive_time");
					condition2 = adapter.sourceData.getJSONObject(0).keySet().contains("end_time");
				}
				for(int i = 0;i < count;i++){
					JSONObject obj = adapter.sourceData.optJSONObject(i);
					boolean result1 = false;
					boolean result2 = false;
					String trainCodeStr = obj.optString("station_train_code");
					String startTime = obj.optString("start_time");
					//没有到达时间字段时按0000处理
					String endTime = "0000";
					if(condition1){
						endTime = obj.optString("arrive_time");
					}else if(condition2){
						endTime = obj.optString("end_time");
					}
					//车次类型筛选：第0位为全部，第1位为GDC字头，第2位为ZKTL及数字字头
					if(constraint.charAt(0)=='1'||((constraint.charAt(1)=='1'&&trainCodeStr.matches("^[GDC]\\w*"))||(constraint.charAt(2)=='1'&&trainCodeStr.matches("^[ZKTL0-9]\\w*")))){
						//出发时间筛选：第3位为全部，第4~7位为各时段
						result1 = (constraint.charAt(3)=='1'||
							(constraint.charAt(4)=='1'&&startTime.compareTo("0000")>=0&&startTime.compareTo("0600")<=0)||
							(constraint.charAt(5)=='1'&&startTime.compareTo("0600")>0&&startTime.compareTo("1200")<=0)||
							(constraint.charAt(6)=='1'&&startTime.compareTo("1200")>0&&startTime.compareTo("1800")<=0)||
							(constraint.charAt(7)=='1'&&startTime.compareTo("1800")>0&&startTime.compareTo("2400")<=0));
						//到达时间筛选：第8位为全部，第9~12位为各时段
						result2 = (constraint.charAt(8)=='1'||
								(constraint.charAt(9)=='1'&&endTime.compareTo("0000")>=0&&endTime.compareTo("0600")<=0)||
								(constraint.charAt(10)=='1'&&endTime.compareTo("0600")>0&&endTime.compareTo("1200")<=0)||
								(constraint.charAt(11)=='1'&&endTime.compareTo("1200")>0&&endTime.compareTo("1800")<=0)||
								(constraint.charAt(12)=='1'&&endTime.compareTo("1800")>0&&endTime.compareTo("2400")<=0));
					}
					// Both results start false, so a train whose type is not selected is dropped
					// without checking its times. Times are compared as strings, so "0600" falls
					// in the first period; for example, a start of "0830" passes when flag 5 is
					// set.
					if(result1&&result2){
						values.put(obj);
					}
				}
				results.values = values;
				results.count = values.length();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return results;
	}

	/**
	 * 过滤结果
	 * 参数1：筛选条件
	 * 参数2：执行筛选过程中的结果，包含符合条件的车次数据
	 */
	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		// Only the shown array is replaced; sourceData is unchanged, so the next filter still sees
		// every train.
		adapter.data = (JSONArray) results.values;
		Intent intent = new Intent();
		// The broadcast for this action goes out before the list is redrawn.
		intent.setAction("com.just.kf.recevier.action.filter.result");
		adapter.inflater.getContext().sendBroadcast(intent);
		
		// An empty result invalidates the data set instead of only reporting a change.
		if (results.count > 0) {
			adapter.notifyDataSetChanged();
		}else{
			adapter.notifyDataSetInvalidated();
		}
	}
}

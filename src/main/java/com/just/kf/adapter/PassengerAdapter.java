/*
 * Shows a list of passenger service orders from a JSON array. getView inflates a row once, stores
 * its seven text views in a holder on the view's tag, and on each bind fills them from the item's
 * fields. The status text and colour are set in both branches so recycled rows never keep stale
 * values.
 */
package com.just.kf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.just.kf.R;
import com.just.kf.holder.PassengerViewHolder;
import com.just.wxcsgd.util.DateUtil;

import java.util.Date;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

/**
 * @类型名称 PassengerAdapter
 * @描述 乘车人列表适配器
 */
public final class PassengerAdapter extends BaseAdapter
{
  private LayoutInflater inflater = null;
  private JSONArray data = null;   //乘车人列表
  
  /**
   * @方法名称 PassengerAdapter
   * @描述 构造方法
   */
  public PassengerAdapter(Context mContext, JSONArray jsonArray)
  {
    data = jsonArray;
    inflater = LayoutInflater.from(mContext);
  }

  // ===========================================================
  // Methods
  // ===========================================================
  
  public JSONArray getData(){
    // Gives callers the same array the adapter reads, so changes made through it appear after the
    // list refreshes.
    return data;
  }
  
  @Override
  public int getCount()
  {
    return data.length();
  }

  @Override
  public Object getItem(int position)
  {
    return data.optJSONObject(position);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    // Uses getItem and casts, so every element must be a JSON object.
    JSONObject jo = (JSONObject)getItem(position);
    PassengerViewHolder holder = null;
    if (null == convertView)
    {
      holder = new PassengerViewHolder();
      convertView = inflater.inflate(R.layout.item_import_passenger, null);
      holder.serviceType = (TextView) convertView.findViewById(R.id.tv_service_type);    //业务类型
      holder.trainDate = (TextView) convertView.findViewById(R.id.tv_train_date);      //乘车时间
      holder.trainCode = (TextView) convertView.findViewById(R.id.tv_train_code);      //车次
      holder.fromToStation = (TextView) convertView.findViewById(R.id.tv_from_to_station); //乘车站点
      holder.serviceTarget = (TextView) convertView.findViewById(R.id.tv_service_target);  //关爱对象
      holder.seat = (TextView) convertView.findViewById(R.id.tv_seat);            //座位
      holder.status = (TextView) convertView.findViewById(R.id.tv_status);          //订单状态
      convertView.setTag(holder);
    }
    else
    {
      holder = (PassengerViewHolder) convertView.getTag();
    }
    holder.serviceType.setText(jo.optString("ctype"));
    // time_on is parsed as a full timestamp and shown through DateUtil.getYYYYMMDD_EEE.
    Date d = DateUtil.getDate("yyyy-MM-dd HH:mm:ss", jo.optString("time_on"));
    holder.trainDate.setText(DateUtil.getYYYYMMDD_EEE(d));
    holder.trainCode.setText(jo.optString("train_num"));
    // Joins the boarding and second station with a dash, for example "A-B" for station_on "A" and
    // station_up "B".
    holder.fromToStation.setText(String.format("%s-%s", jo.optString("station_on"), jo.optString("station_up")));
    holder.serviceTarget.setText(jo.optString("special_type"));
    // Builds car and seat text, for example "5车12号" from car_num "5" and seat_no "12".
    holder.seat.setText(jo.optString("car_num") + "车" +jo.optString("seat_no") + "号");
    // Status 0 shows 已受理 in red and every other value shows 待受理 in blue. optInt returns 0 for a
    // missing status, so a missing status also reads 已受理.
    if(jo.optInt("status") == 0) {  //订单状态分为已受理和待受理
      holder.status.setText("已受理");
      // The colour is read through the inflater's context, because the adapter keeps no context
      // field of its own.
      holder.status.setTextColor(inflater.getContext().getResources().getColor(R.color.red));
    } else {
      holder.status.setText("待受理");
      holder.status.setTextColor(inflater.getContext().getResources().getColor(R.color.blue));
    }
    return convertView;
  }
}

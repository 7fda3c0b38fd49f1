/*
 * Lists the station replies to a complaint from a JSON array. getView inflates a row once, keeps
 * its views in a holder stored as the tag, and on each bind sets a status icon, the worker id, the
 * reply text and a formatted time.
 */
package com.just.kf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.just.basicframework.ui.JustifyTextView;
import com.just.kf.R;
import com.just.kf.holder.ComplaintStationReplyViewHolder;
import com.just.wxcsgd.util.DateUtil;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

/**
 * @类型名称 ComplaintStationReplyAdapter
 * @描述 投诉车站回复列表适配器
 */
public final class ComplaintStationReplyAdapter extends BaseAdapter
{
  private Context context;
  private JSONArray data = null;
  private LayoutInflater inflater = null;

  /**
   * @方法名称 ComplaintStationReplyAdapter
   * @描述 构造方法
   */
  public ComplaintStationReplyAdapter(Context mContext, JSONArray jsonArray)
  {
    context = mContext;
    data = jsonArray;
    inflater = LayoutInflater.from(mContext);
  }

  // ===========================================================
  // Methods
  // ===========================================================
  @Override
  public int getCount()
  { 
    // The array must be non-null, because length is called on it directly.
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
    // The item is fetched by position with optJSONObject, so the array is expected to hold JSON
    // objects at every index.
    JSONObject jsonData = data.optJSONObject(position);
    ComplaintStationReplyViewHolder holder = null;
      // A new row is inflated only when the list has no view to recycle. A reused view keeps its
      // holder in the tag.
      if(null == convertView) {
        holder = new ComplaintStationReplyViewHolder();
        convertView = inflater.inflate(R.layout.item_complaint_station_reply, null);
        holder.icon = (ImageView)convertView.findViewById(R.id.ivStationType);
        holder.textTitle = (TextView)convertView.findViewById(R.id.tvCustomNum);
        holder.textSubtitle = (TextView)convertView.findViewById(R.id.tvDateTime);
        holder.textValue = (JustifyTextView)convertView.findViewById(R.id.tvReplyContent);
        convertView.setTag(holder);
      } else {
        holder = (ComplaintStationReplyViewHolder)convertView.getTag();
      }
      // Status 0 shows the complete icon and 1 shows the running icon. Any other value sets no
      // icon, so a recycled row keeps whatever icon it had before.
      int status = jsonData.optInt("status");
      if (status == 0) {
        holder.icon.setImageResource(R.drawable.ic_complaint_station_reply_complete);
      } else if (status == 1) {
        holder.icon.setImageResource(R.drawable.ic_complaint_station_reply_running);
      }
      // optInt returns 0 when workerid is missing, so such a row shows "0".
      holder.textTitle.setText(String.valueOf(jsonData.optInt("workerid")));
      // The reply text goes into a JustifyTextView, which lays it out justified across the row
      // width.
      holder.textValue.setText(jsonData.optString("telnote"));

      // The "HH" pattern gives a 24-hour clock, so 14:05 displays as "14:05".
      String date = DateUtil.getFormatString("MM-dd HH:mm", DateUtil.getDate(
          "yyyy-MM-dd HH:mm:ss", jsonData.optString("stamptime")));
      holder.textSubtitle.setText(date);
    return convertView;
  }
}

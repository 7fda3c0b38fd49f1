/*
 * Shows a news list from a JSON array, one row per item with a title and publish date. getView
 * keeps the row's views in a holder stored as the tag. A "new" icon appears when the publish date,
 * formatted as a day, matches today's date in the same format.
 */
package com.just.kf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.just.kf.R;
import com.just.kf.holder.NewsViewHolder;
import com.just.wxcsgd.util.DateUtil;

import java.util.Date;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

/**
 * @类型名称 NewsAdapter
 * @描述 新闻列表适配器
 */
public final class NewsAdapter extends BaseAdapter
{
  private LayoutInflater inflater = null;
  private JSONArray data = null;

  /**
   * @方法名称 NewsAdapter
   * @描述 构造方法
   */
  public NewsAdapter(Context mContext, JSONArray jsonArray)
  {
    super();
    data = jsonArray;
    inflater = LayoutInflater.from(mContext);
  }

  /**
   * Gives callers the same array the adapter reads, so they can change it in place and then
   * refresh the list.
   */
  public JSONArray getData(){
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
    JSONObject jo = data.optJSONObject(position);
    return jo;
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    JSONObject jo = data.optJSONObject(position);
    NewsViewHolder holder = null;
    if (null == convertView)
    {
      holder = new NewsViewHolder();
      convertView = inflater.inflate(R.layout.item_news, null);
      holder.newIcon = (ImageView) convertView.findViewById(R.id.ic_new);    //是否是最新信息
      holder.publishTime = (TextView) convertView.findViewById(R.id.tv_public_time);    //信息发布时间
      holder.title = (TextView) convertView.findViewById(R.id.tv_title);         //信息标题显示
      convertView.setTag(holder);
    }
    else
    {
      holder = (NewsViewHolder) convertView.getTag();
    }
    
    String dbTime = jo.optString("publish_time");
    // The publish time is cut down to year, month and day, and the same string is later compared
    // against today.
    String strCreateTime = DateUtil.getFormatString("yyyy年MM月dd日", DateUtil.getDate("yyyy-MM-dd hh:mm:ss", dbTime));
    holder.publishTime.setText(strCreateTime);
    holder.title.setText(jo.optString("title"));

    Date today = new Date();
    // The icon appears when both formatted day strings are equal, whatever the hour. Any other
    // date, including one that formats differently, hides it.
    if(DateUtil.getFormatString("yyyy年MM月dd日", today).equals(strCreateTime))
      {
          holder.newIcon.setVisibility(View.VISIBLE);
      }
    else
      {
          // Hiding the icon explicitly is needed because a recycled row may have had it visible
          // for a previous item.
          holder.newIcon.setVisibility(View.GONE);
      }
    
    return convertView;
  }
}

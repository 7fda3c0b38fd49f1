/*
 * Feeds an endless banner: every position wraps modulo loopCount, the larger of the network item
 * count and the local image count. getItem returns the network item for a slot, or nullItem once a
 * shorter network list runs out. getView shows the local image for the slot, then lets AQuery load
 * any imgurl over it.
 */
package com.just.kf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.BitmapAjaxCallback;
import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

public final class BannerAdapter extends BaseAdapter {
	/**
	 * 广告循环的总数
	 */
	private int loopCount;
	/**
	 * 网络获取的广告栏图片地址Array.
	 */
	private JSONArray items;
	/**
	 * 默认在本地出现的广告图片.
	 */
	private int[] imageResIds = null;
	/**
	 * 本地广告图片数量
	 */
	private int imageCount;
	/**
	 * 数据条数
	 */
	private int dataCount;
	private JSONObject nullItem; // 如果网络请求无广告图片,添加无图片标记.
	
	private int screenWidth; // 屏幕宽度
	
	private Context context;
	
	public BannerAdapter(Context context, JSONArray items, int[] imgResIdArr) {
		this.context = context;
		this.items = items;
		this.imageResIds = imgResIdArr;
		this.imageCount = imgResIdArr == null ? 0 : imgResIdArr.length;
		this.dataCount = items == null ? 0 : items.length();
		// Example: 2 network items and 3 local images give loopCount 3. Position 5 wraps to 2,
		// which is past the network data, so it yields nullItem and local image index 2.
		this.loopCount = dataCount >= imageCount ? dataCount : imageCount;
		
		this.nullItem = new JSONObject();
		// The null_item key marks the filler object; getView checks for it and skips the remote
		// load.
		this.nullItem.putOpt("null_item", "1"); 
		
		this.screenWidth = AndroidUtil.getScreenWidth(context);
	}

	@Override
	public int getCount() {
		// Reported as unbounded so the list never reaches an end; every position-based lookup
		// wraps with % loopCount.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// 网络数据少于本地图片数量时，不足部分以无图片标记补齐
		return dataCount >= imageCount ? 
				items.optJSONObject(position % loopCount) : 
					dataCount > position % loopCount ? 
					items.optJSONObject(position % loopCount) : 
						nullItem;
	}

	@Override
	public long getItemId(int position) {
		return position % loopCount;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BannerViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new BannerViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.item_ad_image, parent, false);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_ad_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (BannerViewHolder) convertView.getTag();
		}
		viewHolder.position = position % loopCount;
		// 广告图片对象
		JSONObject obj = (JSONObject) getItem(position);
		// 本地默认占位图片.
		int defaultResId = imageCount > 0 ? imageResIds[position % imageCount] : 0;
		// Set on every bind so a recycled view does not keep the previous slot's picture; with no
		// local images the id is 0, which is also passed to AQuery as the fallback.
		viewHolder.imageView.setImageResource(defaultResId);
		if (obj != null && !obj.has("null_item") && obj.has("imgurl")) {
			// Given a callback: the served AQuery 0.25.9 throws on the form without one (its cache policy
			// is unset until a call ends); the plain callback shows the image or the fallback the same way.
			new AQuery(viewHolder.imageView).image(obj.optString("imgurl"), true, true, screenWidth, defaultResId, new BitmapAjaxCallback());
		}
		return convertView;
	}

}

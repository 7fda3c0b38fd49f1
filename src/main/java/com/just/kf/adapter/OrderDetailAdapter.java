/*
 * Shows the products of one order as rows: name, type, price with a small currency sign, count
 * joined to its unit, and a logo. Rows reuse views through an OrderDetailViewHolder stored in the
 * view tag. Each logo is fetched by AQuery and drawn by RoundedLogoCallback as a rounded-corner
 * background.
 */
package com.just.kf.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;
import com.just.kf.holder.OrderDetailViewHolder;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

public final class OrderDetailAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;

	private JSONArray products = null;

	private int logoSize = 0;

	public OrderDetailAdapter(Context context, JSONArray products) {
		this.products = products;
		mInflater = LayoutInflater.from(context);
		// Passed to AQuery as the target width, so the logo is downsampled to this size; the value
		// comes from AndroidUtil.dip2px(54).
		logoSize = AndroidUtil.dip2px(54.0F);
	}

	@Override
	public final int getCount() {
		return products.length();
	}

	@Override
	public final Object getItem(int position) {
		return products.optJSONObject(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		OrderDetailViewHolder holder = null;
		JSONObject obj = products.optJSONObject(position);
		if (convertView == null) {
			holder = new OrderDetailViewHolder();
			convertView = mInflater.inflate(R.layout.item_product_submit_order_detail_show, null);
			holder.logo = (ImageView) convertView.findViewById(R.id.iv_logo);
			holder.name = (TextView) convertView.findViewById(R.id.tv_product_name);
			holder.type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.countAndUnit = (TextView) convertView.findViewById(R.id.tv_count_and_unit);
			holder.price = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (OrderDetailViewHolder) convertView.getTag();
		}

		holder.name.setText(obj.optString("name"));
		// The ￥ sign is wrapped in small so Html.fromHtml renders it smaller than the amount;
		// price 12.5 shows a small ￥ followed by 12.5.
		String priceHtml = "<small>￥</small>" + obj.optString("price");
		holder.price.setText(Html.fromHtml(priceHtml));
		holder.type.setText(obj.optString("type"));
		// An int plus a string concatenates, so count 2 with unit_name 份 shows 2份.
		holder.countAndUnit.setText(obj.optInt("count") + obj.optString("unit_name"));
		// Memory and file caches are on and the fallback id is 0; the callback, not AQuery's
		// default handling, puts the bitmap on the view.
		new AQuery(holder.logo).image(obj.getString("logo_url"), true, true, logoSize, 0, new RoundedLogoCallback(this));

		return convertView;
	}
}

/*
 * Lists menu products with name, description, price, comment and praise counts, a rounded logo and
 * a cart button, reusing rows through a ProductViewHolder kept in the view tag. Cart clicks go to
 * the hosting context as its OnClickListener, and the button's tag carries the holder with the
 * bound row position. getFilter hands out one lazily built TypeFilter bound to this adapter, while
 * getCount, getItem and getView read the products array.
 */
package com.just.kf.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;
import com.just.kf.holder.ProductViewHolder;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

public final class ProductListAdapter extends BaseAdapter implements Filterable {
	private LayoutInflater inflater = null;

	JSONArray products = null;
	JSONArray filteredProducts;
	Object filterLock = new Object();

	private TypeFilter productFilter;

	private int logoSize = 0;

	private Context context;
	
	public ProductListAdapter(Context context, JSONArray products) {
		this.context = context;
		this.products = products;
		inflater = LayoutInflater.from(context);
		logoSize = AndroidUtil.dip2px(72.0F);
	}	

	public final JSONArray getProducts() {
		return products;
	}
	
	@Override
	public final int getCount() {
		return products.length();
	}

	@Override
	public final Filter getFilter() {
		// Created on the first request and reused on later calls.
		if (productFilter == null)
			productFilter = new TypeFilter(ProductListAdapter.this);
		return productFilter;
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
		ProductViewHolder holder = null;
		JSONObject obj = products.optJSONObject(position);

		if (convertView == null) {
			holder = new ProductViewHolder();
			convertView = inflater.inflate(R.layout.item_order_meal_product_list, null);
			holder.logo = (ImageView) convertView.findViewById(R.id.iv_logo);
			holder.name = (TextView) convertView.findViewById(R.id.tv_product_name);
			holder.descr = (TextView) convertView.findViewById(R.id.tv_product_descr);
			holder.price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.comment = (TextView) convertView.findViewById(R.id.tv_comment);
			holder.recommend = (TextView) convertView.findViewById(R.id.tv_recommend);

			holder.cartButton = (Button) convertView.findViewById(R.id.iv_shop_cart);

			// The context passed to the constructor must implement View.OnClickListener, or this
			// cast fails when the first row is inflated.
			holder.cartButton.setOnClickListener((View.OnClickListener) context);
			holder.cartButton.setTag(holder);
			convertView.setTag(holder);
		} else {
			holder = (ProductViewHolder) convertView.getTag();
		}
		// Updated on every bind, recycled rows included, so the holder in the button tag names the
		// row now shown.
		holder.position = position;

		holder.name.setText(obj.optString("name"));
		String descr = obj.optString("describe", "");
		// An absent or empty describe falls back to a placeholder text.
		holder.descr.setText(descr.length() == 0 ? "暂无介绍......" : descr);

		String priceHtml = "<small>￥</small>" + obj.optString("price");
		holder.price.setText(Html.fromHtml(priceHtml));
		holder.comment.setText(String.valueOf(obj.optInt("comment_count")));
		holder.recommend.setText(String.valueOf(obj.optInt("praise_count")));
		
		AQuery aq = new AQuery(holder.logo);
		// The default food picture is set as the background first; ProductLogoCallback replaces
		// that background when the logo arrives.
		holder.logo.setBackgroundResource(R.drawable.ic_default_small_food);
		// AQuery downsamples to logoSize, from dip2px(72) in the constructor, and caches in memory
		// and on file.
		aq.image(obj.getString("logo_url"), true, true, logoSize, 0, new ProductLogoCallback(this));

		return convertView;
	}
}

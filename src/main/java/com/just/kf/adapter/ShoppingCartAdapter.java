/*
 * Adapts a JSON array of shopping-cart entries to slide-able list rows. Each row's view and
 * ShoppingCartViewHolder come from the BaseSlideAdapter base class through getItemLayoutRes and
 * getSlideViewHolder. getView then fills in name, price, type, count and the logo. It also wires
 * the first slide button to a DeleteClickListener for that position. Positions are indexes into
 * the array, and the array handed to the constructor is the one exposed by getItems.
 */
package com.just.kf.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.just.basicframework.adapter.BaseSlideAdapter;
import com.just.basicframework.holder.SlideViewHolder;
import com.just.basicframework.widget.listview.SlideView;
import com.just.kf.R;
import com.just.kf.holder.ShoppingCartViewHolder;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

public final class ShoppingCartAdapter extends BaseSlideAdapter {

	private LayoutInflater inflater = null;
	private JSONArray items = null;

	public ShoppingCartAdapter(Context context, JSONArray items) {
		super(context);
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	public JSONArray getItems() {
		return this.items;
	}

	public int getCount() {
		return this.items.length();
	}

	public Object getItem(int position) {
		return this.items.optJSONObject(position);
	}

	public long getItemId(int position) {
		return position;
	}

	protected int getItemLayoutRes() {
		return R.layout.item_shopping_cart;
	}

	protected SlideViewHolder getSlideViewHolder(final SlideView slideView) {
		SlideViewHolder holder = new ShoppingCartViewHolder(slideView);
		return holder;
	}

	public View getView(final int position, View convertView, final ViewGroup parent) {
		final JSONObject shoppingCart = (JSONObject) this.items.optJSONObject(position);
		// The base class inflates or reuses the slide view and stores the holder built by
		// getSlideViewHolder as its tag, which the next line reads back.
		SlideView slideView = (SlideView)super.getView(position, convertView, parent);
		final ShoppingCartViewHolder holder = (ShoppingCartViewHolder) slideView.getTag();
		slideView.setButton1Text("删除");
		holder.button1.setOnClickListener(new DeleteClickListener(this, slideView, holder, parent, position));
		holder.nameText.setText(shoppingCart.optString("name"));
		// The price is prefixed with a small-text yuan sign rendered through Html.fromHtml, so a
		// price of "12.5" shows as a small ￥ before 12.5.
		holder.priceText.setText(Html.fromHtml("<small>￥</small>" + shoppingCart.optString("price")));
		holder.typeText.setText(shoppingCart.optString("type"));
		// The count and unit are joined with no space. A count of 3 with unit "box" shows "3box",
		// and a missing count shows as 0.
		holder.countText.setText(shoppingCart.optInt("count") + shoppingCart.optString("unit_name"));
    	// AQuery loads the logo with memory and file caching on, no target width and no fallback
    	// image. LogoImageCallback then applies the rounded-corner background instead of the
    	// default image set.
    	new AQuery(holder.logoImage).image(shoppingCart.getString("logo_url"), true, true, 0, 0, new LogoImageCallback(this));
		return slideView;
	}

}

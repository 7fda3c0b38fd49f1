/*
 * Manages a bottom-anchored shopping cart dialog over a JSONArray of product objects, each with
 * productid, price and count. setItems also stores the array in a static field, so getCartCount
 * reads the cart last set on any instance. The dialog, list and adapter are built lazily by
 * getDialog. refresh updates the list and total only after that. Clearing, swipe-deleting and
 * paying change the items and then notify the ShoppingCartCallback. Deleting the last item also
 * closes the dialog.
 */
package com.just.kf.util;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.just.basicframework.widget.listview.ListViewCompat;
import com.just.kf.R;
import com.just.kf.adapter.ShoppingCartAdapter;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

/**
 * 购物车：商品列表（每项带数量count、单价price），加入同一商品时数量加一；
 * 从屏幕底部弹出，可左滑删除、清空、去结算，结果通过ShoppingCartCallback告诉页面。
 * 列表与应用全局的购物车共用（setItems），所以不同页面看到的是同一个购物车。
 */
public final class ShoppingCartDialog implements View.OnClickListener,
		ListViewCompat.OnButtonClickListener {

	/** 当前购物车商品，getCartCount按它计数 */
	private static JSONArray cartItems;

	private final Activity activity;
	private JSONArray items = new JSONArray();
	private ShoppingCartCallback callback;

	private Dialog dialog;
	private ListViewCompat listView;
	private TextView totalText;
	private ShoppingCartAdapter adapter;

	public ShoppingCartDialog(Activity activity) {
		this.activity = activity;
	}

	public void setItems(JSONArray items) {
		this.items = items != null ? items : new JSONArray();
		// The static and instance fields point to the same array, so later adds and removes show
		// up in getCartCount.
		cartItems = this.items;
		// Once the dialog exists, a new adapter is bound to the new array. Before that, getDialog
		// builds it from items later.
		if (adapter != null) {
			adapter = new ShoppingCartAdapter(activity, this.items);
			listView.setAdapter(adapter);
			refresh();
		}
	}

	public void setCallback(ShoppingCartCallback callback) {
		this.callback = callback;
	}

	/** 购物车里商品的总份数 */
	public static int getCartCount() {
		JSONArray list = cartItems;
		if (list == null) {
			return 0;
		}
		int count = 0;
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.optJSONObject(i);
			if (item != null) {
				// Items without a count add 0.
				count += item.optInt("count");
			}
		}
		return count;
	}

	/** 总价：单价×数量之和 */
	public float getTotalPrice() {
		float total = 0;
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			if (item != null) {
				// Price is stored as a string and parsed. Example: price "12.5" ×2 plus "3" ×1
				// gives 28.0.
				total += Float.valueOf(item.optString("price", "0")) * item.optInt("count");
			}
		}
		return total;
	}

	/**
	 * 加入一份商品：同一productid的商品已在车里就数量加一，否则加入一份副本（count为1）。
	 */
	public void addItem(JSONObject product) {
		long productId = product.optLong("productid");
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			if (item != null && item.optLong("productid") == productId) {
				// A duplicate productid raises the existing count instead of adding a second row.
				item.put("count", item.optInt("count") + 1);
				refresh();
				return;
			}
		}
		// The product is copied through its JSON text, so the count field is never added to the
		// caller's object.
		JSONObject item = new JSONObject(product.toString());
		item.put("count", 1);
		items.put(item);
		refresh();
	}

	/** 弹出框，第一次调用时创建 */
	public Dialog getDialog() {
		// Built once and reused. Later calls return the same dialog and views.
		if (dialog == null) {
			dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.widgets_shopping_cart_dlg);
			dialog.setCanceledOnTouchOutside(true);
			Window window = dialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			// Full width and content height at the bottom make it slide up as a sheet.
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			listView = (ListViewCompat) dialog.findViewById(R.id.widgets_cart_list);
			// The cart list is finite, so load-more paging is turned off.
			listView.setEnableLoadMore(false);
			listView.setOnButtonClickListener(this);
			totalText = (TextView) dialog.findViewById(R.id.widgets_cart_total);
			dialog.findViewById(R.id.widgets_cart_clear).setOnClickListener(this);
			dialog.findViewById(R.id.widgets_cart_pay).setOnClickListener(this);
			adapter = new ShoppingCartAdapter(activity, items);
			listView.setAdapter(adapter);
			// The total text is set before first display.
			refresh();
		}
		return dialog;
	}

	public void show() {
		getDialog();
		// Items may have changed since the dialog was built, so the list and total are refreshed
		// again.
		refresh();
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void refresh() {
		// The adapter exists only after getDialog, and totalText is set at the same time, so both
		// are ready here.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			totalText.setText(Html.fromHtml("合计：<small>￥</small>" + getTotalPrice()));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.widgets_cart_clear) {
			// The callback runs after the list is emptied and the dialog closed.
			items.clear();
			refresh();
			dismiss();
			if (callback != null) {
				callback.onClear();
			}
		} else if (v.getId() == R.id.widgets_cart_pay) {
			if (callback != null) {
				// Paying only notifies the callback. The cart and dialog are left as they are.
				callback.onPay();
			}
		}
	}

	/** 左滑后的“删除” */
	@Override
	public void onButton1Click(View view, int position) {
		// Positions outside the array are ignored, so a stale swipe cannot remove the wrong item.
		if (position >= 0 && position < items.length()) {
			items.remove(position);
			refresh();
			if (items.length() == 0) {
				// Removing the last item closes the dialog as well, before the callback runs.
				dismiss();
			}
			if (callback != null) {
				callback.onItemRemoved();
			}
		}
	}

	@Override
	public void onButton2Click(View view, int position) {
	}
}

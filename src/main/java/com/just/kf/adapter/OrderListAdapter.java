/*
 * Binds each order JSON object to one row of item_order_meal, reusing row views through an
 * OrderViewHolder kept in the view tag. Each bind rewrites every field: order id, the train date
 * reformatted from yyyyMMdd, colored process and pay status texts, total count and price, and a
 * train, carriage and berth line. getCount and getItem read the orders array on each call, so
 * changes made to the array returned by getOrders show once the list is notified.
 */
package com.just.kf.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.just.kf.R;
import com.just.kf.holder.OrderViewHolder;
import com.just.wxcsgd.util.DateUtil;

import java.util.Date;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

public final class OrderListAdapter extends BaseAdapter {
	private JSONArray orders = null;
	private LayoutInflater inflater;
	private Context context;

	public OrderListAdapter(Context context, JSONArray orders) {
		this.orders = orders;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public final JSONArray getOrders() {
		return orders;
	}

	@Override
	public final int getCount() {
		return orders.length();
	}

	@Override
	public final Object getItem(int i) {
		return orders.optJSONObject(i);
	}

	@Override
	public final long getItemId(int i) {
		return i;
	}

	@Override
	public final View getView(int i, View convertView, ViewGroup parent) {
		OrderViewHolder viewHolder = null;
		JSONObject orderInformation = (JSONObject) getItem(i);
		// Views are looked up once per inflated row and cached in the holder; recycled rows take
		// them back from the tag.
		if (convertView == null) {
			viewHolder = new OrderViewHolder();

			convertView = inflater.inflate(R.layout.item_order_meal, null);
			viewHolder.orderId = (TextView) convertView.findViewById(R.id.tv_order_id);
			viewHolder.trainDate = (TextView) convertView.findViewById(R.id.tv_train_date);
			viewHolder.processResult = (TextView) convertView.findViewById(R.id.tv_process_result);
			viewHolder.payStatus = (TextView) convertView.findViewById(R.id.tv_pay_status);
			viewHolder.trainInfo = (TextView) convertView.findViewById(R.id.tv_train_info);
			viewHolder.price = (TextView) convertView.findViewById(R.id.tv_price);
			viewHolder.count = (TextView) convertView.findViewById(R.id.tv_count);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (OrderViewHolder) convertView.getTag();
		}

		viewHolder.orderId.setText(orderInformation.optString("orderid"));
		// train_date is parsed with the yyyyMMdd pattern and written back with year, month and day
		// unit characters; DateUtil does both steps.
		String trainDateStr = orderInformation.optString("train_date");
		Date dateTrainDate = DateUtil.getDate("yyyyMMdd", trainDateStr);
		trainDateStr = DateUtil.getFormatString("yyyy年MM月dd日", dateTrainDate);
		viewHolder.trainDate.setText(trainDateStr);
		// Only 0 counts as not yet accepted (blue); any other value shows as accepted in red. Both
		// branches set the text and the color because the row may be recycled from another order.
		if (orderInformation.optInt("process_result") == 0) {
			viewHolder.processResult.setText("待受理");
			viewHolder.processResult.setTextColor(context.getResources().getColor(R.color.blue));
		} else {
			viewHolder.processResult.setText("已受理");
			viewHolder.processResult.setTextColor(context.getResources().getColor(R.color.red));
		}
		// Same rule as above: only 0 means unpaid, any other value means paid, and color is reset
		// on every bind.
		if (orderInformation.optInt("pay_result") == 0) {
			viewHolder.payStatus.setText("待支付");
			viewHolder.payStatus.setTextColor(context.getResources().getColor(R.color.blue));
		} else {
			viewHolder.payStatus.setText("已支付");
			viewHolder.payStatus.setTextColor(context.getResources().getColor(R.color.red));
		}

		int count = orderInformation.optInt("total_count");
		// total_count is read as an int, so a count of 3 shows as 3份.
		viewHolder.count.setText(String.format("%d份", count));
		String price = orderInformation.optString("total_price");
		viewHolder.price.setText(Html.fromHtml("<small>￥</small>" + price));

		String trainCode = orderInformation.optString("train_code");
		String boxno = orderInformation.optString("boxno");
		String bedno = orderInformation.optString("bedno");
		// For train_code G1, boxno 5 and bedno 12, the line reads G1-5车12号.
		viewHolder.trainInfo.setText(String.format("%s-%s车%s号", trainCode, boxno, bedno));

		return convertView;
	}
}

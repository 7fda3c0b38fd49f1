/*
 * Shows pick-up service orders as list rows built from a JSON array that the caller keeps and can
 * read back through getOrders. getView recycles rows through a holder stored as the view's tag,
 * then maps numeric order fields to fixed Chinese labels and colours for station type, processing
 * state and payment state. Each pay button is wired to the Context as click listener when its row
 * is inflated and tagged with the holder. The holder's position is updated on every bind so the
 * listener can find the order.
 */
package com.just.kf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.just.kf.R;
import com.just.kf.holder.RedHatServiceViewHolder;
import com.just.wxcsgd.util.DateUtil;

import java.util.Date;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

/**
 * 订单列表适配器
 *
 */
public final class RedHatServiceAdapter extends BaseAdapter {

	private JSONArray orders;
	private LayoutInflater inflater;
	private Context context;
	
	public RedHatServiceAdapter(Context context, JSONArray orderList) {
		super();
		this.orders = orderList;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public final JSONArray getOrders() {
		return orders;
	}

	@Override
	public final int getCount() {
		return orders.length();
	}

	@Override
	public final Object getItem(int index) {
		return orders.optJSONObject(index);
	}

	@Override
	public final long getItemId(int index) {
		return index;
	}
	
	@Override
	public final View getView(int index, View convertView, ViewGroup container) {

		JSONObject order = (JSONObject) getItem(index);
		RedHatServiceViewHolder holder = null;
		
		if (convertView == null) {
			holder = new RedHatServiceViewHolder();

			convertView = inflater.inflate(R.layout.item_red_hat_service, null);
			holder.tvOrderId = (TextView) convertView.findViewById(R.id.tv_order_id);
			holder.tvTrainDate = (TextView) convertView.findViewById(R.id.tv_train_date);
			holder.tvStationType = (TextView) convertView.findViewById(R.id.tv_station_type);
			holder.tvPickUpTime = (TextView) convertView.findViewById(R.id.tv_pick_up_time);
			holder.tvPickUpPlace = (TextView) convertView.findViewById(R.id.tv_pick_up_place);
			holder.tvBaggage = (TextView) convertView.findViewById(R.id.tv_baggage);
			holder.tvProcessResult = (TextView) convertView.findViewById(R.id.tv_process_result);
			holder.tvPayStatus = (TextView) convertView.findViewById(R.id.tv_pay_status);
			holder.btnPay = (Button) convertView.findViewById(R.id.btn_pay);
			// The Context passed to the constructor must implement View.OnClickListener, otherwise
			// this cast throws ClassCastException the first time a row is inflated.
			holder.btnPay.setOnClickListener((View.OnClickListener) context);
			holder.btnPay.setTag(holder);

			convertView.setTag(holder);
		} else {
			holder = (RedHatServiceViewHolder) convertView.getTag();
		}

		holder.tvOrderId.setText(order.optString("orderid"));
		// train_date arrives as compact digits in yyyyMMdd form and is re-rendered with year,
		// month and day characters between the parts.
		Date date = DateUtil.getDate("yyyyMMdd", order.optString("train_date"));
		holder.tvTrainDate.setText(DateUtil.getFormatString("yyyy年MM月dd日", date));
		// A typeid of 0, and also a missing typeid since optInt falls back to 0, labels the row
		// 进站; every other value gives 出站.
		String typeid = order.optInt("typeid") == 0 ? "进站" : "出站";
		holder.tvStationType.setText(order.optString("station_name") + "-" + typeid);

		// Both status checks treat 0 as the pending state shown in blue and any non-zero value as
		// the finished state shown in red.
		if (order.optInt("process_result") == 0) {
			holder.tvProcessResult.setText("待受理");
			holder.tvProcessResult.setTextColor(context.getResources().getColor(R.color.blue));
		} else {
			holder.tvProcessResult.setText("已受理");
			holder.tvProcessResult.setTextColor(context.getResources().getColor(R.color.red));
		}

		if (order.optInt("pay_result") == 0) {
			holder.tvPayStatus.setText("未支付");
			holder.tvPayStatus.setTextColor(context.getResources().getColor(R.color.blue));
			holder.btnPay.setVisibility(View.VISIBLE);
		} else {
			holder.tvPayStatus.setText("已支付");
			holder.tvPayStatus.setTextColor(context.getResources().getColor(R.color.red));
			holder.btnPay.setVisibility(View.GONE);
		}
		holder.btnPay.setVisibility(View.GONE);

		holder.tvPickUpTime.setText(order.optString("require_time"));
		holder.tvPickUpPlace.setText(order.optString("station_address"));
		holder.tvBaggage.setText(order.optString("baggage"));
		// position is refreshed on each bind because a recycled holder may have served another row
		// before.
		holder.position = index;

		return convertView;
	}
}

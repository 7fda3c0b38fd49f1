/*
 * Shows one meal-service order that arrives as a JSON string under "bk_json_obj_str" and fills the
 * header fields from it. After the header is filled, it submits an "a006_meal_query" request with
 * the user number and order id. The reply reaches onNetworkChanged, which either binds the
 * returned "list" array to the detail list or shows the server's info text as a toast. The raw
 * string is kept so onSaveInstanceState can store it under the same key, and a recreated activity
 * parses it again.
 */
package com.just.kf.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;
import com.just.kf.adapter.OrderDetailAdapter;
import com.just.kf.app.KFApplication;
import com.just.kf.net.RequestParams;
import com.just.kf.net.ResponseEvent;
import com.just.kf.net.request.ApiRequest;
import com.just.kf.net.request.RequestManager;
import com.just.kf.util.ToastManager;
import com.just.wxcsgd.message.ResponseMessage;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

/**
 * 套餐服务订单详情页面
 */
public class OrderMealOrderDetailActivity extends BasicSherlockActivity
		implements View.OnClickListener {
	private ImageView backButton;
	private TextView orderIdText;
	private TextView trainDateText;
	private TextView trainSeatText;
	private TextView orderStatusText;
	private TextView totalPriceText;
	private TextView orderTypeText;
	private TextView mobileText;
	private Button payButton;
	private ListView orderDetailList;

	/**
	 * Parsed form of orderJsonStr, built once in onContentCreated. Every header field reads it
	 * with opt* calls, so a missing key gives empty text or zero instead of throwing.
	 */
	private JSONObject orderJson;
	/**
	 * Raw order JSON. This string, not orderJson, is what gets saved and read back on recreation.
	 */
	private String orderJsonStr;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("bk_json_obj_str", orderJsonStr);
	}

	@Override
	protected final void onContentCreated(Bundle bundle) {
		super.onContentCreated(bundle);
		setContentView(R.layout.ac_order_meal_order_detai);
		// Looks the key up using both the restored bundle and the launching intent, so the same
		// line serves first launch and recreation.
		orderJsonStr = AndroidUtil.getString(bundle, getIntent(), "bk_json_obj_str");

		// A null or empty string shows a toast, finishes the page and returns before any view
		// lookup, so nothing below runs.
		if (TextUtils.isEmpty(orderJsonStr)) {
			ToastManager.getInstance().showMessage(OrderMealOrderDetailActivity.this, "没有订单详情信息，请重新查询数据，再重试");
			finish();
			return;
		} else {
			orderJson = new JSONObject(orderJsonStr);
		}
		this.orderIdText = (TextView) this.findViewById(R.id.tv_order_id);
		this.trainDateText = (TextView) this.findViewById(R.id.tv_train_date);
		this.trainSeatText = (TextView) this.findViewById(R.id.tv_train_seat);
		this.orderStatusText = (TextView) this
				.findViewById(R.id.tv_order_status);
		this.totalPriceText = (TextView) this.findViewById(R.id.tv_total_price);
		this.orderTypeText = (TextView) this.findViewById(R.id.tv_order_type);
		this.mobileText = (TextView) this.findViewById(R.id.tv_mobile);
		this.payButton = (Button) this.findViewById(R.id.btn_pay);
		this.orderDetailList = (ListView) this.findViewById(R.id.lv_order_detail);
		this.payButton.setOnClickListener(this);

		this.orderIdText.setText(orderJson.optString("orderid"));
		this.trainDateText.setText(orderJson.optString("train_date"));
		// Builds the seat text; for example, train_code "G1", boxno "5" and bedno "12" give
		// "G1-5车12号".
		this.trainSeatText.setText(String.format("%s-%s车%s号",
				orderJson.optString("train_code"),
				orderJson.optString("boxno"),
				orderJson.optString("bedno")));
		// optInt yields 0 for a missing key, so a missing status reads as pending. For example,
		// process_result 1 and pay_result 0 show "已受理|待支付".
		int processResult = orderJson.optInt("process_result");
		int payResult = orderJson.optInt("pay_result");
		this.orderStatusText.setText(String.format("%s|%s",
				(processResult == 0 ? "待受理" : "已受理"),
				(payResult == 0 ? "待支付" : "已支付")));
		// Html.fromHtml renders a small yen sign in front of the raw total_price text.
		this.totalPriceText.setText(Html.fromHtml("<small>￥</small>"
				+ orderJson.optString("total_price")));
		this.mobileText.setText(orderJson.optString("phone"));
		// Only the exact string "0" counts as a within-24-hours order. Any other value, including
		// a missing key (optString gives ""), shows the other label.
		this.orderTypeText.setText("0".equals(orderJson.optString("time_type")) ? "24小时内订单"
				: "24小时外订单");
		
		// Detail query keyed by the current user number and this order's id. Its reply is handled
		// in onNetworkChanged.
		JSONObject body = RequestParams
				.buildJson("usernumber", KFApplication.getInstance().getUserNumber(), 
						"orderid", orderJson.optString("orderid"));
		ApiRequest request = new ApiRequest("a006_meal_query", body, this);
		RequestManager.getInstance().submit(this, request);
	}

	@Override
	protected final void onSetupLeftToolbar(LinearLayout toolbar) {
		super.onSetupLeftToolbar(toolbar);

		backButton = createIconView( R.drawable.ic_back );
		backButton.setOnClickListener( this );
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = (int) getResources().getDimension( R.dimen.button_back_left_margin );
		toolbar.addView( backButton, params );
	}

	@Override
	protected final void onSetupCenterToolbar(LinearLayout toolbar) {
		super.onSetupCenterToolbar(toolbar);

		toolbar.addView( createNavTitle( R.string.order_meal_service_order_detail_title ) );
	}

	@Override
	public final void onNetworkChanged(ResponseEvent event, int tag) {
		super.onNetworkChanged(event, tag);
		
		// Only tag 1 is acted on. Within it, the header func name picks out the meal-query reply,
		// so other responses pass through untouched.
		if (tag == 1) {
			ResponseMessage innerMessage = (ResponseMessage) event.resObj;
			String funcName = innerMessage.getHeader().getFunc();
			if ("a006_meal_query".equals(funcName)) {
				// Success needs status "200" together with datatype 1. Any other combination shows
				// the header's info text instead of filling the list.
				if ("200".equals(innerMessage.getHeader().getStatus())
						&& innerMessage.getHeader().getDatatype() == 1) {
					JSONArray jsonArray = innerMessage.getBody().optJSONArray("list");
					OrderDetailAdapter orderDetailAdapter = new OrderDetailAdapter(this, jsonArray);
					this.orderDetailList.setAdapter(orderDetailAdapter);
				} else {
					ToastManager.getInstance().showMessage(this, 
							innerMessage.getHeader().getInfo());
				}
				return;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the toolbar back icon is handled here; it closes the page with the exit animation.
		if( backButton == v ) {
			finishWithAnimation();
		}
	}

}

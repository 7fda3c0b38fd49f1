/*
 * Shows and submits a meal order for a train trip. The order items come from one of two
 * application-wide JSON lists chosen by order type: 0 uses the other list filled by direct
 * ordering, and 1 uses the cart's message list. Both lists are written into saved state and
 * restored from it, so a recreated screen still has them. calculateSummary totals quantity and
 * price and builds the request's items array into one reused SubmitItem. Submitting requires
 * carriage, seat, mobile and contact, then sends a006_meal_add; on status 200 the result screen
 * opens with the order id, the summary totals and the time type.
 */
package com.just.kf.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;
import com.just.kf.adapter.OrderDetailAdapter;
import com.just.kf.app.KFApplication;
import com.just.kf.util.ToastManager;
import com.just.kf.util.TravelOptions;
import com.just.kf.net.RequestParams;
import com.just.kf.net.ResponseEvent;
import com.just.kf.net.request.ApiRequest;
import com.just.kf.net.request.RequestManager;
import com.just.wxcsgd.message.ResponseMessage;
import com.just.wxcsgd.util.DateUtil;

import java.util.Date;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

public class ProductSubmitOrderActivity extends BasicSherlockActivity
		implements View.OnClickListener {
	private String trainCode;
	private Date trainDate;

	private TextView trainCodeView;
	private TextView trainDateView;
	private TextView sumCountView;
	private EditText carriageEdit;//车厢
	private EditText seatEdit;//座位
	private EditText mobileEdit;
	private EditText contactEdit;
	private Button submitButton;
	
	private ListView orderList;
	
	private int orderType;
	
	/**
	 * Refers to one of the shared application lists rather than a copy, so the adapter and the
	 * summary see that list's contents.
	 */
	private JSONArray orderItems;
	
	/**
	 * Resets and refills the shared summary on each call, so repeated calls do not add up. For
	 * example, items with count 2 at price "12.5" and count 1 at "8" give quantity 3, totalPrice
	 * 33.0, and two selected entries. A missing price counts as "0". When orderItems is null, the
	 * summary is returned as it stands.
	 */
	private SubmitItem calculateSummary(){
		if(orderItems != null){
			summary.quantity = 0;
			summary.totalPrice = 0;
			summary.selectedItems.clear();
			
			int len = orderItems.length();
			JSONObject item;
			int count;String productid;String price;
			
			for(int i=0; i<len; i++){
				item = orderItems.optJSONObject(i);
				
				count = item.optInt("count");
				price = item.optString("price", "0");
				// productid goes through optLong and back to a string before being put in the
				// request item.
				productid = String.valueOf(item.optLong("productid"));

				summary.quantity += count;
				summary.totalPrice += Float.valueOf(price) * count;
				
				JSONObject selected = new JSONObject();
	            selected.put("count", String.valueOf(count));
	            selected.put("price", price);
	            selected.put("productid", productid);
	            summary.selectedItems.put(selected);
			}
		}
		return summary;
	}
	
	/**
	 * One instance is shared by calculateSummary and onNetworkChanged, so the totals sent to the
	 * result screen are those of the latest calculation.
	 */
	private SubmitItem summary = new SubmitItem(this, (byte) 0);
	
	@Override
	protected void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		setContentView(R.layout.ac_product_submit_order);

		trainCode = AndroidUtil.getString(savedInstanceState, getIntent(), "bk_product_train_code");
		trainDate = (Date) AndroidUtil.getSerializable(savedInstanceState, getIntent(), "bk_product_train_date");
		orderType = AndroidUtil.getInt(savedInstanceState, getIntent(), "bk_product_order_type");
		String orderJsonStrOringal = AndroidUtil.getString(savedInstanceState, getIntent(), "bk_product_order_now_data");
		
		// Present only when onSaveInstanceState found the direct-order list non-empty. It replaces
		// the shared list's contents, skipping entries that are not JSON objects.
		if (!TextUtils.isEmpty(orderJsonStrOringal)) {
			JSONArray otherList = KFApplication.getInstance().getOtherList();
			otherList.clear();
			
			JSONArray jsonArray = new JSONArray(orderJsonStrOringal);
			
			JSONObject jo;int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				jo = jsonArray.optJSONObject(i);
				if(jo != null){
					otherList.put(jo);
				}
			}
		}
		
		String shppingCartStr = AndroidUtil.getString(savedInstanceState, getIntent(), "bk_product_order_shopping_cart");
		
		// Restores the cart list the same way, replacing the shared message list's contents.
		if (!TextUtils.isEmpty(shppingCartStr)) {
			JSONArray messageList = KFApplication.getInstance().getMessageList();
			messageList.clear();
			
			JSONArray jsonArray = new JSONArray(shppingCartStr);
			
			JSONObject jo;int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				jo = jsonArray.optJSONObject(i);
				if(jo != null){
					messageList.put(jo);
				}
			}
		}

		trainCodeView = (TextView) findViewById(R.id.tv_train_code);
		trainDateView = (TextView) findViewById(R.id.tv_train_date);
		sumCountView = (TextView) findViewById(R.id.tv_sum_count);
		carriageEdit = (EditText) findViewById(R.id.et_carriage);
		seatEdit = (EditText) findViewById(R.id.et_seat);
		mobileEdit = (EditText) findViewById(R.id.et_mobile);
		contactEdit = (EditText) findViewById(R.id.et_contact);
		submitButton = (Button) findViewById(R.id.btn_submit);
		orderList = (ListView) findViewById(R.id.lv_order_detail);

		submitButton.setOnClickListener(this);

		trainCodeView.setText(trainCode);

		if (trainDate != null){
			trainDateView.setText(TravelOptions.buildHighlightedText(this, DateUtil.getYYYYMMDD_EEE(trainDate)));
		} else {
			trainDateView.setText("未知");
		}
		
		mobileEdit.setText(KFApplication.getInstance().getUserNumber());
		contactEdit.setText(KFApplication.getInstance().getUsername());
		
		// Any other order type leaves orderItems null.
		if(orderType == 0){//直接下单
			orderItems = KFApplication.getInstance().getOtherList();
		} else if(orderType == 1){//购物车
			orderItems = KFApplication.getInstance().getMessageList();
		}
		
		SubmitItem summary = calculateSummary();
		String sumCountOriginal = getString(R.string.order_meal_service_submit_order_sum_count);
		// The price and quantity fill the format string in that order. If either is not above
		// zero, both are shown as 0.
		if(summary != null && summary.totalPrice >0 && summary.quantity >0){
			sumCountView.setText(Html.fromHtml(String.format(sumCountOriginal, String.valueOf(summary.totalPrice), String.valueOf(summary.quantity))));
		} else {			
			sumCountView.setText(Html.fromHtml(String.format(getString(R.string.order_meal_service_submit_order_sum_count), "0", "0")));
		}
		
		OrderDetailAdapter adapter = new OrderDetailAdapter(this, orderItems);
		orderList.setAdapter(adapter);
	}

	
	@Override
	public void onNetworkChanged(ResponseEvent event, int taskId) {
		super.onNetworkChanged(event, taskId);
		
		if (taskId == 1) {
			ResponseMessage respMsg = (ResponseMessage) event.resObj;
			
			// On status 200, the totals come from the summary computed when submit was pressed;
			// any other status only shows the server's info text.
			if ("a006_meal_add".equals(respMsg.getHeader().getFunc())) {
				if("200".equals(respMsg.getHeader().getStatus())){
					Bundle bundle = new Bundle();
					bundle.putString("bk_product_order_id", respMsg.getBody().optString("orderid"));
					bundle.putFloat("bk_product_order_total_price", summary.totalPrice);
					bundle.putInt("bk_product_order_total_count", summary.quantity);
					bundle.putInt("bk_product_order_time_type", respMsg.getBody().optInt("time_type"));
					startActivityWithExtras(ProductSubmitOrderResultActivity.class, bundle);
				} else {
					ToastManager.getInstance().showMessage(this, respMsg.getHeader().getInfo());					
				}
			}
		}
	}

	/**构造顶部返回按钮*/
	@Override
	protected void onSetupLeftToolbar(LinearLayout titleLayout) {
		super.onSetupLeftToolbar(titleLayout);
		backIcon = this.createIconView(R.drawable.ic_back);
		backIcon.setOnClickListener(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = (int) getResources().getDimension(R.dimen.button_back_left_margin);
		titleLayout.addView(backIcon, lp);
	}
	
	private ImageView backIcon;
	/**构造中间标题*/
	@Override
	protected void onSetupCenterToolbar(LinearLayout titleLayout) {
		super.onSetupCenterToolbar(titleLayout);
		TextView tv = createNavTitle(R.string.order_meal_service_submit_title);
		titleLayout.addView(tv);
	}

	@Override
	public void onClick(View v) {
		if(backIcon == v){
			finishWithAnimation();
			return;
		}
		switch(v.getId()){
		case R.id.btn_submit:
			// The fields are checked in screen order, and the first empty one gets a hint and
			// focus and stops the submit.
			String carriage = carriageEdit.getText().toString().trim();
			if(TextUtils.isEmpty(carriage)){
				ToastManager.getInstance().showResId(this, R.string.order_meal_service_submit_carriage_hint);
				carriageEdit.requestFocus();
				return;
			}
			String seat = seatEdit.getText().toString().trim();
			if(TextUtils.isEmpty(seat)){
				ToastManager.getInstance().showResId(this, R.string.order_meal_service_submit_seat_hint);
				seatEdit.requestFocus();
				return;
			}
			String mobile = mobileEdit.getText().toString().trim();
			if(TextUtils.isEmpty(mobile)){
				ToastManager.getInstance().showResId(this, R.string.order_meal_service_submit_mobile_hint);
				mobileEdit.requestFocus();
				return;
			}
			String contact = contactEdit.getText().toString().trim();
			if(TextUtils.isEmpty(contact)){
				ToastManager.getInstance().showResId(this, R.string.order_meal_service_submit_contact_hint);
				contactEdit.requestFocus();
				return;
			}
			
			String userNumber = KFApplication.getInstance().getUserName();
			// The train date is sent as yyyyMMdd, next to the train code and the user's seat
			// details.
			String strTrainDate = DateUtil.getFormatString("yyyyMMdd", trainDate);
			// Recalculated just before sending, so the request and the later result screen match
			// the current list.
			SubmitItem summary = calculateSummary();

			JSONObject reqData = RequestParams.buildJson("userNumber", userNumber, "trainDate", strTrainDate,
					"trainCode", trainCode, "carriage", carriage,
					"seat", seat, "totalPrice", String.valueOf(summary.totalPrice),
					"totalCount", String.valueOf(summary.quantity),
					"mobile", mobile, "username", contact, "items", summary.selectedItems);
			
			
			ApiRequest request = new ApiRequest("a006_meal_add", reqData, this);
			RequestManager.getInstance().submit(this, request);
			break;
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("bk_product_train_code", trainCode);
		outState.putSerializable("bk_product_train_date", trainDate);
		outState.putInt("bk_product_order_type", orderType);
		// Each list is saved only when non-empty, under the keys that onContentCreated checks
		// before restoring.
		JSONArray otherList = KFApplication.getInstance().getOtherList();
		if (otherList != null && otherList.length() > 0) {
			outState.putString("bk_product_order_now_data", otherList.toString());
		}
		JSONArray messageList = KFApplication.getInstance().getMessageList();
		if (messageList != null && messageList.length() > 0) {
			outState.putString("bk_product_order_shopping_cart", messageList.toString());
		}
	}
}

/*
 * Shows the outcome of a submitted order: order id, total price, item count, and whether it falls
 * within 24 hours. The values come from the submit screen's extras or from saved state. Payment is
 * fixed as cash on delivery, and that button is shown selected. Leaving through back clears the
 * shared cart list and closes the submit and detail screens before this one finishes.
 */
package com.just.kf.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.basicframework.util.ActivityManager;
import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;
import com.just.kf.app.KFApplication;

import java.text.DecimalFormat;

public class ProductSubmitOrderResultActivity extends BasicSherlockActivity
		implements View.OnClickListener {
	@Override
	protected void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		setContentView(R.layout.ac_product_submit_order_result);

		orderId = AndroidUtil.getString(savedInstanceState, getIntent(), "bk_product_order_id");
		totalPrice = AndroidUtil.getFloat(savedInstanceState, getIntent(), "bk_product_order_total_price");
		// Count and time type default to 0. A time type of 0 shows the within-24-hours label, and
		// any other value shows the other one.
		totalCount = AndroidUtil.getInt(savedInstanceState, getIntent(), "bk_product_order_total_count", 0);
		timeType = AndroidUtil.getInt(savedInstanceState, getIntent(), "bk_product_order_time_type", 0);
		
		orderIdView = (TextView) findViewById(R.id.tv_order_id);
		priceView = (TextView) findViewById(R.id.tv_price);
		totalCountView = (TextView) findViewById(R.id.tv_total_count);
		discountView = (TextView) findViewById(R.id.tv_discount);
		orderTypeView = (TextView) findViewById(R.id.tv_order_type);
		payTypeView = (TextView) findViewById(R.id.tv_pay_type);
		amountPayableView = (TextView) findViewById(R.id.tv_amount_payable);
		payOnDeliverButton = (Button) findViewById(R.id.btn_pay_on_deliver);
		paymentButton = (Button) findViewById(R.id.btn_payment);

		// "#.0" always keeps one decimal place, so 33 becomes 33.0 and 12.34 becomes 12.3.
		DecimalFormat df = new DecimalFormat("#.0");

		orderIdView.setText(orderId);
		priceView.setText(Html.fromHtml("<small>￥</small>" + df.format(totalPrice)));
		totalCountView.setText(String.valueOf(totalCount));
		discountView.setText("-");
		payTypeView.setText("货到付款");
		// The payable amount uses the float's own string form rather than the decimal format
		// above.
		amountPayableView.setText(Html.fromHtml("<small>￥</small>" + totalPrice));
		orderTypeView.setText(timeType == 0 ? "24小时内订单" : "24小时外订单");

		payOnDeliverButton.setSelected(true);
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
		TextView tv = createNavTitle(R.string.order_meal_service_submit_result_title);
		titleLayout.addView(tv);
	}
	
	@Override
	public void onClick(View v) {
		if(backIcon == v){
			finishWithAnimation();
			return;
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Same keys as the reads in onContentCreated, so a recreated screen shows the same order.
		outState.putString("bk_product_order_id", orderId);
		outState.putFloat("bk_product_order_total_price", totalPrice);
		outState.putInt("bk_product_order_total_count", totalCount);
		outState.putInt("bk_product_order_time_type", timeType);
	}
	
	private String orderId;
	private float totalPrice;
	private int totalCount;
	private int timeType;
	private TextView orderIdView;
	private TextView priceView;
	private TextView totalCountView;
	private TextView discountView;//优惠
	private TextView orderTypeView;
	private TextView payTypeView;
	private TextView amountPayableView;//应付金额
	private Button payOnDeliverButton;//货到付款
	private Button paymentButton;//支付
	
	@Override
	public void finishWithAnimation() {
		// The placed order consumed the cart, so the shared list is emptied. The submit and detail
		// screens are closed before this one finishes so that back does not return to them.
		KFApplication.getInstance().getMessageList().clear();
		ActivityManager.getInstance(this).close(ProductSubmitOrderActivity.class);
		ActivityManager.getInstance(this).close(ProductDetailActivity.class);
		super.finishWithAnimation();
	}
}

/*
 * Lists the current user's meal orders, loaded from the server as one JSON array each time the
 * list is pulled down. The first load starts from a Runnable posted to the list in
 * onContentCreated. onRefresh sends an "a006_meal_query" request, and each successful response
 * replaces the whole adapter. Tapping a row opens OrderMealOrderDetailActivity with that order's
 * JSON.
 */
package com.just.kf.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.just.basicframework.ui.ListViewExt;
import com.just.basicframework.ui.ListViewExt.IXListViewListener;
import com.just.kf.R;
import com.just.kf.adapter.OrderListAdapter;
import com.just.kf.app.KFApplication;
import com.just.kf.net.RequestParams;
import com.just.kf.net.ResponseEvent;
import com.just.kf.net.request.ApiRequest;
import com.just.kf.net.request.RequestManager;
import com.just.kf.util.ToastManager;
import com.just.wxcsgd.message.ResponseMessage;
import com.just.wxcsgd.util.DateUtil;

import org.json.ext.JSONObject;

/**
 * 我的点餐订单
 * 
 */
public class OrderMealOrderActivity extends BasicSherlockActivity implements OnClickListener,OnItemClickListener,IXListViewListener{

	private ImageView backButton;
	
	/**
	 * Null until the first successful response, then replaced on each later success; onItemClick
	 * reads its orders.
	 */
	private OrderListAdapter mealAdapter;
	
	ListViewExt listView;

	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		setContentView(R.layout.ac_order_meal_order);
		
		listView = (ListViewExt)findViewById(R.id.lve_meal_orders);
		listView.setXListViewListener(this);
		// Only pull-down refresh is enabled; loading more and auto-loading are off, so onLoadMore
		// is never needed.
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setAutoLoadMore(false);
		listView.setOnItemClickListener(this);
		// The list starts empty until the first response installs an adapter.
		listView.setAdapter(null);
		// The first fetch is started through a Runnable posted to the list, not called directly
		// here.
		listView.post(new OrderMealOrderRefreshRunnable(this));
	}

	@Override
	protected final void onSetupLeftToolbar(LinearLayout toolbar) {
		super.onSetupLeftToolbar(toolbar);
		backButton = createIconView(R.drawable.ic_back);
		backButton.setOnClickListener(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = (int) getResources().getDimension(R.dimen.button_back_left_margin);
		toolbar.addView(backButton, lp);
	}
	
	@Override
	public final void onNetworkChanged(ResponseEvent event, int type) {
		super.onNetworkChanged(event, type);
		// 1 = response received, 2 = request failed
		if(1 == type){
			ResponseMessage resp = (ResponseMessage)event.resObj;
			String function = resp.getHeader().getFunc();
			// Responses for other functions are ignored.
			if (!"a006_meal_query".equals(function)) {
				return;
			}
			if(listView == null || resp == null){
				return;
			}
			// Success needs status "200" and datatype 1; the returned array replaces the old list
			// rather than adding to it.
			if("200".equals(resp.getHeader().getStatus()) && resp.getHeader().getDatatype() == 1) {

				mealAdapter = new OrderListAdapter(this, resp.getBody().optJSONArray("list"));
				listView.setAdapter(mealAdapter);
				listView.setRefreshTime(DateUtil.getLongDate());
			} else {
				// On failure the server's info text is shown as a toast; stopRefresh runs in both
				// branches so the header stops spinning.
				ToastManager.getInstance().showMessage(this, resp.getHeader().getInfo());
			}
			listView.stopRefresh();
		} else if(2 == type){
			// For type 2 the list is reset instead of stopped.
			if(listView != null){
				listView.reset();
			}
		}
	}
	
	@Override
	protected final void onSetupCenterToolbar(LinearLayout toolbar) {
		super.onSetupCenterToolbar(toolbar);

		toolbar.addView(createNavTitle(R.string.personal_center_my_orders_meal_order_tittle));
	}
	
	@Override
	public void onClick(View v) {
		if (backButton == v) {
			finishWithAnimation();
			return;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the list header, so rows are shifted by one, e.g. position 1 reads order
		// index 0.
		if (position > 0) {
			JSONObject mealOrder = mealAdapter.getOrders().optJSONObject(position - 1);
			Bundle extra = new Bundle();
			// Passes the order under the same "bk_json_obj_str" key that the detail screens read.
			extra.putString("bk_json_obj_str", mealOrder.toString());
			startActivityWithExtras(OrderMealOrderDetailActivity.class, extra);
		}
	}

	@Override
	public void onLoadMore(View v) {
		
	}

	@Override
	public void onRefresh(View v) {
		JSONObject reqobj = RequestParams.buildJson(
				"usernumber", KFApplication.getInstance().getUserNumber(),
				"orderid", "-1");
		ApiRequest req = new ApiRequest("a006_meal_query", reqobj, this);
		req.markDone();
		RequestManager.getInstance().submit(this, req);
	}
}

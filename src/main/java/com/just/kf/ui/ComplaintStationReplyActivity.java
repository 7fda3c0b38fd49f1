/*
 * Shows the station replies for one complaint order. The order id comes from saved state or intent
 * extras, and a refresh posted after layout requests the reply list. onNetworkChanged swaps in a
 * new adapter built from the returned "list" array and stops whichever pull indicator is running.
 * Load-more and item clicks do nothing.
 */
package com.just.kf.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.just.basicframework.ui.ListViewExt;
import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;
import com.just.kf.adapter.ComplaintStationReplyAdapter;
import com.just.kf.net.RequestParams;
import com.just.kf.net.ResponseEvent;
import com.just.kf.net.request.ApiRequest;
import com.just.kf.net.request.RequestManager;
import com.just.kf.util.ToastManager;
import com.just.wxcsgd.message.ResponseMessage;
import com.just.wxcsgd.util.DateUtil;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

public class ComplaintStationReplyActivity extends BasicSherlockActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener,
		ListViewExt.IXListViewListener {

	private ImageView backButton;
	ListViewExt replyList;
	private String orderId;

	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		setContentView(R.layout.ac_complaint_station_reply);
		Bundle bundle = getIntent().getExtras();
		// Despite the key name, the stored value is used directly as the orderid request
		// parameter.
		orderId = AndroidUtil.getString(savedInstanceState, bundle,
				"bk_complaint_station_reply_json_obj_data");

		replyList = (ListViewExt) findViewById(R.id.lveReply);
		replyList.setXListViewListener(this);
		replyList.setOnItemClickListener(this);
		replyList.setAutoLoadMore(true);
		replyList.setPullLoadEnable(false);
		// replyAdapter is still null here, so the list stays empty until the first response
		// arrives.
		replyList.setAdapter(replyAdapter);
		// Posting defers the first request until after onContentCreated returns and the list is
		// attached.
		replyList.post(new Runnable() {

			@Override
			public void run() {
				onRefresh(null);
			}
		});
	}
	
	@Override
	protected final void onSetupCenterToolbar(LinearLayout container){
		super.onSetupCenterToolbar(container);
		container.addView(createNavTitle(R.string.complaint_and_advice_complaint_station_reply_title));
	}
	
	@Override
	protected final void onSetupLeftToolbar(LinearLayout container){
		super.onSetupLeftToolbar(container);
		backButton = createIconView(R.drawable.ic_back);
		backButton.setOnClickListener(this);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = (int) getResources().getDimension(
				R.dimen.button_back_left_margin);
		container.addView(backButton, lp);
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finishWithAnimation();
		}
	}

	@Override
	public final void onNetworkChanged(ResponseEvent event, int requestCode) {
		super.onNetworkChanged(event, requestCode);
		// Code 1 carries a ResponseMessage to display; code 2 only resets the list.
		switch (requestCode) {
		case 1:
			ResponseMessage resMsg = (ResponseMessage) event.resObj;
			if (replyList != null) {
				// Replies are shown only when the status is "200" and the datatype is 1. Any other
				// reply shows the server's info text as a toast.
				if ("200".equals(resMsg.getHeader().getStatus())
						&& resMsg.getHeader().getDatatype() == 1) {
					JSONArray data = resMsg.getBody().optJSONArray("list");
					// Each success replaces the adapter outright, so the list holds only the
					// latest reply set; with load-more disabled and onLoadMore empty, nothing is
					// ever appended.
					replyAdapter = new ComplaintStationReplyAdapter(this, data);
					replyList.setAdapter(replyAdapter);
				} else {
					"309".equals(resMsg.getHeader().getStatus());
					ToastManager.getInstance().showMessage(this,
							resMsg.getHeader().getInfo());
				}
				replyList.setRefreshTime(DateUtil.getLongDate());
				// Stops whichever indicator is active so the list header or footer doesn't keep
				// spinning.
				if (replyList.isPullLoading()) {
					replyList.stopLoadMore();
				} else {
					replyList.stopRefresh();
				}
			}
			break;
		case 2:
			if (replyList != null) {
				replyList.reset();
			}
			break;
		default:
			break;
		}

	}

	private ComplaintStationReplyAdapter replyAdapter;

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {

	}

	@Override
	public void onRefresh(View v) {
		// The request carries only the orderid; no paging parameters are sent.
		JSONObject params = RequestParams.buildJson("orderid", orderId);
		ApiRequest request = new ApiRequest("a006_usercp_zdbacklist",
				params, ComplaintStationReplyActivity.this);
		RequestManager.getInstance().submit(ComplaintStationReplyActivity.this,
				request);
	}

	@Override
	public void onLoadMore(View v) {

	}

}

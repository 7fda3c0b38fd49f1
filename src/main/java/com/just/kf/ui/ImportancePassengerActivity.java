/*
 * Lists the current user's important-passenger service records in a pull-to-refresh list. The
 * first refresh is started by a task posted to the list. onRefresh sends "a006_travel_query2" with
 * the user number, and the matching response replaces the adapter with the body's "list" array.
 * Tapping a row opens the detail page with that row's JSON. The add button opens the notice page
 * with request code 16, and a RESULT_OK from it restarts the refresh.
 */
package com.just.kf.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.just.basicframework.ui.ListViewExt;
import com.just.basicframework.ui.ListViewExt.IXListViewListener;
import com.just.kf.R;
import com.just.kf.adapter.PassengerAdapter;
import com.just.kf.app.KFApplication;
import com.just.kf.net.RequestParams;
import com.just.kf.net.ResponseEvent;
import com.just.kf.net.request.ApiRequest;
import com.just.kf.net.request.RequestManager;
import com.just.kf.util.ToastManager;
import com.just.wxcsgd.message.ResponseMessage;
import com.just.wxcsgd.util.DateUtil;

import org.json.ext.JSONObject;

public class ImportancePassengerActivity extends BasicSherlockActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ListViewExt.IXListViewListener {

	private ImageView backButton;
	private ImageView addButton;

	ListViewExt listView;
	private PassengerAdapter adapter;

	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		setContentView(R.layout.ac_important_passenger);
		listView = (ListViewExt) this.findViewById(R.id.lve_important_passenger);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		// Pull-to-load is disabled, so onLoadMore is left empty.
		listView.setAutoLoadMore(true);
		listView.setPullLoadEnable(false);
		// The list has no adapter until the first successful response, which is why onItemClick
		// checks adapter for null.
		listView.setAdapter(null);
		// Posted instead of run directly, so it executes after the list is attached and laid out.
		listView.post(new ImportancePassengerRefreshTask(this));
	}

	@Override
	protected final void onSetupLeftToolbar(LinearLayout layout) {
		super.onSetupLeftToolbar(layout);

		backButton = this.createIconView(R.drawable.ic_back);
		backButton.setOnClickListener(this);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = (int) getResources().getDimension(
				R.dimen.button_back_left_margin);
		layout.addView(backButton, layoutParams);
	}

	@Override
	public final void onNetworkChanged(ResponseEvent event, int eventType) {
		super.onNetworkChanged(event, eventType);

		if (eventType == 1) {

			ResponseMessage msg = (ResponseMessage) event.resObj;
			String func = msg.getHeader().getFunc();

			// Responses are filtered by function name, so other replies delivered to this callback
			// are ignored.
			if ("a006_travel_query2".equals(func) && listView != null) {

				if ("200".equals(msg.getHeader().getStatus()) && msg.getHeader().getDatatype() == 1) {

					// A new adapter is built on every refresh, so the whole list is replaced
					// rather than appended to.
					adapter = new PassengerAdapter(this, msg.getBody().optJSONArray("list"));
					listView.setAdapter(adapter);
				} else {
					ToastManager.getInstance().showMessage(this, msg.getHeader().getInfo());
				}
				// The refresh time is set and the spinner stopped on success and on failure alike,
				// so the header never stays in the refreshing state.
				listView.setRefreshTime(DateUtil.getLongDate());
				listView.stopRefresh();
			}

		} else if (eventType == 2 && listView != null) {
			// On eventType 2 the list header is reset instead of stopped.
			listView.reset();
		}
	}

	@Override
	protected final void onSetupCenterToolbar(LinearLayout layout) {
		super.onSetupCenterToolbar(layout);
		layout.addView(this.createNavTitle(R.string.important_passenger_title2));
	}

	@Override
	protected final void onSetupRightToolbar(LinearLayout layout) {
		super.onSetupRightToolbar(layout);
		addButton = this.createIconView(R.drawable.ic_new_add);
		addButton.setOnClickListener(this);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.rightMargin = (int) getResources().getDimension(
				R.dimen.button_right_margin);
		layout.addView(addButton, layoutParams);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 16 matches the one used by the add button. The notice page returns
		// RESULT_OK only after its own order page reported success.
		if (requestCode == 16 && resultCode == RESULT_OK) {
			if (listView != null) {
				listView.startRefresh(listView);
			}
		}
	}

	@Override
	public void onClick(View v) {

		if (backButton == v) {
			this.finishWithAnimation();
		} else if (addButton == v) {
			startActivityForResult2(
					ImportantPassengerNoticeActivity.class,
					16);
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Position 0 is skipped and the rest are shifted by one, so the row at position 1 maps to
		// data index 0.
		if (position > 0 && adapter != null) {
			JSONObject obj = this.adapter.getData().optJSONObject(position - 1);
			Bundle bundle = new Bundle();
			bundle.putString("bk_json_obj_str", obj.toString());
			startActivityWithExtras(
					ImportantPassengerDetailActivity.class, bundle);
		}
	}

	@Override
	public void onRefresh(View view) {
		JSONObject requestObj = RequestParams.buildJson(
				"usernumber",
				KFApplication.getInstance().getUserNumber(),
				"orderid", "-1");
		ApiRequest r = new ApiRequest("a006_travel_query2", requestObj, this);
		r.markDone();
		RequestManager.getInstance().submit(this, r);
	}

	@Override
	public void onLoadMore(View view) {

	}
}

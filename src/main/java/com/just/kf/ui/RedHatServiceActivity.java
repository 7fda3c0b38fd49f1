/*
 * Lists the current user's red hat service orders in a pull-to-refresh list and lets the user open
 * one or add a new one. A refresh (onRefresh) submits an a006_recieve_query request.
 * onNetworkChanged then turns the reply body's "list" array into a new adapter, stamps the refresh
 * time and stops the refresh. Tapping a row hands that order, as a JSON string, to the detail
 * screen. The add button starts the add screen with request code 17, and a RESULT_OK from it posts
 * a reload onto the list. addFlag decides whether the add button is shown at all.
 */
package com.just.kf.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.just.basicframework.ui.ListViewExt;
import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;
import com.just.kf.adapter.RedHatServiceAdapter;
import com.just.kf.app.KFApplication;
import com.just.kf.net.ResponseEvent;
import com.just.kf.net.RequestParams;
import com.just.kf.net.request.ApiRequest;
import com.just.kf.net.request.RequestManager;
import com.just.kf.util.ToastManager;
import com.just.wxcsgd.message.ResponseMessage;
import com.just.wxcsgd.util.DateUtil;

import org.json.ext.JSONObject;

/**
 * 红帽子服务列表
 */
public class RedHatServiceActivity extends BasicSherlockActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, ListViewExt.IXListViewListener {

	private ImageView backButton;
	private ImageView addButton;
	ListViewExt listView;
	private RedHatServiceAdapter adapter;
	/**
	 * Whether the toolbar shows the add button; it defaults to true and is kept across recreation
	 * under "bk_comm_add_flag".
	 */
	private boolean addFlag = true;

	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		setContentView(R.layout.ac_red_hat);

		// Read from the saved bundle or the launching intent, with true as the fallback;
		// onSetupRightToolbar only sees this value if it runs after this line.
		addFlag = AndroidUtil.getBoolean(savedInstanceState, getIntent(), "bk_comm_add_flag", true);
		
		listView = (ListViewExt) findViewById(R.id.lve_red_hat);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		listView.setAutoLoadMore(true);
		// Pull-to-load-more stays off, matching the empty onLoadMore, and the list has no adapter
		// until the first reply arrives.
		listView.setPullLoadEnable(false);
		listView.setAdapter(null);
		// Posting to the list makes the first refresh run later on the UI thread, after this
		// callback has returned, instead of inside it.
		listView.post(new RedHatRefreshRunnable(this));
	}

	@Override
	protected final void onSetupLeftToolbar(LinearLayout btnLayout) {
		super.onSetupLeftToolbar(btnLayout);
		backButton = createIconView(R.drawable.ic_back);
		backButton.setOnClickListener(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.button_back_left_margin);
		btnLayout.addView(backButton, layoutParams);
	}

	@Override
	public final void onNetworkChanged(ResponseEvent responseEvent, int resultCode) {
		super.onNetworkChanged(responseEvent, resultCode);
		// resultCode 1 carries a parsed reply; for resultCode 2 the only action is calling reset
		// on the list, if it exists yet.
		if (resultCode == 1) {
			ResponseMessage responseMessage = (ResponseMessage) responseEvent.resObj;
			// Replies for other functions are ignored here, so the refresh is stopped only for the
			// list query.
			if ("a006_recieve_query".equals(responseMessage.getHeader().getFunc())) {
				// Only status "200" with datatype 1 replaces the adapter; any other reply keeps
				// the old rows and toasts the header info. The refresh time and stopRefresh run in
				// both cases.
				if ("200".equals(responseMessage.getHeader().getStatus()) && responseMessage.getHeader().getDatatype() == 1) {
					adapter = new RedHatServiceAdapter(this, responseMessage.getBody().optJSONArray("list"));
					listView.setAdapter(adapter);
				} else {
					ToastManager.getInstance().showMessage(this, responseMessage.getHeader().getInfo());
				}
				listView.setRefreshTime(DateUtil.getLongDate());
				listView.stopRefresh();
			}
		} else if (resultCode == 2) {
			if (listView != null) {
				listView.reset();
			}
		}
	}

	@Override
	protected final void onSetupCenterToolbar(LinearLayout titleLayout) {
		super.onSetupCenterToolbar(titleLayout);
		titleLayout.addView(createNavTitle(R.string.red_hat_title));
	}

	@Override
	protected final void onSetupRightToolbar(LinearLayout btnLayout) {
		super.onSetupRightToolbar(btnLayout);
		
		if (addFlag) {
			addButton = createIconView(R.drawable.ic_new_add);
			addButton.setOnClickListener(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.button_right_margin);
			btnLayout.addView(addButton, layoutParams);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// 17 is the request code onClick uses when starting the add screen, which sets
				// RESULT_OK after a successful save.
				case 17:
					if (listView != null) {
						listView.post(new RedHatReloadRunnable(this));
					}
					break;
			}
		}
	}

	@Override
	public void onClick(View button) {
		if (backButton == button) {
			finishWithAnimation();
		} else if (addButton == button) {
			startActivityForResult2(RedHatServiceAddActivity.class,17);
		}
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position, long id) {
		// Position 0 is not an order row and is skipped; the rest are shifted by one, so tapping
		// position 3 opens index 2 of the adapter's order array.
		if (position > 0) {
			JSONObject redHatOrder = adapter.getOrders().optJSONObject(position - 1);
			Bundle extras = new Bundle();
			// The detail screen reads this key back and reparses the string.
			extras.putString("bk_json_obj_str", redHatOrder.toString());
			startActivityWithExtras(RedHatServiceDetailActivity.class, extras);
		}
	}

	@Override
	public void onRefresh(View v) {
		// The query sends orderid fixed at "-1" together with the user's number from the
		// application instance.
		JSONObject params = RequestParams.buildJson("usernumber", KFApplication.getInstance().getUserNumber(), 
				"orderid", "-1");
		ApiRequest request = new ApiRequest("a006_recieve_query", params, this);
		request.markDone();
		RequestManager.getInstance().submit(this, request);
	}

	@Override
	public void onLoadMore(View v) {
		// no load more
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same key onContentCreated reads, so a recreated screen shows or hides
		// the add button as before.
		outState.putBoolean("bk_comm_add_flag", addFlag);
	}

}

/*
 * Lets the user look up orders by ID card number, train code and travel date, sends them as a
 * "403011" request, and lists the orders that come back. onClick checks the three inputs in that
 * order and stops at the first one that fails; otherwise it clears the list and submits the
 * request. onNetworkChanged receives the reply and either installs a new OrderInfoAdapter or shows
 * the server's message. The date comes back from DatePickerActivity through onActivityResult under
 * request code 1. It is stored as the date text's tag, which the query step reads. onItemClick
 * passes the tapped order's JSON to OrderInfoDetailActivity, and the title-bar right button shows
 * or hides the search form.
 */
package com.just.kf.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.just.basicframework.util.AndroidUtil;
import com.just.basicframework.util.CardIDUtil;
import com.just.kf.R;
import com.just.kf.adapter.OrderInfoAdapter;
import com.just.kf.net.RequestParams;
import com.just.kf.net.ResponseEvent;
import com.just.kf.net.request.ApiRequest;
import com.just.kf.net.request.RequestManager;
import com.just.kf.util.ToastManager;
import com.just.wxcsgd.message.ResponseMessage;
import com.just.wxcsgd.util.DateUtil;

import java.util.Date;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

/**
 * Function:订单查询activity
 */
public class OrderQueryActivity extends BasicSherlockActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView backButton;
	private ImageView titleRightButton;
	private LinearLayout screenLayout;
	private LinearLayout searchInfoLayout;
	private LinearLayout trainDateLayout;
	private Button queryButton;
	private Button resetButton;
	private ListView orderListView;
	private EditText userIdInput;
	private EditText trainCodeInput;
	private TextView trainDateText;
	/**
	 * Set by the date picker and cleared by reset; the query itself reads the date from the date
	 * text's tag, not from this field.
	 */
	private Date trainDate;

	private String userId;
	private String trainCode;

	/**
	 * Null until a successful reply arrives; setting it to null and handing it to the list is how
	 * the list is emptied.
	 */
	private OrderInfoAdapter orderAdapter = null;
	/**
	 * 1 while a user-started query is pending and 0 once a "403011" reply has been handled; a
	 * "309" reply empties the list only while this is 1.
	 */
	private int queryState = 0;

	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		this.setContentView(R.layout.ac_order_query);
		this.userIdInput = (EditText) this.findViewById(R.id.et_user_id);
		this.trainCodeInput = (EditText) this.findViewById(R.id.et_train_code);
		this.trainDateText = (TextView) this.findViewById(R.id.tv_train_date);
		this.trainDateLayout = (LinearLayout) this
				.findViewById(R.id.ll_train_date);
		this.queryButton = (Button) this.findViewById(R.id.btn_query);
		this.resetButton = (Button) this.findViewById(R.id.btn_reset);
		this.orderListView = (ListView) this.findViewById(R.id.lve_order);
		this.screenLayout = (LinearLayout) this
				.findViewById(R.id.ll_zwd_screen);
		this.searchInfoLayout = (LinearLayout) this
				.findViewById(R.id.ll_search_info);

		this.trainDateLayout.setOnClickListener(this);
		this.queryButton.setOnClickListener(this);
		this.resetButton.setOnClickListener(this);
		this.searchInfoLayout.setVisibility(View.VISIBLE);

		this.orderListView.setOnItemClickListener(this);
		// The adapter is still null here, so the list starts empty.
		this.orderListView.setAdapter(this.orderAdapter);
		this.screenLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected final void onSetupLeftToolbar(LinearLayout container) {
		super.onSetupLeftToolbar(container);
		this.backButton = this.createIconView(R.drawable.ic_back);
		this.backButton.setOnClickListener(this);

		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.leftMargin = (int) this.getResources().getDimension(
				R.dimen.button_back_left_margin);
		container.addView(this.backButton, layout);
	}

	@Override
	public final void onNetworkChanged(ResponseEvent obj, int flags) {
		super.onNetworkChanged(obj, flags);
		if (flags == 1) {
			ResponseMessage rspMsg = (ResponseMessage) obj.resObj;
			// Only replies to the order query function are handled; replies to any other function
			// are left to the base class.
			if ("403011".equals(rspMsg.getHeader().getFunc())) {
				// Status "200" with datatype 1 marks a reply whose body holds the "list" array.
				if ("200".equals(rspMsg.getHeader().getStatus())
						&& rspMsg.getHeader().getDatatype() == 1) {
					JSONArray jsonArr = rspMsg.getBody().optJSONArray("list");
					if (null != jsonArr) {
						String sLengthLog = "doQueryRes new date length = "
								+ jsonArr.length();
						String sLog = "doQueryRes new date = " + jsonArr;
					}
					// The adapter is replaced rather than updated, so each successful reply fully
					// replaces the previous results; the array is passed on even when the body has
					// no "list".
					this.orderAdapter = new OrderInfoAdapter(OrderQueryActivity.this, jsonArr);
					this.orderListView.setAdapter(this.orderAdapter);
				} else if ("309".equals(rspMsg.getHeader().getStatus())) {
					// Only clears the list when the reply follows a query started from the button.
					if (1 == this.queryState) {
						this.orderAdapter = null;
						this.orderListView.setAdapter(this.orderAdapter);
					}
					ToastManager.getInstance().showMessage(this, rspMsg.getHeader().getInfo());
				} else {
					String resultLog = "doQueryRes result="
							+ rspMsg.getHeader().getInfo();
					ToastManager.getInstance().showMessage(this, rspMsg.getHeader().getInfo());
				}
				// Reset for every "403011" reply, whatever the status, so a later "309" no longer
				// clears the list.
				this.queryState = 0;
			}
		}
	}

	@Override
	protected final void onSetupCenterToolbar(LinearLayout container) {
		super.onSetupCenterToolbar(container);
		container.addView(this.createNavTitle(R.string.order_query_title));
	}

	@Override
	protected final void onSetupRightToolbar(LinearLayout container) {
		super.onSetupLeftToolbar(container);
		this.titleRightButton = this
				.createIconView(R.drawable.ic_conversation_title_right_btn);
		this.titleRightButton.setOnClickListener(this);
		this.titleRightButton.setVisibility(View.VISIBLE);
		this.titleRightButton.setSelected(true);
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.rightMargin = (int) this.getResources().getDimension(
				R.dimen.button_right_margin);
		container.addView(this.titleRightButton, layout);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the previous date in place.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			Date curSel = (Date) bundle
					.get("bk_date_picker_result");
			// Matches the request code passed when the picker is started from the date row.
			if (requestCode == 1) {
				this.trainDate = curSel;
				this.trainDateText.setText(DateUtil.getFormatString(
						"yyyy年MM月dd日", this.trainDate));
				// The tag, not the displayed text, is what the query checks for a chosen date, so
				// the text alone would not pass validation.
				this.trainDateText.setTag(curSel);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (this.backButton == v) {
			this.finishWithAnimation();
		} else if (this.titleRightButton == v) {
			// The selected state tracks whether the form is visible; both start out on, with the
			// button selected and the form shown.
			if (this.titleRightButton.isSelected()) {
				this.searchInfoLayout.setVisibility(View.GONE);
				this.titleRightButton.setSelected(false);
			} else {
				this.searchInfoLayout.setVisibility(View.VISIBLE);
				this.titleRightButton.setSelected(true);
			}
		} else if (this.trainDateLayout == v) {
			Date now = new Date();
			Bundle bundle = new Bundle();
			// The picker always opens at the current date, not at a date chosen earlier.
			bundle.putSerializable("bk_date_picker_curr_sel", now);
			this.startActivityForResultWithExtras(DatePickerActivity.class, 1,
					bundle);
		} else {
			switch (v.getId()) {
			case R.id.btn_query:
				// Set before validation, so it stays 1 even when validation stops the query, until
				// the next "403011" reply resets it.
				this.queryState = 1;
				this.userId = this.userIdInput.getText().toString().trim();
				if (TextUtils.isEmpty(this.userId)) {
					ToastManager.getInstance().showResId(this,
							R.string.order_query_user_id_hint);
					this.userIdInput.requestFocus();
					break;
				} else {
					String idCardResult = CardIDUtil
							.IDCardValidate(this.userId);
					String idCardValidateLog = "the id card validate result is:" + idCardResult;
					// A non-empty result from the validator is treated as an invalid ID number,
					// and the query stops.
					if (!TextUtils.isEmpty(idCardResult)) {
						ToastManager.getInstance().showResId(this,
								R.string.order_query_valid_user_id_hint);
						this.userIdInput.requestFocus();
						break;
					}
				}

				this.trainCode = this.trainCodeInput.getText().toString().trim();
				if (TextUtils.isEmpty(this.trainCode)) {
					ToastManager.getInstance().showResId(this,
							R.string.order_query_train_code_hint);
					this.trainCodeInput.requestFocus();
					break;
				}

				Date curDate = (Date) this.trainDateText.getTag();
				if (null == curDate) {
					ToastManager.getInstance().showResId(this,
							R.string.order_query_train_date_hint);
					break;
				}

				this.screenLayout.setVisibility(View.VISIBLE);
				this.titleRightButton.setVisibility(View.VISIBLE);

				// 关闭软键盘
				AndroidUtil.hideSoftInput(this, getWindow().getCurrentFocus());
				// The old results are cleared before sending, so they are not shown while the new
				// reply is awaited.
				this.orderAdapter = null;
				this.orderListView.setAdapter(this.orderAdapter);

				// Fixed bureau code "Q01", the ID number as "cardno", and the date as eight digits
				// in yyyyMMdd form with no separators.
				JSONObject paramsJson = RequestParams.buildJson("bureau_code",
						"Q01", "cardno", this.userId, "train_date",
						DateUtil.getFormatString("yyyyMMdd", curDate),"train_code",this.trainCode);
						
				ApiRequest request = new ApiRequest(
						"403011", paramsJson, this);
				RequestManager.getInstance().submit(this, request);
				break;
			case R.id.btn_reset:
				this.userIdInput.setText("");
				this.trainCodeInput.setText("");
				this.trainDateText.setText("");
				// Clearing the tag is what makes the next query ask for a date again.
				this.trainDateText.setTag(null);
				this.userId = "";
				this.trainCode = "";
				this.trainDate = null;
				// INVISIBLE hides the results area but keeps its space in the layout.
				this.screenLayout.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The clicked position is used directly as an index into the adapter's item array.
		if (null != this.orderAdapter && null != parent) {
			JSONObject detailBean = this.orderAdapter.getItems().optJSONObject(
					position);
			if (null != detailBean) {
				Bundle bundle = new Bundle();
				bundle.putString(
						"bk_json_obj_str",
						detailBean.toString());
				this.startActivityWithExtras(OrderInfoDetailActivity.class,
						bundle);
			} else {
				ToastManager.getInstance().showMessage(this, "没有数据");
			}
		}
	}
}

/*
 * Checks a passenger's identity. The user picks a document type, types the document number and a
 * mobile number, and a search submits user_checkcardvalid with this activity as listener.
 * onNetworkChanged either fills and shows the result panel from the reply body or toasts the
 * server's info text. The document type comes from a selection dialog over TravelOptions.ID_TYPES.
 * The contacts button opens the frequent-contacts screen with the last reply body as JSON.
 */
package com.just.kf.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.just.basicframework.util.CardIDUtil;
import com.just.basicframework.util.VTypes;
import com.just.kf.R;
import com.just.kf.adapter.SelectionAdapter;
import com.just.kf.net.RequestParams;
import com.just.kf.net.ResponseEvent;
import com.just.kf.net.request.ApiRequest;
import com.just.kf.net.request.RequestManager;
import com.just.kf.util.TravelOptions;
import com.just.kf.util.ToastManager;
import com.just.wxcsgd.message.ResponseMessage;

import java.util.Map;

import org.json.ext.JSONObject;

/**
 * 
 *         乘车人身份核验
 */
public class IdentifyCheckActivity extends BasicSherlockActivity implements View.OnClickListener {

	TextView cardTypeView;// 证件名称
	private EditText idNumEdit;// 证件号码

	private TextView accountView;// 会员卡号
	private TextView nameView;// 姓名
	private TextView phoneView;// 手机号码
	private TextView sexView;// 性别
	private TextView cardTypeView2;// 证件类型
	private TextView stateView;// 状态
	private TextView emailView;// 电子邮箱

	private EditText phoneNumEdit;// 常用手机号码
	private Button searchButton;// 查询按钮
	private Button contactsButton;// 常用联系人
	private LinearLayout resultLayout;

	private RelativeLayout cardTypeLayout;// 证件类型

	/**
	 * Index into TravelOptions.ID_TYPES; it starts at 0, so the first entry's name is shown on
	 * creation.
	 */
	protected int cardTypeIndex;

	/**
	 * Created on the first tap on the type row and reused after that.
	 */
	Dialog cardTypeDialog;

	/**
	 * Body of the last successful reply; null until one arrives.
	 */
	private JSONObject passengerInfo;// 用户信息

	private ImageView backButton;

	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		setContentView(R.layout.ac_identify_check);
		cardTypeView = (TextView) findViewById(R.id.tvCardType);
		cardTypeLayout = (RelativeLayout) findViewById(R.id.rlytCardType);
		idNumEdit = (EditText) findViewById(R.id.tvIdNum);
		accountView = (TextView) findViewById(R.id.tvAccount);
		nameView = (TextView) findViewById(R.id.tvName);
		phoneView = (TextView) findViewById(R.id.tvPhone);
		sexView = (TextView) findViewById(R.id.tvSex);
		cardTypeView2 = (TextView) findViewById(R.id.tvCardType2);
		stateView = (TextView) findViewById(R.id.tvState);
		emailView = (TextView) findViewById(R.id.tvEmail);
		phoneNumEdit = (EditText) findViewById(R.id.tvPhoneNum);
		searchButton = (Button) findViewById(R.id.btnSearch);
		contactsButton = (Button) findViewById(R.id.btnSeatchContect);
		resultLayout = (LinearLayout) findViewById(R.id.llytResult);

		searchButton.setOnClickListener(this);
		contactsButton.setOnClickListener(this);
		cardTypeLayout.setOnClickListener(this);

		// 证件名称
		cardTypeView.setText((String) ((Map) TravelOptions.ID_TYPES.get(cardTypeIndex)).get("name"));

		// The result panel stays hidden until a reply with data arrives.
		resultLayout.setVisibility(View.GONE);
	}

	@Override
	protected final void onSetupLeftToolbar(LinearLayout layout) {
		super.onSetupLeftToolbar(layout);
		backButton = createIconView(R.drawable.ic_back);
		backButton.setOnClickListener(this);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.button_back_left_margin);
		layout.addView(backButton, layoutParams);
	}

	@Override
	public final void onNetworkChanged(ResponseEvent event, int fromWhere) {
		super.onNetworkChanged(event, fromWhere);
		// Only replies with fromWhere 1 are handled.
		if(1 == fromWhere) {
			ResponseMessage message = (ResponseMessage) event.resObj;
			if("200".equals(message.getHeader().getStatus())) {
				// With status "200" and datatype 2, the body fills the panel. A "200" reply of
				// another datatype falls through to the last branch, which toasts the info text
				// and hides the panel.
				if("200".equals(message.getHeader().getStatus()) && message.getHeader().getDatatype() == 2) {
					// A null body leaves the panel hidden.
					passengerInfo = message.getBody();
					// 设置返回值
					if(passengerInfo != null) {
						accountView.setText(passengerInfo.optString("account"));
						nameView.setText(passengerInfo.optString("username"));
						phoneView.setText(passengerInfo.optString("mobile"));
						sexView.setText(passengerInfo.optString("sex"));
						cardTypeView2.setText(passengerInfo.optString("cardname"));
						stateView.setText(passengerInfo.optString("status"));
						emailView.setText(passengerInfo.optString("email"));
						resultLayout.setVisibility(View.VISIBLE);
					}
				} else if("309".equals(message.getHeader().getStatus())) {
					ToastManager.getInstance().showMessage(this, message.getHeader().getInfo());
					resultLayout.setVisibility(View.GONE);
					return;
				} else {
					String log = "doQueryRes result=" + message.getHeader().getInfo();
					ToastManager.getInstance().showMessage(this, message.getHeader().getInfo());
					resultLayout.setVisibility(View.GONE);
					return;
				}
			} else {
				// A reply whose status is not "200" only toasts; the panel stays hidden because
				// the search hid it before submitting.
				ToastManager.getInstance().showMessage(this, message.getHeader().getInfo());
			}
		}
	}

	@Override
	protected final void onSetupCenterToolbar(LinearLayout layout) {
		super.onSetupCenterToolbar(layout);
		layout.addView(createNavTitle(R.string.identity_check_passenger));
	}

	@Override
	public void onClick(View v) {
		if(backButton == v) {
			finishWithAnimation();
		} else if(v == searchButton) {// 查询
			// Hides any earlier result so it is not shown alongside a new query.
			resultLayout.setVisibility(View.GONE);

			String phoneNum = phoneNumEdit.getText().toString().trim();
			String idNum = idNumEdit.getText().toString().trim();
			if(TextUtils.isEmpty(idNum)) {
				ToastManager.getInstance().showResId(this, R.string.important_passenger_notice_order_add_card_id_hint);
				// setFocusable(true) makes the field focusable but does not move focus to it,
				// unlike the requestFocus used after a failed card check.
				idNumEdit.setFocusable(true);
				return;
			} else {
				// The number is checked with CardIDUtil.IDCardValidate only for the two card types
				// named by these strings; any non-empty result counts as a failure.
				if(this.getString(R.string.important_passenger_notice_order_add_card_type_1).equals(cardTypeView.getText().toString().trim())
						|| this.getString(R.string.important_passenger_notice_order_add_card_type_2).equals(cardTypeView.getText().toString().trim())) {
					String result = CardIDUtil.IDCardValidate(idNum);
					String log = "the id card validate result is:" + result;
					if(!TextUtils.isEmpty(result)) {
						ToastManager.getInstance().showResId(this, R.string.important_passenger_notice_order_add_card_id_fail_hint);
						idNumEdit.requestFocus();
						return;
					}
				}
			}
			// Maps the displayed type name to the single-character code the request sends. A name
			// not in this list gives null, and the search then stops without a message.
			String cardIdType = cardTypeView.getText().toString().trim();
			if(null != cardIdType) {
				if(getResources().getString(R.string.identity_check_permit).equals(cardIdType)) {
					cardIdType = "C";
				} else if(getResources().getString(R.string.important_passenger_notice_order_add_card_type_2).equals(cardIdType)) {
					cardIdType = "1";
				} else if(getResources().getString(R.string.identity_check_taiwan_pass).equals(cardIdType)) {
					cardIdType = "G";
				} else if(getResources().getString(R.string.identity_check_residence_permit_for_foreigners).equals(cardIdType)) {
					cardIdType = "H";
				} else if(getResources().getString(R.string.identity_check_passport).equals(cardIdType)) {
					cardIdType = "B";
				} else {
					cardIdType = null;
				}
			}

			if(cardIdType != null) {
				// The phone checks come after the type mapping, so an unmapped type skips them and
				// nothing is sent.
				if(TextUtils.isEmpty(phoneNum)) {
					ToastManager.getInstance().showResId(this, R.string.important_passenger_notice_order_add_mobile_hint);
					phoneNumEdit.setFocusable(true);
					return;
				} else if(!VTypes.isMobile(phoneNum)) {
					ToastManager.getInstance().showResId(this, R.string.important_passenger_notice_order_no_Illegal_phone_number_hint);
					phoneNumEdit.setFocusable(true);
					return;
				}
				// Sends cardtype, cardid and mobile; the reply arrives in onNetworkChanged.
				JSONObject jsonObject = RequestParams.buildJson("cardtype", cardIdType, "cardid", idNum, "mobile", phoneNum);
				ApiRequest request = new ApiRequest("user_checkcardvalid", jsonObject, this);
				RequestManager.getInstance().submit(this, request);

			}
		} else if(v == contactsButton) {// 常用联系人
			Bundle bundle = new Bundle();
			// Passes the last reply body as a JSON string under bk_identify_check_json_obj_data.
			bundle.putString("bk_identify_check_json_obj_data", passengerInfo.toString());
			startActivityWithExtras(IdentifyCheckForFrequentContactsActivity.class, bundle);
		} else if(v == cardTypeLayout) {
			// The dialog and its title are made once, while the adapter and item listener are
			// rebuilt on each open so that the current selection is marked.
			if(cardTypeDialog == null) {
				// 证件类型
				cardTypeDialog = TravelOptions.createDialog(this, R.layout.menu_p_base_list_selection_dlg);
				((TextView) cardTypeDialog.findViewById(R.id.tv_menu_title)).setText(R.string.identity_check_id_type);
			}

			ListView listView = (ListView) cardTypeDialog.findViewById(R.id.lv_list_selection);
			SelectionAdapter simpAdapter = new SelectionAdapter(this, TravelOptions.ID_TYPES);

			// The shown type name is passed as the selected value, so the list marks it.
			String selectedValue = cardTypeView.getText().toString();
			simpAdapter.setSelectedValue(selectedValue);

			listView.setAdapter(simpAdapter);
			listView.setOnItemClickListener(new IdentifyCheckItemClickListener(this));

			// A failure to show the dialog is printed and otherwise ignored.
			try {
				if(cardTypeDialog != null) {
					cardTypeDialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}

/*
 * Lists the frequent contacts tied to one identity record, one page per request, and checks them.
 * The record arrives as a JSON string. Its card name is mapped to a server card type code, and
 * each page is requested through "contactor_checkvalid" with this activity as the listener.
 * onNetworkChanged appends each returned item to contactsArray and as a row in resultLayout,
 * updates the "loaded/total" text and advances pageIndex. The find-more button asks for the next
 * page until the loaded count equals totalRecords.
 */
package com.just.kf.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;
import com.just.kf.net.RequestParams;
import com.just.kf.net.ResponseEvent;
import com.just.kf.net.request.ApiRequest;
import com.just.kf.net.request.RequestManager;
import com.just.kf.util.ToastManager;
import com.just.wxcsgd.message.ResponseMessage;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

public class IdentifyCheckForFrequentContactsActivity extends BasicSherlockActivity implements View.OnClickListener {

	/**
	 * 页码
	 */
	private int pageIndex = 1;
	/**
	 * 后退按钮
	 */
	private ImageView backButton;
	/**
	 * 总的记录数
	 */
	private int totalRecords;
	/**
	 * 总的记录数文本
	 */
	private TextView countText;
	/**
	 * 查找更多
	 */
	private Button findMoreButton;
	/**
	 * 填充器
	 */
	private LayoutInflater inflater;
	/**
	 * 加载过的联系人
	 */
	private JSONArray contactsArray;
	/**
	 * 联系人列表
	 */
	private LinearLayout resultLayout;
	/**
	 * 识别信息
	 */
	private JSONObject identifyData;

	/**
	 * Runs once when the page is built, and issues the first page request itself (pageIndex is
	 * still 1).
	 */
	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		setContentView(R.layout.ac_identify_check_search_favorite_contacts);
		inflater = LayoutInflater.from(this);
		// Both the saved state and the intent are checked under the same key that
		// onSaveInstanceState writes, so a recreated page finds the record again.
		String identifyJsonObjStr = AndroidUtil.getString(savedInstanceState, getIntent(), "bk_identify_check_json_obj_data");

		identifyData = new JSONObject(identifyJsonObjStr);
		// Starts empty and only grows. Its length is both the numerator of the count text and the
		// value compared with totalRecords in onClick.
		this.contactsArray=new JSONArray();
		countText = (TextView) this.findViewById(R.id.tvCount);
		resultLayout = (LinearLayout) this.findViewById(R.id.llResult);
		findMoreButton = (Button) this.findViewById(R.id.btnFindMore);
		findMoreButton.setOnClickListener(this);

		if (identifyData == null) {
			this.finish();
		}
		loadContacts();
	}

	/**
	 * Builds the request from the record's account, card id and mobile plus the current pageIndex.
	 * The result arrives later through onNetworkChanged, not as a return value.
	 */
	private void loadContacts() {
		String account = identifyData.optString("account");
		String cardname = identifyData.optString("cardname");
		// 将显示的证件名称转换为服务端使用的证件类型编码
		String cardtype = null;
		// The five card names are compared against string resources. A name that matches none of
		// them leaves cardtype null, and it is passed on like that.
		if (getResources().getString(R.string.identity_check_permit).equals(cardname)) {
			cardtype = "C";
		} else if (getResources().getString(R.string.important_passenger_notice_order_add_card_type_2).equals(cardname)) {
			cardtype = "1";
		} else if (getResources().getString(R.string.identity_check_taiwan_pass).equals(cardname)) {
			cardtype = "G";
		} else if (getResources().getString(R.string.identity_check_residence_permit_for_foreigners).equals(cardname)) {
			cardtype = "H";
		} else if (getResources().getString(R.string.identity_check_passport).equals(cardname)) {
			cardtype = "B";
		}

		String cardid = identifyData.optString("cardid");
		String mobile = identifyData.optString("mobile");

		// pageIndex is not advanced here. Any request sent before a non-empty response arrives
		// carries the same page number.
		JSONObject requestObj = RequestParams.buildJson("page", String.valueOf(pageIndex), "account", account, "cardtype",
				cardtype, "cardid", cardid, "mobile", mobile);
		ApiRequest r = new ApiRequest("contactor_checkvalid", requestObj, this);
		RequestManager.getInstance().submit(this, r);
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

	/**
	 * Only eventType 1 is handled. Its resObj is cast to ResponseMessage without a check.
	 */
	@Override
	public final void onNetworkChanged(ResponseEvent event, int eventType) {
		super.onNetworkChanged(event, eventType);

		if (eventType == 1) {

			ResponseMessage msg = (ResponseMessage) event.resObj;
			String status = msg.getHeader().getStatus();

			if ("200".equals(status)) {

				// The body is read only when the header reports datatype 2.
				if ("200".equals(status) && msg.getHeader().getDatatype() == 2) {
					JSONObject json = msg.getBody();
					if (null != json) {
						JSONArray itemsArr = json.optJSONArray("items");
						// totalRecords is replaced by the "records" value on every successful
						// page. It must parse as an integer.
						this.totalRecords = Integer.parseInt(json.optString("records"));
						final int len = itemsArr.length();
						// An empty items array appends nothing, leaves the count text as it was
						// and does not advance pageIndex.
						if (len != 0) {

							for (int i = 0; i < len; i++) {
								JSONObject item = itemsArr.getJSONObject(i);
								this.contactsArray.put(item);

								// Inflated without a parent and appended to resultLayout, so rows
								// from earlier pages stay above the new ones.
								View view = inflater.inflate(R.layout.item_identify_check_search_favorite_contacts, null);
								TextView userNameText = (TextView) view.findViewById(R.id.tvName);
								TextView cardNameText = (TextView) view.findViewById(R.id.tvCardType2);
								TextView nationText = (TextView) view.findViewById(R.id.tvCountry);
								TextView statusText = (TextView) view.findViewById(R.id.tvState);
								TextView cardidText = (TextView) view.findViewById(R.id.tvCardId);

								userNameText.setText(item.getString("username"));
								cardNameText.setText(item.getString("cardname"));
								nationText.setText(item.getString("nation"));

								statusText.setText(item.getString("status"));
								cardidText.setText(item.getString("cardid"));

								resultLayout.addView(view);
							}

							// For example, two pages of 10 items with records 25 show " 20/25 ".
							countText.setText(String.format(" %d/%s ", this.contactsArray.length(), this.totalRecords));

							// Advanced only after a page with items, so the next loadContacts asks
							// for the following page.
							pageIndex++;
							return;
						}

					}
				} else if ("309".equals(status)) {
					ToastManager.getInstance().showMessage(this, msg.getHeader().getInfo());
				} else {
					String error = "doQueryRes result=" + msg.getHeader().getInfo();
					ToastManager.getInstance().showMessage(this, msg.getHeader().getInfo());
				}

			} else {
				// Any non-200 status shows the header's info text as a toast. No rows are added.
				ToastManager.getInstance().showMessage(this, msg.getHeader().getInfo());
			}
		}
	}

	@Override
	protected final void onSetupCenterToolbar(LinearLayout layout) {
		super.onSetupCenterToolbar(layout);
		layout.addView(this.createNavTitle(R.string.identity_check_frequent_contacts_identity_check));
	}

	@Override
	public void onClick(View v) {

		if (backButton == v) {
			this.finishWithAnimation();
		} else if (findMoreButton == v) {
			// This equality test decides whether another page is fetched. Before any response both
			// sides are 0, so a tap at that point shows the all-loaded toast instead of
			// requesting.
			if (this.contactsArray.length() == totalRecords) {
				ToastManager.getInstance().showResId(this, R.string.have_all_been_loaded);
			} else {
				this.loadContacts();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// getString reads the saved state first, so a recreated page needs the data again
		outState.putString("bk_identify_check_json_obj_data", identifyData.toString());
	}
}

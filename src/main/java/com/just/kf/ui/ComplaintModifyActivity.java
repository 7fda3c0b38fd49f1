/*
 * Edits an existing complaint by filling the inherited complaint form from a JSON record passed in
 * the intent or saved state, then tracking whether the user changes any of it. onContentCreated
 * populates the fields, locks the complaint-type selector and only then attaches the text watcher,
 * so `modified` turns true only on user edits. Pressing back after an edit raises a
 * submit-or-discard dialog. submitComplaint checks the required fields in screen order and, when
 * the network is up, opens a phone-reply dialog whose listener classes carry the flow on.
 * updateComplaint sends the update request and closes the page at once.
 */
package com.just.kf.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.just.basicframework.util.AndroidUtil;
import com.just.basicframework.widget.dialog.SimpleDialog;
import com.just.kf.R;
import com.just.kf.app.KFApplication;
import com.just.kf.net.RequestParams;
import com.just.kf.net.request.ApiRequest;
import com.just.kf.net.request.RequestManager;
import com.just.kf.util.ToastManager;
import com.just.kf.util.TravelOptions;
import com.just.wxcsgd.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.ext.JSONObject;

public class ComplaintModifyActivity extends ComplaintAddActivity implements TextWatcher {

	/**
	 * 投诉类型右箭头
	 */
	private ImageView ywRightSelector;

	private LinearLayout imagesLayout;
	/**
	 * Drives the back-button prompt: set by afterTextChanged on any watched field and cleared at
	 * the end of onContentCreated.
	 */
	private boolean modified;
	/**
	 * Parsed once at creation; updateComplaint still reads orderid and yw_ly from it, values the
	 * form never shows.
	 */
	JSONObject complaintData;

	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// Looks up the record under this key using both the saved state and the intent extras, so
		// the page can be rebuilt after being recreated.
		String jsonStrData = AndroidUtil.getString(savedInstanceState, bundle,
				"bk_complaint_modify_json_obj_data");
		complaintData = new JSONObject(jsonStrData);
		imagesLayout = (LinearLayout) findViewById(R.id.llytImages);
		ywRightSelector = (ImageView) findViewById(R.id.tvYWRightSelector);

		imagesLayout.setVisibility(View.GONE);

		// 显示值
		// 姓名
		contactNameEdit.setText(complaintData.optString("username"));
		// 性别
		String sex = complaintData.optString("sex");
		// The stored sex text is matched to GENDERS entry 0 or 1, and the entry is also kept as
		// the tag that updateComplaint reads. Any other value leaves genderText as the parent set
		// it.
		if ("男".equals(sex)) {
			genderText.setText((String) ((Map) TravelOptions.GENDERS.get(0)).get(
					"name"));
			genderText.setTag(TravelOptions.GENDERS.get(0));
		} else if ("女".equals(sex)) {
			genderText.setText((String) ((Map) TravelOptions.GENDERS.get(1))
					.get("name"));
			genderText.setTag(TravelOptions.GENDERS.get(1));
		}
		// 责任单位
		String respUinit = complaintData.optString("call_zd");
		// One call_zd value feeds two fields: a value A shows as "A站" in the responsible-unit
		// field but as plain "A" in the station field.
		if (!TextUtils.isEmpty(respUinit)) {
			responsibleUnitEdit.setText(respUinit + "站");
		}
		// 车站
		stationNameText.setText(respUinit);
		// 车次
		trainCodeEdit.setText(complaintData.optString("traincode"));
		// If parsing fails, the stack trace is printed and createTime stays null, yet it is still
		// passed to the formatter below.
		Date createTime = null;
		try {
			// The record stores seconds; the display format below drops them.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			createTime = sdf.parse(complaintData.optString("create_time"));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// 显示时间格式为 2015-01-02 14:10
		timeText.setText(DateUtil
				.getFormatString("yyyy-MM-dd HH:mm", createTime));
		// 投诉内容
		contentEdit.setText(complaintData.optString("call_nr"));

		// 投诉类型
		for (int i = 0; i < complaintTypes.size(); i++) {
			// Picks the first complaint type whose name equals yw_type. With no match,
			// complaintTypeText keeps whatever the parent set.
			String key = (String) ((Map) complaintTypes.get(i)).get("name");
			if (key.equals(complaintData.optString("yw_type"))) {
				complaintTypeText.setText(key);
				complaintTypeText.setTag(complaintTypes.get(i));
				break;
			}
		}
		// !投诉类型模块全部不可用
		ywRightSelector.setVisibility(View.GONE);
		// The type cannot be changed here, and updateComplaint sends no type field at all.
		complaintTypeLayout.setClickable(false);

		// Watchers are attached only after every setText above, so filling the form does not count
		// as a user edit.
		contactNameEdit.addTextChangedListener(this);
		genderText.addTextChangedListener(this);
		stationNameText.addTextChangedListener(this);
		trainCodeEdit.addTextChangedListener(this);
		timeText.addTextChangedListener(this);
		contentEdit.addTextChangedListener(this);
		
		modified = false;
	}
	
	@Override
	protected final void onSetupCenterToolbar(LinearLayout container){
		container.addView(createNavTitle(R.string.complaint_and_advice_complaint_modify_title));
	}

	@Override
	protected final void onSetupLeftToolbar(LinearLayout container) {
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
		// Back with no edits, and every other view, goes to the parent's click handling.
		if (backButton == v && modified) {
			final SimpleDialog dialog = new SimpleDialog(this, 0);
			dialog.setDlgTitle("提示");
			dialog.setMessage("投诉已修改，是否提交？");
			dialog.setOkText("是");
			dialog.setCancelText("否");
			// OK goes to ModifyDismissClickListener and cancel to ModifyFinishClickListener; what
			// each does lives in those classes.
			dialog.setOnOKListener(new ModifyDismissClickListener(this, dialog))
					.setOnCancelListener(new ModifyFinishClickListener(this, dialog));
			if (dialog != null) {
				try {
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			super.onClick(v);
		}
	}

	// 提交修改后的投诉并关闭页面
	void updateComplaint() {
		// Mixes current form values with orderid and yw_ly from the original record. Sex comes
		// from the name in genderText's tag map, not its text, and iscallback is "1" or "0" from
		// the inherited isActive flag.
		JSONObject params = RequestParams.buildJson("user_number",
				KFApplication.getInstance().getUserNumber(), "orderid",
				complaintData.optString("orderid"), "content",
				contentEdit.getText().toString().trim(), "username",
				contactNameEdit.getText().toString().trim(), "sex",
				((Map) genderText.getTag()).get("name"), "station_name",
				stationNameText.getText().toString().trim(), "yw_ly",
				complaintData.optString("yw_ly"), "traincode",
				trainCodeEdit.getText().toString().trim(), "unitname",
				responsibleUnitEdit.getText().toString().trim(),
				"iscallback", isActive ? "1" : "0");
		ApiRequest request = new ApiRequest("a006_cporder_update", params, this);
		// The activity finishes with RESULT_OK right after submitting, without waiting for the
		// response, so the result means the request was sent, not that it was accepted.
		RequestManager.getInstance().submit(this, request);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public final void submitComplaint() {
		// Checks run in screen order; the first blank field (after trim) shows its hint toast and
		// stops the submit.
		if (TextUtils.isEmpty(contactNameEdit.getText().toString().trim())) {
			ToastManager.getInstance().showResId(this,
					R.string.complaint_and_advice_advise_add_contact_name_hint);
			return;
		}
		if (TextUtils.isEmpty(genderText.getText().toString().trim())) {
			ToastManager.getInstance().showResId(this,
					R.string.complaint_and_advice_advise_add_gender_hint);
			return;
		}
		if (TextUtils.isEmpty(stationNameText.getText().toString().trim())) {
			ToastManager.getInstance().showResId(this,
					R.string.complaint_and_advice_advise_add_station_name_hint);
			return;
		}
		if (TextUtils.isEmpty(trainCodeEdit.getText().toString().trim())) {
			ToastManager.getInstance().showResId(this,
					R.string.complaint_and_advice_advise_add_train_code_hint);
			return;
		}
		if (TextUtils.isEmpty(responsibleUnitEdit.getText().toString().trim())) {
			ToastManager
					.getInstance()
					.showResId(
							this,
							R.string.complaint_and_advice_advise_add_responsible_unit_hint);
			return;
		}
		if (TextUtils.isEmpty(timeText.getText().toString().trim())) {
			ToastManager.getInstance().showResId(this,
					R.string.complaint_and_advice_advise_add_time_hint);
			return;
		}
		if (contentEdit.getText().toString().trim().length() <= 0 ) {
			ToastManager.getInstance().showResId(this,
					R.string.complaint_and_advice_advise_add_content_v);
			return;
		}
		// Without network, no dialog is shown here.
		if (AndroidUtil.checkNetWork(this)) {
			// 是否电话回复
			final SimpleDialog dialog = new SimpleDialog(this, 0);
			dialog.setDlgTitle("提示");
			dialog.setMessage("是否需要电话回复");
			dialog.setOkText("是");
			dialog.setCancelText("否");
			dialog.setOnOKListener(new ModifyYesClickListener(this, dialog))
					.setOnCancelListener(new ModifyNoClickListener(this, dialog));
			if (dialog != null) {
				try {
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any edit to the six watched fields sets the flag for good; typing the original text back
		// does not clear it.
		modified = true;
	}
}

/*
 * Edits the user's signature, starting from the value held in KFApplication. The Done button sends
 * an "a006_usersign" request with the user number and the current text. onNetworkChanged shows the
 * server's message for every reply with flags 1. Only on status "200" does it store the signature,
 * save the account info and close the screen. The stored value is read from the input when the
 * reply arrives, not when the request was sent.
 */
package com.just.kf.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.just.kf.R;
import com.just.kf.app.KFApplication;
import com.just.kf.net.RequestParams;
import com.just.kf.net.ResponseEvent;
import com.just.kf.net.request.ApiRequest;
import com.just.kf.net.request.RequestManager;
import com.just.kf.util.ToastManager;
import com.just.wxcsgd.message.ResponseMessage;

import org.json.ext.JSONObject;

/**
 * Function:用户签名Activity
 */
public class PersonalSignatureActivity extends BasicSherlockActivity implements View.OnClickListener {

	private ImageView backButton;
	private Button doneButton;
	private EditText signatureInput;

	@Override
	protected final void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		this.setContentView(R.layout.ac_signature);
		this.signatureInput = (EditText) this.findViewById(R.id.et_signature);
		// Prefilled so the user edits the current signature instead of starting empty.
		this.signatureInput.setText(KFApplication.getInstance().getSign());
	}

	@Override
	protected final void onSetupLeftToolbar(LinearLayout container) {
		super.onSetupLeftToolbar(container);
		this.backButton = this.createIconView(R.drawable.ic_back);
		this.backButton.setOnClickListener(this);

		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.leftMargin = (int) this.getResources().getDimension(R.dimen.button_back_left_margin);
		container.addView(this.backButton, layout);
	}

	@Override
	public final void onNetworkChanged(ResponseEvent obj, int flags) {
		super.onNetworkChanged(obj, flags);
		if (flags == 1) {
			ResponseMessage rspMsg = (ResponseMessage) obj.resObj;
			ToastManager.getInstance().showMessage(this, rspMsg.getHeader().getInfo());
			if ("200".equals(rspMsg.getHeader().getStatus())) {
				// Local data changes only after the server accepts the signature, so a failed
				// request leaves the old one in place.
				KFApplication.getInstance().setSign(this.signatureInput.getText().toString());
				KFApplication.getInstance().saveAccountInfo();
				this.finish();
			}
		}

	}

	@Override
	protected final void onSetupCenterToolbar(LinearLayout container) {
		super.onSetupCenterToolbar(container);
		container.addView(this.createNavTitle(R.string.personal_center_sign));
	}

	@Override
	protected final void onSetupRightToolbar(LinearLayout container) {
		super.onSetupRightToolbar(container);
		this.doneButton = new Button(this);
		this.doneButton.setOnClickListener(this);
		this.doneButton.setText("完成");
		this.doneButton.setTextColor(this.getResources().getColorStateList(R.color.skin_bar_btn));
		// With no background, the button shows only its coloured text in the toolbar.
		this.doneButton.setBackgroundDrawable(null);
		container.addView(this.doneButton);
	}

	@Override
	public void onClick(View v) {
		if (this.backButton == v) {
			this.finishWithAnimation();
		} else if (this.doneButton == v) {
			// Nothing is checked before sending, so an empty input is submitted as an empty
			// signature.
			JSONObject paramsJson = RequestParams.buildJson("usernumber", KFApplication.getInstance().getUserNumber(),
					"signatrue", this.signatureInput.getText().toString());
			ApiRequest request = new ApiRequest("a006_usersign", paramsJson, this);
			RequestManager.getInstance().submit(this, request);

		}

	}

}

/*
 * Screen for submitting a piece of advice: a back icon, a title and a save button frame one text
 * field. Saving sends the trimmed text with the user's number as an "a006_advise_add" request.
 * onNetworkChanged toasts the server's message and closes the screen with RESULT_OK only when the
 * status is "200".
 */
package com.just.kf.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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

public class AdviseAddActivity extends BasicSherlockActivity implements android.view.View.OnClickListener {

    private ImageView backButton;

    private Button saveButton;

    /**
     * The sole input; its trimmed text is what gets sent.
     */
    private EditText contentEdit;

    @Override
    protected final void onContentCreated(Bundle savedInstanceState) {
        super.onContentCreated(savedInstanceState);
        setContentView(R.layout.ac_advise_add);
        contentEdit = (EditText) findViewById(R.id.et_content);
    }

    @Override
    protected final void onSetupLeftToolbar(LinearLayout container) {
        super.onSetupLeftToolbar(container);

        backButton = createIconView(R.drawable.ic_back);

        backButton.setOnClickListener(this);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int) getResources().getDimension(R.dimen.button_back_left_margin);
        container.addView(backButton, params);
    }

    @Override
    public final void onNetworkChanged(ResponseEvent event, int state) {
        super.onNetworkChanged(event, state);
        // State 1 carries a ResponseMessage; its info is toasted for every status.
        if (state == 1) {
            // 请求公共函数
            ResponseMessage resMsg = (ResponseMessage) event.resObj;
            ToastManager.getInstance().showMessage(this, resMsg.getHeader().getInfo());

            if ("200".equals(resMsg.getHeader().getStatus())) {
                // RESULT_OK tells the starting activity that advice was added. On any other status
                // the screen stays open with the text kept, so the user can send again.
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected final void onSetupCenterToolbar(LinearLayout container) {
        super.onSetupCenterToolbar(container);
        container.addView(createNavTitle(R.string.complaint_and_advice_advise_add_title));
    }

    @Override
    protected final void onSetupRightToolbar(LinearLayout container) {
        super.onSetupRightToolbar(container);

        saveButton = new Button(this);
        saveButton.setOnClickListener(this);
        saveButton.setText("保存");

        saveButton.setTextColor(getResources().getColorStateList(R.color.skin_bar_btn));
        saveButton.setBackgroundDrawable(null);

        container.addView(saveButton);
    }

    @Override
    public void onClick(View v) {

        if (backButton == v) {
            finishWithAnimation();
        } else if (saveButton == v) {

            String content = contentEdit.getText().toString().trim();

            // Whitespace-only input such as "   " trims to length 0, shows the validation message
            // and sends nothing.
            if (content.length() <= 0) {
                ToastManager.getInstance().showResId(this, R.string.complaint_and_advice_advise_add_content_v);
            } else {

                // Keys and values alternate in the argument list; the user number is read from the
                // app state at send time.
                JSONObject json = RequestParams.buildJson(//
                        "usernumber", KFApplication.getInstance().getUserNumber(), //
                        "content", content//
                );

                ApiRequest req = new ApiRequest("a006_advise_add", json, this);
                // The activity is the request's listener, so the reply comes back through
                // onNetworkChanged.
                RequestManager.getInstance().submit(this, req);
            }
        }
    }
}

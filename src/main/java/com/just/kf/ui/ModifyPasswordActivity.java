/*
 * Lets a signed-in user change their password. onContentCreated binds the three password fields
 * and the submit button, and onSetupLeftToolbar adds a back icon; onClick handles both. A submit
 * is checked locally first, then sent as an "a006_updatepwd" request with both passwords
 * MD5-hashed. The reply comes back through onNetworkChanged. On success it clears the stored and
 * in-memory credentials, calls ActivityManager's exit, sends a login broadcast and opens
 * LoginActivity.
 */
package com.just.kf.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.just.basicframework.util.ActivityManager;
import com.just.basicframework.util.MD5Util;
import com.just.kf.R;
import com.just.kf.app.KFApplication;
import com.just.kf.app.SlideDirection;
import com.just.kf.net.ResponseEvent;
import com.just.kf.net.RequestParams;
import com.just.kf.net.request.ApiRequest;
import com.just.kf.net.request.RequestManager;
import com.just.kf.util.ToastManager;
import com.just.wxcsgd.message.ResponseMessage;

import org.json.ext.JSONObject;

/**
 * 功能：修改密码页面
 */
public class ModifyPasswordActivity extends BasicSherlockActivity implements View.OnClickListener
{
    /**
     * Set only in onSetupLeftToolbar, not in onContentCreated; onClick tells it apart by reference
     * rather than by view id.
     */
    private ImageView backButton;
    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;
    private RelativeLayout modifyButton;

    /**
     * Only the modify button gets a listener here; the back icon is wired up separately during
     * toolbar setup.
     */
    @Override
    protected final void onContentCreated(Bundle savedInstanceState) {
        super.onContentCreated(savedInstanceState);

        setContentView(R.layout.ac_modify_password);
        this.oldPwdEdit = (EditText) findViewById(R.id.et_old_pwd);
        this.newPwdEdit = (EditText) findViewById(R.id.et_new_pwd);
        this.confirmPwdEdit = (EditText) findViewById(R.id.et_confirm_password);
        this.modifyButton = (RelativeLayout) findViewById(R.id.rl_modify);
        this.modifyButton.setOnClickListener(this);
    }

    @Override
    protected final void onSetupLeftToolbar(LinearLayout titleBar) {
        super.onSetupLeftToolbar(titleBar);
        this.backButton = createIconView(R.drawable.ic_back);
        this.backButton.setOnClickListener(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        lp.leftMargin = (int) getResources().getDimension(R.dimen.button_back_left_margin);
        titleBar.addView(backButton, lp);
    }

    /**
     * Only what == 1 is handled, and e.resObj must be a ResponseMessage for the cast; every other
     * value of what is ignored.
     */
    @Override
    public final void onNetworkChanged(ResponseEvent e, int what) {
        super.onNetworkChanged(e, what);
        if (what == 1) {
            ResponseMessage res = (ResponseMessage) e.resObj;
            // Filters by function name, so replies to other requests made by this activity are
            // skipped.
            if ("a006_updatepwd".equals(res.getHeader().getFunc())) {
                // The server's info text is shown for every reply to this function, failures
                // included.
                ToastManager.getInstance().showMessage(this, res.getHeader().getInfo());
                // Status is compared as the string "200", not as a number.
                if ("200".equals(res.getHeader().getStatus())) {
                    // commit() writes the removal to disk synchronously, so the old password
                    // cannot be restored from preferences on the next start.
                    getSharedPreferences("account_info", Context.MODE_PRIVATE).edit().remove("account_info_pwd").commit();
                    // 重置密码
                    KFApplication.getInstance().setPassword("");
                    KFApplication.getInstance().setLoggedIn(false);
                    ActivityManager.getInstance(this).exit();
                    // Broadcast sent after exit() and before LoginActivity is started.
                    Intent data = new Intent();
                    data.setAction("com.just.kf.recevier.action.login");
                    sendBroadcast(data);
                    // 所有页面已关闭，登录后回到首页
                    Bundle extras = new Bundle();
                    extras.putBoolean("bk_go_home", true);
                    startActivityWithExtras(LoginActivity.class, extras);
                }
            }
        }
    }

    @Override
    protected final void onSetupCenterToolbar(LinearLayout titleBar) {
        super.onSetupCenterToolbar(titleBar);
        View titleView = createNavTitle(R.string.modify_pwd_title);
        titleBar.addView(titleView);
    }

    /**
     * Any click that is not the back icon is dispatched by view id; only rl_modify does anything.
     */
    @Override
    public void onClick(View v) {
        if (v == this.backButton) {
            finishWithAnimation();
        } else {
            switch (v.getId()) {
                case R.id.rl_modify:
                    // 输入密码校验
                    String oldPwd = oldPwdEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(oldPwd)) {
                        ToastManager.getInstance().showResId(this, R.string.modify_pwd_old_hint);
                        return;
                    }
                    String newPwd = newPwdEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(newPwd)) {
                        ToastManager.getInstance().showResId(this, R.string.modify_pwd_new_hint);
                        return;
                    }
                    // Checked before the confirm field is read, so an unchanged password is
                    // reported even when the confirm field is empty.
                    if (oldPwd.equals(newPwd)) {
                        ToastManager.getInstance().showResId(this, R.string.modify_pwd_new_old_hint);
                        return;
                    }
                    String confirmPwd = confirmPwdEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(confirmPwd)) {
                        ToastManager.getInstance().showResId(this, R.string.modify_pwd_confirm_hint);
                        return;
                    }
                    if (!confirmPwd.equals(newPwd)) {
                        ToastManager.getInstance().showResId(this, R.string.modify_pwd_confirm_v);
                        return;
                    }
                    // Both passwords are sent as MD5 hashes of the trimmed text, together with the
                    // user name held by KFApplication.
                    JSONObject params = RequestParams.buildJson(
                            "usernumber", KFApplication.getInstance().getUserName(),
                            "password", MD5Util.getMD5(oldPwd),
                            "newPassword", MD5Util.getMD5(newPwd)
                    );
                    // This function name must match the one checked in onNetworkChanged, or the
                    // reply is ignored.
                    ApiRequest r = new ApiRequest("a006_updatepwd", params, this);
                    RequestManager.getInstance().submit(this, r);
                    break;
                default:
                    break;
            }
        }
    }
}

/*
 * Settings menu. Each row opens another screen single-top, shares the app, checks for a newer
 * version, or offers account actions in a list dialog. The version check is sent without
 * authentication. onNetworkChanged handles only replies whose header function names that check,
 * and turns a status "200" reply into an update dialog built from the body's content and download
 * URL. logout and exitApp are not called within this class.
 */
package com.just.kf.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.just.basicframework.util.AndroidUtil;
import com.just.basicframework.widget.dialog.SimpleDialog;
import com.just.kf.R;
import com.just.kf.adapter.SelectionAdapter;
import com.just.kf.app.KFApplication;
import com.just.kf.net.RequestParams;
import com.just.kf.net.ResponseEvent;
import com.just.kf.net.request.ApiRequest;
import com.just.kf.net.request.RequestManager;
import com.just.kf.util.ShareHelper;
import com.just.kf.util.ToastManager;
import com.just.kf.util.TravelOptions;
import com.just.wxcsgd.message.ResponseMessage;

import org.json.ext.JSONObject;

/**
 * 设置
 *
 */

public class AppSettingActivity extends BasicSherlockActivity implements View.OnClickListener {

    private ImageView backButton;

    private LinearLayout msgRow;

    private LinearLayout shareRow;

    private LinearLayout feedbackRow;

    private LinearLayout upgradeRow;

    private LinearLayout aboutRow;

    private LinearLayout exitRow;

    /**
     * Built on the first exit-row tap and reused; its list adapter and item listener are rebuilt
     * each time.
     */
    Dialog exitDialog;

    /**
     * When no user is logged in, only a toast is shown and the screen stays. Otherwise the session
     * is cleared and just this screen finishes.
     */
    protected final void logout() {
        if (KFApplication.getInstance().isLoggedIn() == false) {
            ToastManager.getInstance().showResId(this, R.string.login_none);
            return;
        }

        KFApplication.getInstance().logout();

        this.finish();
    }

    @Override
    protected final void onContentCreated(Bundle savedInstanceState) {
        super.onContentCreated(savedInstanceState);
        setContentView(R.layout.ac_app_settting);

        msgRow = (LinearLayout) findViewById(R.id.ll_msg);
        shareRow = (LinearLayout) findViewById(R.id.ll_share);
        feedbackRow = (LinearLayout) findViewById(R.id.ll_feedback);
        upgradeRow = (LinearLayout) findViewById(R.id.ll_upgrade);
        aboutRow = (LinearLayout) findViewById(R.id.ll_about);
        exitRow = (LinearLayout) findViewById(R.id.ll_exit);

        msgRow.setOnClickListener(this);
        shareRow.setOnClickListener(this);
        feedbackRow.setOnClickListener(this);
        upgradeRow.setOnClickListener(this);
        aboutRow.setOnClickListener(this);
        exitRow.setOnClickListener(this);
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
        if (state == 1) {

            ResponseMessage resMsg = (ResponseMessage) event.resObj;

            // Replies are dispatched by header function, so responses to other requests are
            // ignored here.
            if ("a006_check_app_version".equals(resMsg.getHeader().getFunc())) {
                // 检查版本更新

                if ("200".equals(resMsg.getHeader().getStatus())) {
                    JSONObject bodyObj = resMsg.getBody();
                    String info = "version info =" + bodyObj;

                    final String updateUrl = bodyObj.optString("downloadurl");

                    // 显示对话框
                    SimpleDialog dialog = new SimpleDialog(this, 0).setDlgTitle("发现新版本").setMessage(bodyObj.optString("content")).setOkText("马上升级").setCancelText("下次再说");

                    // The OK listener receives the dialog and the download URL; the cancel
                    // listener receives only the dialog.
                    dialog.setOnOKListener(new UpdateDialogClickListener(this, dialog, updateUrl));
                    dialog.setOnCancelListener(new AppSettingDialogClickListener(this, dialog));

                    if (dialog != null) {
                        try {
                            dialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Any status other than "200" shows the server's message instead of a dialog.
                    ToastManager.getInstance().showMessage(this, resMsg.getHeader().getInfo());
                }
            }

        }
    }

    /**
     * Clears the session, then finishes the main activity through its static reference and finally
     * this one; the static field must be non-null when this runs.
     */
    protected final void exitApp() {
        // 注销并退出
        KFApplication.getInstance().logout();

        // 退出程序
        MainSlidingPanelActivity.mainActivity.finish();
        this.finish();
    }

    @Override
    protected final void onSetupCenterToolbar(LinearLayout container) {
        super.onSetupCenterToolbar(container);
        container.addView(createNavTitle(R.string.app_setting_title));
    }

    @Override
    public void onClick(View v) {
        if (backButton == v) {
            finishWithAnimation();
        } else {

            switch (v.getId()) {
                case R.id.ll_msg:
                    // Rows open their screens through startActivitySingleTop from the base
                    // activity.
                    this.startActivitySingleTop(MessageActivity.class);
                    break;
                case R.id.ll_share:
                    // A new ShareHelper is built on every tap, unlike the about screen, which
                    // keeps one.
                    new ShareHelper(this).show();
                    break;
                case R.id.ll_feedback:
                    this.startActivitySingleTop(FeedbackActivity.class);
                    break;
                case R.id.ll_upgrade:
                    // 检查版本更新

                    JSONObject json = RequestParams.buildJson("osType", "android", "version", AndroidUtil.getVersionName(this));
                    ApiRequest req = new ApiRequest("a006_check_app_version", json, this);
                    req.setTag("正在检查新版本...");

                    // 跳过身份认证
                    req.skipAuth();

                    RequestManager.getInstance().submit(this, req);
                    break;
                case R.id.ll_about:
                    this.startActivitySingleTop(AboutActivity.class);
                    break;
                case R.id.ll_exit:
                    // The dialog and its title are made once; the choices come from
                    // TravelOptions.ACCOUNT_ACTIONS and are handled by
                    // AppSettingItemClickListener.
                    if (exitDialog == null) {
                        exitDialog = TravelOptions.createDialog(this, R.layout.menu_p_base_list_selection_dlg);
                        ((TextView) exitDialog.findViewById(R.id.tv_menu_title)).setText(R.string.app_setting_exit);
                    }

                    ListView mlist = (ListView) exitDialog.findViewById(R.id.lv_list_selection);
                    SelectionAdapter madapter = new SelectionAdapter(this, TravelOptions.ACCOUNT_ACTIONS);
                    mlist.setAdapter(madapter);
                    mlist.setOnItemClickListener(new AppSettingItemClickListener(this));

                    // A failure to show the dialog is logged, and the tap is otherwise ignored.
                    try {
                        if (exitDialog != null) {
                            exitDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }

        }
    }

}

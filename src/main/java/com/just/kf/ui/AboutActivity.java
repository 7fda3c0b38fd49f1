/*
 * Builds an about screen. The content hook fills in the app name with a fixed suffix and the
 * version name, and makes the telephone row tappable. The three toolbar hooks add a back icon, a
 * title and a share icon. Every click lands in the single onClick, which finishes the screen,
 * opens a share dialog prepared during content creation, or dials a fixed number.
 */
package com.just.kf.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;
import com.just.kf.util.ShareHelper;

/**
 * 关于...
 *
 */

public class AboutActivity extends BasicSherlockActivity implements View.OnClickListener {

    private TextView appNameView;
    
    private TextView versionNameView;

    private ImageView backButton;

    private ImageView shareButton;
    
    private ImageView qrcodeView;

    /**
     * Created once in onContentCreated and reused for every tap on the share icon, so onClick
     * needs content creation to have run first.
     */
    private ShareHelper shareDialog;
    
    private TextView telView;


    @Override
    protected final void onContentCreated(Bundle savedInstanceState) {
        super.onContentCreated(savedInstanceState);

        setContentView(R.layout.ac_about);

        appNameView = (TextView) findViewById(R.id.tv_app_name);
        
        versionNameView = (TextView) findViewById(R.id.tv_version_name);
        
        telView = (TextView) findViewById(R.id.tv_tel);
        
        qrcodeView = (ImageView) findViewById(R.id.iv_app_qrcode);
        
        // Only the telephone row is wired here; the back and share icons are wired in their own
        // toolbar hooks.
        telView.setOnClickListener(this);

        appNameView.setText(this.getString(R.string.app_name) + "(公测版)");
        
        versionNameView.setText(AndroidUtil.getVersionName(this));

        // 初始化分享组件
        shareDialog = new ShareHelper(this);
    }

    @Override
    protected final void onSetupLeftToolbar(LinearLayout container) {
        super.onSetupLeftToolbar(container);

        backButton = createIconView(R.drawable.ic_back);

        backButton.setOnClickListener(this);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // getDimension returns pixels as a float and the cast truncates, so 12.75 px becomes a 12
        // px margin.
        params.leftMargin = (int) getResources().getDimension(R.dimen.button_back_left_margin);
        container.addView(backButton, params);
    }

    @Override
    protected final void onSetupCenterToolbar(LinearLayout container) {
        super.onSetupCenterToolbar(container);
        container.addView(createNavTitle(R.string.about_title));
    }

    @Override
    protected final void onSetupRightToolbar(LinearLayout container) {
        super.onSetupRightToolbar(container);

        // shareButton
        shareButton = createIconView(R.drawable.share_selector);

        shareButton.setOnClickListener(this);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = (int) getResources().getDimension(R.dimen.button_right_margin);
        container.addView(shareButton, params);
    }

    @Override
    public void onClick(View v) {

        if (backButton == v) {
            finishWithAnimation();

        } else {
            // This test is not exclusive: after the share dialog is shown, the id switch below
            // still runs, and that switch only reacts to the telephone row.
            if (shareButton == v) {
                shareDialog.show();
            }

            switch (v.getId()) {
            case R.id.tv_tel:
            	AndroidUtil.dialout(this, "02012306");
            	break;
            default:
                break;
            }
        }
    }
}

/*
 * Shows the push-message list and marks all push messages as read. The content view is a vertical
 * LinearLayout built in code, which ShowView fills. Opening the page sets the stored unread count
 * to zero and broadcasts that zero, so other screens can refresh their badge. The back icon is the
 * only click target.
 */
package com.just.kf.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.just.kf.R;
import com.just.kf.util.AppPrefs;
import com.just.view.ShowView;

public class MsgPushActivity extends BasicSherlockActivity implements View.OnClickListener
{
    /**
     * Root container handed to ShowView, which builds the message list inside it.
     */
    private LinearLayout rootLayout;
    private ImageView backButton;

    @Override
    protected final void onContentCreated(Bundle savedInstanceState) {
        this.rootLayout = new LinearLayout(this);
        this.rootLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        ));
        this.rootLayout.setOrientation(LinearLayout.VERTICAL);
        this.rootLayout.setBackgroundColor(getResources().getColor(R.color.lightgray_2));
        setContentView(this.rootLayout);

        ShowView sv = new ShowView(this.rootLayout, this);
        sv.setPushMsgView();

        // 消息未读置为0
        AppPrefs.setPushMessageCount(this, 0);

        Intent i=new Intent();
        Bundle bundle = new Bundle();
        // The count is sent as an int here, unlike NewsActivity, which sends an empty string under
        // the same "tips" key.
        bundle.putInt("tips", 0);
        i.putExtras(bundle);
        i.setAction("com.just.kf.recevier.action.push.message.count");
        sendBroadcast(i);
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
        titleBar.addView(this.backButton, lp);
    }

    @Override
    protected final void onSetupCenterToolbar(LinearLayout titleBar) {
        super.onSetupCenterToolbar(titleBar);
        View titleView = createNavTitle(R.string.my_message);
        titleBar.addView(titleView);
    }

    @Override
    public void onClick(View v) {
        // Compared by reference because the back icon is built in code and has no layout id.
        if(this.backButton == v) {
            finishWithAnimation();
        }
    }
}

/*
 * Handles the dialog's open button. It builds the target intent from the stored message and type
 * through NotifyHelper.buildIntent, starts it if one is returned, and then removes the dialog
 * view.
 */
package com.just.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.just.po.PushMsgContentBean;

/**
 * 打开推送消息点击事件监听器
 * 用于处理推送消息对话框中打开按钮的点击事件，根据消息类型启动相应的Activity
 */
final class OpenPushClickListener implements View.OnClickListener {
    final NotifyHelper outer;
    private final PushMsgContentBean paramPushMsgContentBean;
	private final Context context;
	private final int type;
	private final View view;
    
    /**
     * 构造函数
     * @param outer NotifyHelper外部类实例，用于访问窗口管理器
     * @param context Android上下文对象
     * @param type 消息类型，用于决定启动哪个Activity
     * @param paramPushMsgContentBean 推送消息内容对象
     * @param view 对话框视图，需要在点击时从窗口中移除
     */
    OpenPushClickListener(NotifyHelper outer, Context context, int type, PushMsgContentBean paramPushMsgContentBean, View view) {
        this.outer = outer;
        this.context = context;
        this.type = type;
        this.paramPushMsgContentBean = paramPushMsgContentBean;
        this.view = view;
    }

    @Override
    public final void onClick(View paramView) {
        // The static buildIntent is reached through the outer instance. Its listener notification
        // and any database write therefore happen at click time.
        Intent intent = outer.buildIntent(this.context, this.type, this.paramPushMsgContentBean);
        if (intent != null)
        {
        	this.context.startActivity(intent);
        } 
        // The view is removed whether or not an activity was started.
        this.outer.mWindowManager.removeView(this.view);
    }
}

package com.just.util;

import android.view.View;

/**
 * 对话框关闭按钮点击事件监听器
 * 用于处理推送消息对话框中关闭按钮的点击事件，负责从窗口管理器中移除对话框视图
 */
final class DialogDismissListener implements View.OnClickListener {
    /**
     * mWindowManager is read at click time, so showDialog must have run on this NotifyHelper.
     */
    final NotifyHelper outer;
    private final View view;
    
    /**
     * 构造函数
     * @param outer NotifyHelper外部类实例，用于访问窗口管理器
     * @param view 对话框视图，需要在点击时从窗口中移除
     */
    DialogDismissListener(NotifyHelper outer, View view) {
        this.outer = outer;
        this.view = view;
    }

    /**
     * 重写点击回调方法
     * 从窗口管理器中移除对话框视图
     * @param paramView 被点击的视图
     */
    @Override
    public final void onClick(View paramView) {
        // 从窗口管理器中移除对话框视图
        this.outer.mWindowManager.removeView(this.view);
    }
}

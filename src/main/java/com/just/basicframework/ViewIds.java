/*
 * View ids that framework widgets look up inside the layouts named in LayoutIds, grouped by widget
 * and mapped to the application's R. A layout must declare each id its widget uses, or
 * findViewById returns null for it.
 */
package com.just.basicframework;

import com.just.kf.R;

/**
 * 框架控件使用的视图 id，指向应用的 R。
 */
public final class ViewIds {
    // 模块页
    public static final int modulePager = R.id.jbf_module_pager;
    /**
     * These ids are looked up inside the module page and module item layouts.
     */
    public static final int modulesPage = R.id.jbf_modules_page;
    public static final int iconView = R.id.jbf_module_icon;
    public static final int titleView = R.id.jbf_module_title;
    public static final int containerView = R.id.jbf_module_container;

    // 下拉刷新头部与底部
    public static final int header_linear = R.id.jbf_header_linear;
    public static final int progress_bar = R.id.jbf_progress_bar;
    public static final int arrow = R.id.jbf_arrow;
    public static final int description = R.id.jbf_description;
    public static final int updated_at = R.id.jbf_updated_at;
    public static final int bottom_loading = R.id.jbf_bottom_loading;
    public static final int more_button = R.id.jbf_more_button;

    // 简单对话框
    public static final int dialogTitle = R.id.jbf_dialog_title;
    public static final int dialogMessage = R.id.jbf_dialog_message;
    public static final int dialogOk = R.id.jbf_dialog_ok;
    public static final int dialogCancel = R.id.jbf_dialog_cancel;
    public static final int dialogSeparatorCancel = R.id.jbf_dialog_separator_cancel;

    // 加载更多底部
    public static final int FOOTER_VIEW = R.id.jbf_footer_view;
    public static final int PROGRESS = R.id.jbf_footer_progress;
    public static final int LOAD_MORE = R.id.jbf_load_more;
    public static final int LOAD_MORE_HINT = R.id.jbf_load_more_hint;

    // ListViewExt 头部与底部
    public static final int listHeaderContent = R.id.jbf_list_header_content;
    public static final int listHeaderArrow = R.id.jbf_list_header_arrow;
    public static final int listHeaderProgress = R.id.jbf_list_header_progress;
    public static final int listHeaderHint = R.id.jbf_list_header_hint;
    public static final int listHeaderTime = R.id.jbf_list_header_time;
    /**
     * ListViewExt also sets the click listener that starts loading on this footer content, and
     * uses its bottom padding as the pull distance.
     */
    public static final int listFooterContent = R.id.jbf_list_footer_content;
    public static final int listFooterProgress = R.id.jbf_list_footer_progress;
    public static final int listFooterHint = R.id.jbf_list_footer_hint;

    // SlideView
    public static final int slideContent = R.id.jbf_slide_content;
    public static final int slideHolder = R.id.jbf_slide_holder;
    /**
     * SlideViewHolder casts this view to Button when a holder is built.
     */
    public static final int button1 = R.id.jbf_button1;

    // PullToRefreshView 头部与底部
    public static final int pullHeaderArrow = R.id.pull_to_refresh_image;
    public static final int pullHeaderProgress = R.id.pull_to_refresh_progress;
    public static final int pullHeaderText = R.id.pull_to_refresh_text;
    public static final int pullHeaderUpdatedAt = R.id.pull_to_refresh_updated_at;
}

/*
 * Layout ids used by framework widgets, taken from the application's R, so widget code refers to
 * these constants and not to R directly.
 */
package com.just.basicframework;

import com.just.kf.R;

/**
 * 框架控件使用的布局，指向应用的 R。
 */
public final class LayoutIds {
    public static final int modulePage = R.layout.jbf_module_page;
    public static final int moduleItem = R.layout.jbf_module_item;
    public static final int horizontalProgressBar = R.layout.jbf_horizontal_progress_bar;
    public static final int circleProgressBar = R.layout.jbf_circle_progress_bar;
    public static final int simpleDialog = R.layout.jbf_simple_dialog;
    public static final int LAYOUT_LOAD_MORE_FOOTER = R.layout.jbf_load_more_footer;
    /**
     * ListViewExt inflates these two layouts and casts the views it finds by ViewIds list header
     * and footer ids, so those ids must exist in them with matching view types.
     */
    public static final int listViewHeader = R.layout.jbf_listview_header;
    public static final int listViewFooter = R.layout.jbf_listview_footer;
    public static final int slideView = R.layout.jbf_slide_view;
    public static final int pullToRefreshHeader = R.layout.jbf_pull_to_refresh_header;
    public static final int pullToRefreshFooter = R.layout.jbf_pull_to_refresh_footer;
}

/*
 * Header and footer layout ids for a refreshing view, resolved from the application's R.
 */
package com.just.basicframework;

import com.just.kf.R;

/**
 * RefreshableView 的头部与底部布局，指向应用的 R。
 */
public final class Layouts {
    public static final int refresh_header = R.layout.jbf_refresh_header;
    public static final int refresh_footer = R.layout.jbf_refresh_footer;
}

/*
 * Maps the drawable names used by framework widgets to the application's R ids, so widget code
 * depends only on these constants.
 */
package com.just.basicframework;

import com.just.kf.R;

/**
 * 框架控件使用的图片，指向应用的 R。
 */
public final class DrawableIds {
    public static final int badgeBackground = R.drawable.jbf_tips;
    public static final int indicatorSelected = R.drawable.jbf_indicator_selected;
    public static final int indicatorNormal = R.drawable.jbf_indicator_normal;
    public static final int listArrow = R.drawable.jbf_arrow;
}

/*
 * Holds the dialog theme id taken from the application's R.
 */
package com.just.basicframework;

import com.just.kf.R;

/**
 * 框架控件使用的样式，指向应用的 R。
 */
public final class StyleIds {
    public static final int dialogTheme = R.style.jbf_dialog_theme;
}

/*
 * Caches one sales time row's container layout and its five text views: title, subtitle, value,
 * note and extra.
 */
package com.just.kf.holder;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Daemon to hold product item view.
 */
public final class SalesTimeTag {
    public LinearLayout container;
    public TextView     textTitle;
    public TextView     textSubtitle;
    public TextView     textValue;
    public TextView     textNote;
    public TextView     textExtra;
}

package com.just.kf.holder;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Daemon to hold list complaint item's station reply view.
 */
public final class ComplaintStationReplyViewHolder {
    /**
     * Field holder with no logic; callers fill and read every view.
     */
    public TextView textTitle;
    public TextView textSubtitle;
    public TextView textValue;
    public ImageView icon;
}

package com.just.kf.holder;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Daemon to hold news item view.
 */
public final class NewsViewHolder {
    /**
     * Field holder with no logic; callers fill and read every view.
     */
    public TextView title;
    public TextView publishTime;
    public ImageView newIcon;
}

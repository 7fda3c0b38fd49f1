package com.just.kf.holder;

import android.widget.TextView;

/**
 * Daemon to hold selection item view.
 */
public final class SelectionViewHolder {
    /**
     * Field holder with no logic; callers fill and read both labels.
     */
    public TextView textFirst;
    public TextView textSecond;
}

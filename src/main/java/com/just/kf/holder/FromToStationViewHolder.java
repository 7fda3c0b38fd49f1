package com.just.kf.holder;

import android.widget.TextView;

/**
 * Daemon to hold order item view.
 */
public final class FromToStationViewHolder {
    /**
     * Field holder with no logic; callers fill and read all three labels.
     */
    public TextView summaryTitle;
    public TextView summaryNote;
    public TextView summaryValue;
}

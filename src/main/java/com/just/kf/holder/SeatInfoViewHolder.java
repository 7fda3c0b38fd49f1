package com.just.kf.holder;

import android.widget.TextView;

/**
 * Daemon to hold seat info item view.
 */
public final class SeatInfoViewHolder {
    /**
     * Field holder with no logic; callers fill and read all three labels.
     */
    public TextView labelA;
    public TextView labelB;
    public TextView labelC;
}

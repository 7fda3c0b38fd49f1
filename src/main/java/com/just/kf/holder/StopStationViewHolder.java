package com.just.kf.holder;

import android.widget.TextView;

/**
 * Daemon to hold order item view.
 */
public final class StopStationViewHolder {
    /**
     * Field holder with no logic; callers fill and read all five labels.
     */
    public TextView textFirst;
    public TextView textSecond;
    public TextView textThird;
    public TextView textFourth;
    public TextView textFifth;
}

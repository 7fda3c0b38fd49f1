package com.just.kf.holder;

import android.widget.TextView;

/**
 * Daemon to hold list waiting item view.
 */
public final class WaitingItemHolder {
    /**
     * Field holder with no logic; callers fill and read all five columns.
     */
    public TextView textColumn1;
    public TextView textColumn2;
    public TextView textColumn3;
    public TextView textColumn4;
    public TextView textColumn5;
}

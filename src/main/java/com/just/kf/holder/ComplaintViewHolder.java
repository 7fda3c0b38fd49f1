package com.just.kf.holder;

import android.widget.TextView;

/**
 * Daemon to hold list complaint item view.
 */
public final class ComplaintViewHolder {
    /**
     * Field holder with no logic; callers set and read every view.
     */
    public TextView firstText;
    public TextView secondText;
    public TextView thirdText;
}

package com.just.kf.holder;

import android.widget.TextView;

/**
 * Daemon to hold view for bureau list.
 */
public final class BureauViewHolder {
    /**
     * Only field; it caches the row's single text view for callers.
     */
    public TextView text;
}

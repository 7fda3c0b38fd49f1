package com.just.kf.holder;

import android.widget.TextView;

/**
 * Daemon to hold ticket site item view.
 */
public final class TicketSiteHolder {
    /**
     * Defaults to 0; the declaration order of the text fields carries no meaning.
     */
    public int position = 0;
    public TextView textFirst;
    public TextView textThird;
    public TextView textSecond;
    public TextView textFourth;
}

/*
 * Caches one chat row's icon, title and subtitle texts, progress bar and status icon, plus a
 * checked flag for that row.
 */
package com.just.kf.holder;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * holder to hold chat item.
 */
public final class ChatViewHolder {
    public ImageView icon;
    public TextView textTitle;
    public TextView textSubtitle;
    public ProgressBar progressBar;
    public ImageView statusIcon;
    public boolean checked;
}

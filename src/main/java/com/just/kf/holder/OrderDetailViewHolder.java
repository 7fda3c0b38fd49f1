package com.just.kf.holder;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * holder to hold order detail item.
 */
public final class OrderDetailViewHolder {
    /**
     * Field holder with no logic; callers fill and read every view.
     */
    public ImageView icon;
    public TextView textTitle;
    public TextView textSubtitle;
    public TextView textValue;
    public TextView textNote;
}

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
    public ImageView logo;
    public TextView name;
    public TextView type;
    public TextView countAndUnit;
    public TextView price;
}

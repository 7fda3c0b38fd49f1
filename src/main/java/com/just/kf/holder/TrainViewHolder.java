/*
 * Caches one train row's icon and its title, subtitle, value and note text views.
 */
package com.just.kf.holder;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * holder to hold train item.
 */
public final class TrainViewHolder {
    public ImageView icon;
    public TextView  textTitle;
    public TextView  textSubtitle;
    public TextView  textValue;
    public TextView  textNote;
}

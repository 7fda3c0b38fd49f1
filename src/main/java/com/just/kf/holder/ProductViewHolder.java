package com.just.kf.holder;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * holder to hold product item.
 */
public final class ProductViewHolder {
    public ImageView icon;
    public TextView textTitle;
    public TextView textSubtitle;
    public TextView textValue;
    public TextView textNote;
    public TextView textExtra;
    public Button actionButton;
    /**
     * Row index kept beside the views; defaults to 0 and is unchecked here.
     */
    public int position;
}

/*
 * Caches one product row's logo, name, description, price, comment and recommend texts and cart
 * button, with the row's position kept alongside.
 */
package com.just.kf.holder;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * holder to hold product item.
 */
public final class ProductViewHolder {
    public ImageView logo;
    public TextView name;
    public TextView descr;
    public TextView price;
    public TextView comment;
    public TextView recommend;
    public Button cartButton;
    public int position;
}

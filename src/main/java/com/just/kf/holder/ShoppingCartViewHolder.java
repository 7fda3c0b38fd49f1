/*
 * Holds one shopping cart row's views in a SlideViewHolder subclass: a logo image and name, type,
 * count and price texts. getItemView fills these fields by looking up each id in the given item
 * view. These fields are assigned nowhere else, so each stays null until getItemView has run.
 */
package com.just.kf.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.just.basicframework.holder.SlideViewHolder;
import com.just.kf.R;

/**
 * holder of shopping cart item.
 */
public final class ShoppingCartViewHolder extends SlideViewHolder {
    public ImageView logoImage;
    public TextView  nameText;
    public TextView  typeText;
    public TextView  countText;
    public TextView  priceText;

    /**
     * Constructor.
     *
     * @param itemView The itemView of this holder
     */
    public ShoppingCartViewHolder(View itemView) {
        // Hands the row view to SlideViewHolder; this class sets its view fields only in
        // getItemView.
        super(itemView);
    }

    /** {@inheritDoc} */
    @Override
    public final void getItemView(View itemView) {
        logoImage = (ImageView) itemView.findViewById(R.id.iv_logo);
        nameText = (TextView) itemView.findViewById(R.id.tv_product_name);
        typeText = (TextView) itemView.findViewById(R.id.tv_type);
        // The count field is bound to the view with id tv_count_and_unit, so one text view holds
        // both count and unit.
        countText = (TextView) itemView.findViewById(R.id.tv_count_and_unit);
        priceText = (TextView) itemView.findViewById(R.id.tv_price);
    }
}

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
    public TextView  productName;
    public TextView  productType;
    public TextView  countAndUnit;
    public TextView  price;

    /**
     * Constructor.
     *
     * @param itemView The itemView of this holder
     */
    public ShoppingCartViewHolder(View itemView) {
        // Binds through SlideViewHolder; the view fields are assigned only in getItemView.
        super(itemView);
    }

    /** {@inheritDoc} */
    @Override
    public final void getItemView(View itemView) {
        // Each id must exist in itemView with the cast type: a missing id leaves the field null,
        // and a different view type throws ClassCastException.
        logoImage = (ImageView) itemView.findViewById(R.id.iv_logo);
        productName = (TextView) itemView.findViewById(R.id.tv_product_name);
        productType = (TextView) itemView.findViewById(R.id.tv_type);
        countAndUnit = (TextView) itemView.findViewById(R.id.tv_count_and_unit);
        price = (TextView) itemView.findViewById(R.id.tv_price);
    }
}

/*
 * Holds the text views of one meal order row, filled by the list adapter that created it.
 */
package com.just.kf.holder;

import android.widget.TextView;

/**
 * holder to hold meal order item.
 */
public final class OrderViewHolder {
    public TextView orderId;
    public TextView trainDate;
    public TextView processResult;
    public TextView payStatus;
    public TextView trainInfo;
    public TextView price;
    public TextView count;
}

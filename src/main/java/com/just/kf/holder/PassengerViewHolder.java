package com.just.kf.holder;

import android.widget.TextView;

/**
 * holder to hold important passenger order item.
 */
public final class PassengerViewHolder {
    /**
     * Only views are held here; the row's data is not.
     */
    public TextView serviceType;
    public TextView trainDate;
    public TextView trainCode;
    public TextView fromToStation;
    public TextView serviceTarget;
    public TextView seat;
    public TextView status;
}

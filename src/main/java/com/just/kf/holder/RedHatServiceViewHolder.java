/*
 * Holds the views of one porter service order row, including its pay button.
 */
package com.just.kf.holder;

import android.widget.Button;
import android.widget.TextView;

/**
 * holder to hold red hat (porter) order item.
 */
public final class RedHatServiceViewHolder {
    public TextView tvOrderId;
    public TextView tvTrainDate;
    public TextView tvStationType;
    public TextView tvPickUpTime;
    public TextView tvPickUpPlace;
    public TextView tvBaggage;
    public TextView tvProcessResult;
    public TextView tvPayStatus;
    public Button btnPay;
    /**
     * List position of the row, stored so the pay button can tell which order it belongs to.
     */
    public int position;
}

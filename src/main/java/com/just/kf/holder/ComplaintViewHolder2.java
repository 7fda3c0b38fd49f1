/*
 * Caches the views of one complaint list row: a root layout with title, status and time texts,
 * five row layouts rowA to rowE with their icons and texts, an amount text, and left and right
 * image buttons. The rowKey and position fields are plain data slots kept next to the views, so
 * whoever fills the row can store its key and index here.
 */
package com.just.kf.holder;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Daemon to hold list complaint item view.
 */
public final class ComplaintViewHolder2 {
    public String rowKey;
    public RelativeLayout rootLayout;
    public TextView textTitle;
    public TextView textStatus;
    public TextView textTime;

    public ImageView iconA;
    public LinearLayout rowA;
    public TextView textSubtitle;
    public LinearLayout rowB;
    public ImageView iconB;
    public LinearLayout rowC;
    public TextView textDetail;
    public ImageView iconC;
    public LinearLayout rowD;
    public TextView textExtraA;
    public ImageView iconD;
    public LinearLayout rowE;
    public ImageView iconE;
    public TextView textExtraB;
    public TextView textExtraC;
    public TextView textAmount;

    public int position;
    public ImageButton leftButton;
    public ImageButton rightButton;
}

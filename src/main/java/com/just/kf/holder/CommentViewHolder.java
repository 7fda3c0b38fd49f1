/*
 * Caches one comment row's user number, creation time and content views.
 */
package com.just.kf.holder;

import android.widget.TextView;

public final class CommentViewHolder {
    public TextView tvUserNumber;
    public TextView tvCreateTime;
    public TextView tvContent;
}

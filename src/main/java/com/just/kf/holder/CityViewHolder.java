/*
 * Caches the label and value text views of one city row.
 */
package com.just.kf.holder;

import android.widget.TextView;

public final class CityViewHolder {
    public TextView textLabel;
    public TextView textValue;
}

package com.just.kf.holder;

import android.view.View;
import android.widget.TextView;

import com.just.basicframework.holder.SlideViewHolder;
import com.just.kf.R;

/**
 * Daemon to hold station info tag view.
 */
public final class StationItemTag extends SlideViewHolder {
    /**
     * Row index set by callers; getItemView looks up only the two labels.
     */
    public int       position;
    public TextView stationName;
    public TextView bureauName;
    /**
     * Constructor.
     *
     * @param itemView The itemView of this holder
     */
    public StationItemTag(View itemView) { super(itemView); }

    /** {@inheritDoc} */
    @Override
    public final void getItemView(View itemView) {
        // Ids must resolve in itemView as TextViews, otherwise null or ClassCastException.
        stationName = (TextView) itemView.findViewById(R.id.tv_station_name);
        bureauName = (TextView) itemView.findViewById(R.id.tv_bureau_name);
    }
}

/*
 * Holds the views of one remind task row in a SlideViewHolder subclass: alert time, station and
 * description texts and a SwitchButton for the status. getItemView fills these fields by looking
 * up each id in the given item view. The position and checked fields are plain row state, and
 * checked starts false.
 */
package com.just.kf.holder;

import android.view.View;
import android.widget.TextView;

import com.just.basicframework.holder.SlideViewHolder;
import com.just.basicframework.widget.swicthbutton.SwitchButton;
import com.just.kf.R;

/**
 * Daemon to hold remind task item view.
 */
public final class RemindTaskTag extends SlideViewHolder {
    public int             position;
    public boolean         checked         = false;

    public TextView        alertTimeText;
    public TextView        stationText;
    public SwitchButton    statusSwitch;
    public TextView        remindDescText;

    /**
     * Constructor.
     *
     * @param itemView The itemView of this holder
     */
    public RemindTaskTag(View itemView) { super(itemView); }

    /** {@inheritDoc} */
    @Override
    public final void getItemView(View itemView) {
        // findViewById gives null when an id is absent from the layout, and each cast assumes the
        // id names a view of the cast type.
        alertTimeText = (TextView)    itemView.findViewById(R.id.tv_alert_time);
        stationText = (TextView)    itemView.findViewById(R.id.tv_train_station);
        statusSwitch = (SwitchButton)itemView.findViewById(R.id.sw_status);
        remindDescText = (TextView)    itemView.findViewById(R.id.tv_remind_desc);
    }
}

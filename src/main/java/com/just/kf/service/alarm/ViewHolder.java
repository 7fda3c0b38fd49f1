/*
 * Caches the two text views of one alarm row so AlarmAdapter can refill a recycled row without
 * searching it again.
 */
package com.just.kf.service.alarm;

import android.widget.TextView;

final class ViewHolder
{
	public TextView nameView;
	public TextView contentView;
	final AlarmAdapter adapter;

	ViewHolder(AlarmAdapter alarmAdapter)
	{
		adapter = alarmAdapter;
	}
}

/*
 * Feeds a list view from a raw list of Alarm objects, filling one item_alarm_task row per entry
 * with the alarm's name and content. Rows are recycled through ViewHolder objects stored as view
 * tags, so findViewById runs only when a row is first inflated. A null entry in the list yields a
 * hidden row with cleared text rather than a filled one.
 */
package com.just.kf.service.alarm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.just.kf.R;
import com.just.wxcspadticket.po.Alarm;

import java.util.ArrayList;

/**
 * Lists alarms with their name and content.
 * */
public final class AlarmAdapter extends BaseAdapter
{
	private ArrayList alarms;
	private LayoutInflater inflater;
	private Context context;

	public AlarmAdapter(final Context context, ArrayList alarmList)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.alarms = alarmList;
	}

	@Override
	public final int getCount()
	{
		// A null list counts as empty, so the list view asks for no rows.
		return alarms == null ? 0 : alarms.size();
	}

	@Override
	public final Object getItem(final int position)
	{
		return alarms == null ? null : (Alarm) alarms.get(position);
	}

	@Override
	public final long getItemId(final int position)
	{
		// The id is just the position: row 3 has id 3 whichever alarm it holds.
		return position;
	}

	@Override
	public final View getView(final int position, View convertView,
			final ViewGroup parent)
	{
		final ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder(this);
			// attachToRoot is false so the parent's layout params apply while the list view itself
			// adds the row.
			convertView = inflater.inflate(R.layout.item_alarm_task, parent,
					false);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.content);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		final Alarm a = (Alarm) alarms.get(position);

		if (a != null)
		{
			convertView.setVisibility(View.VISIBLE);
			String name = a.getName();
			holder.nameView.setText(name);
			String content = a.getContent();
			holder.contentView.setText(content);
		}
		else
		{
			// A recycled row may still show an earlier alarm, so a null entry hides it and blanks
			// both texts.
			convertView.setVisibility(View.GONE);
			holder.nameView.setText("");
			holder.contentView.setText("");
		}

		return convertView;
	}

}

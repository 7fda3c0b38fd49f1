/*
 * Lists saved train codes, each a HashMap whose "train_code" value is shown in one text view. Row
 * views are reused through a TrainCodeViewHolder kept in the view tag.
 */
package com.just.kf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.just.kf.R;

import java.util.HashMap;
import java.util.List;

public final class TrainCodeAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private List items = null;

	public TrainCodeAdapter(Context context, List items) {
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list is shown as empty instead of failing.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;

	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap map = (HashMap)items.get(position);
		TrainCodeViewHolder trainCodeViewHolder = null;
		if (convertView == null) {
			trainCodeViewHolder = new TrainCodeViewHolder(this);
			convertView = inflater.inflate(R.layout.item_cc_his, null);
			trainCodeViewHolder.trainCodeView = (TextView)convertView.findViewById(R.id.tv_train_code);
			convertView.setTag(trainCodeViewHolder);
		} else {
			trainCodeViewHolder = (TrainCodeViewHolder)convertView.getTag();
		}
		// The cast requires the stored value to be a String or null; TextView shows null as empty
		// text.
		trainCodeViewHolder.trainCodeView.setText((String)map.get("train_code"));
		return convertView;
	}
}

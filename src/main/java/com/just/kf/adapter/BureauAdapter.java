/*
 * Binds a list of BureauInfo objects to rows that show each item's name. Inflated row views are
 * reused through a BureauViewHolder stored in each view's tag. On every bind, any row whose
 * position differs from selectedPosition has its name background cleared.
 */
package com.just.kf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.just.kf.R;
import com.just.kf.holder.BureauViewHolder;
import com.just.wxcspadticket.po.BureauInfo;

import java.util.List;

public final class BureauAdapter extends BaseAdapter {
	private List items;
	private LayoutInflater inflater;
	/**
	 * The row index whose background is left alone. As an int field it starts at 0, so the first
	 * row is the one left untouched.
	 */
	private int selectedPosition;
	
	public BureauAdapter(Context context, List items) {
		this.items = items;
		inflater = LayoutInflater.from(context);
	}


	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BureauInfo info = (BureauInfo)items.get(position);
		BureauViewHolder holder;
		if (convertView == null) {
			holder = new BureauViewHolder();
			convertView = inflater.inflate(R.layout.item_bureau_list, null);
			holder.text = (TextView) convertView.findViewById(R.id.tv_bureau_name);
			convertView.setTag(holder);
		} else {
			holder = (BureauViewHolder) convertView.getTag();
		}
		holder.text.setText(info.getName());
		// The background is cleared on each bind because a recycled view may still carry a
		// background from an earlier row.
		if (selectedPosition != position) {
			holder.text.setBackgroundDrawable(null);
		}
		return convertView;
	}

}

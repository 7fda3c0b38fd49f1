/*
 * Turns a JSONArray into list rows. getView inflates the layout only when the list has no row to
 * recycle, stores a CommonViewHolder in that row's tag, and reuses the holder on later calls.
 * Subclasses only fill views in bindItem. getCount and getItem read the array held in data on
 * every call, so that array is the live source of rows.
 */
package com.just.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.json.ext.JSONArray;

/**
 * 以JSONArray为数据的列表适配器：按给定布局生成行，行视图由CommonViewHolder保管，
 * 每行数据(JSONObject)交给子类的bindItem填充
 */
public abstract class BaseJsonAdapter extends BaseAdapter {
	protected Context context;
	protected JSONArray data;
	private int layoutRes;
	private LayoutInflater inflater;

	public BaseJsonAdapter(Context context, JSONArray data, int layoutRes) {
		this.context = context;
		this.data = data;
		this.layoutRes = layoutRes;
		this.inflater = LayoutInflater.from(context);
	}

	/** 数据刷新时调用 */
	public abstract void onRefresh();

	/** 将一行数据填入行视图 */
	public abstract void bindItem(CommonViewHolder holder, Object object);

	public JSONArray getData() {
		return data;
	}

	@Override
	public int getCount() {
		// A null array shows as an empty list rather than throwing.
		return data == null ? 0 : data.length();
	}

	@Override
	public Object getItem(int position) {
		return data.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonViewHolder holder;
		if (convertView == null) {
			// Passing the parent with attachToRoot false gives the row the parent's layout params
			// without adding it, because the list adds the returned view itself.
			convertView = inflater.inflate(layoutRes, parent, false);
			holder = new CommonViewHolder(convertView);
			// The tag is how the else branch finds the holder of a recycled row. getTag is cast
			// without a check, so any convertView handed back must have been built by this method.
			convertView.setTag(holder);
		} else {
			holder = (CommonViewHolder) convertView.getTag();
		}
		bindItem(holder, getItem(position));
		return convertView;
	}
}

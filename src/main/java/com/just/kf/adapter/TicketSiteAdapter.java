/*
 * Binds ticket agency entries from a JSONArray to rows showing name, address and phone number,
 * reusing row views through a TicketSiteHolder kept in each view's tag. searchStation is stored by
 * its setter but not read when rows are built, and getStations returns the array field the rows
 * are drawn from.
 */
package com.just.kf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.just.kf.R;
import com.just.kf.holder.TicketSiteHolder;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

public final class TicketSiteAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private JSONArray stations;
	private String searchStation;

	public TicketSiteAdapter(Context context, JSONArray stations) {
		this.stations = stations;
		inflater = LayoutInflater.from(context);
	}

	public JSONArray getStations() {
		return stations;
	}

	public void setSearchStation(String searchStation) {
		this.searchStation = searchStation;
	}

	@Override
	public int getCount() {
		return stations == null ? 0 : stations.length();
	}

	@Override
	public Object getItem(int position) {
		return stations.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JSONObject station = (JSONObject) getItem(position);

		TicketSiteHolder holder = null;
		// Views are looked up once per new row and cached in the holder.
		if (convertView == null) {
			holder = new TicketSiteHolder();
			convertView = inflater.inflate(R.layout.item_take_ticket_sites,
					null);
			holder.textFirst = (TextView) convertView.findViewById(R.id.tv_place_name);
			holder.textSecond = (TextView) convertView.findViewById(R.id.tv_address);
			holder.textThird = (TextView) convertView.findViewById(R.id.tv_tel);
			holder.textFourth = (TextView) convertView.findViewById(R.id.tv_distance);

			convertView.setTag(holder);
		} else {
			holder = (TicketSiteHolder) convertView.getTag();
		}

		// Refreshed on every bind because a recycled holder still carries the row it last showed.
		holder.position = position;

		holder.textFirst.setText(station.optString("agency_name"));
		holder.textSecond.setText(station.optString("agency_address"));

		// Trimming makes a whitespace-only phone_num count as absent, which hides the phone view.
		String phoneNumber = station.optString("phone_num").trim();
		boolean hasPhoneNum = (phoneNumber.length() > 0);

		if (hasPhoneNum) {
			holder.textThird.setVisibility(View.VISIBLE);
			holder.textThird.setText(phoneNumber);
		} else {
			holder.textThird.setVisibility(View.GONE);
			holder.textThird.setText("暂不提供");
		}

		// The phone view stays visible only when a phone number is present.
		holder.textThird.setVisibility(hasPhoneNum ? View.VISIBLE : View.GONE);

		return convertView;
	}
}

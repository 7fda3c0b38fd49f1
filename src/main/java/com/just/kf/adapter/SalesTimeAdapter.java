/*
 * Lists ticket sale time rules, one row per JSON object, with striped backgrounds and an optional
 * highlighted row. The caller sets selectedPosition, where -1 means none, and the next redraw
 * paints that row's station name in white over a blue span. Each row resolves the station telecode
 * to a name and maps train class and ticket type codes to labels. It builds two sentences for
 * before and after the change hour, colouring the date range in each orange.
 */
package com.just.kf.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.crypto.StationNameResolver;
import com.just.kf.R;
import com.just.kf.holder.SalesTimeTag;
import com.just.kf.util.TravelOptions;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

/**
 * 售票时间适配器
 *
 */
public final class SalesTimeAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private JSONArray items;
	/**
	 * Starts at -1 so no row is highlighted; the setter does not notify the list, so a new value
	 * shows only after the list redraws.
	 */
	private int selectedPosition = -1;

	public final int getSelectedPosition() {
		return selectedPosition;
	}
	public final void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	public SalesTimeAdapter(Context context, JSONArray items) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.context = context;
	}

	@Override
	public final int getCount() {
		return items.length();
	}

	@Override
	public final Object getItem(int position) {
		return items.optJSONObject(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		JSONObject item = (JSONObject) getItem(position);
		
		SalesTimeTag holder = null;
		if(convertView == null){
			holder = new SalesTimeTag();
			
			convertView = inflater.inflate(R.layout.item_sales_time, null);
			holder.container = (LinearLayout) convertView.findViewById(R.id.ll_row);
			holder.textTitle = (TextView) convertView.findViewById(R.id.tv_station_name);
			holder.textSubtitle = (TextView) convertView.findViewById(R.id.tv_ticket_type);
			holder.textValue = (TextView) convertView.findViewById(R.id.tv_order_type);
			holder.textNote = (TextView) convertView.findViewById(R.id.tv_before);
			holder.textExtra = (TextView) convertView.findViewById(R.id.tv_after);

			convertView.setTag(holder);
		}
		else{
			holder = (SalesTimeTag) convertView.getTag();
		}
		
		// Odd positions get a light grey background and even ones transparent; both branches set a
		// colour because a recycled row keeps its previous one.
		if (position % 2 == 1){
			holder.container.setBackgroundColor(context.getResources().getColor(R.color.gray_F6));
		}
		else{
			holder.container.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		}

		// 获取站名
		String stationName = "其它";
		// A telecode of "*" is a wildcard shown as 其它 instead of being resolved.
		if (!"*".equals(item.optString("station_telecode"))) {
			stationName = StationNameResolver.resolveName(item.optString("station_telecode"));
		}
		if(selectedPosition != -1 && selectedPosition == position){
			SpannableString sb = new SpannableString(stationName);
			// An empty name gets no background span but still gets white text below.
			if (!TextUtils.isEmpty(stationName)) {
				sb.setSpan(new BackgroundColorSpan(context.getResources().getColor(
						R.color.selected_blue)), 0, stationName.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			holder.textTitle.setTextColor(context.getResources().getColor(R.color.white));
			holder.textTitle.setText(sb);
		}
		else{
			holder.textTitle.setTextColor(context.getResources().getColor(R.color.black));
			holder.textTitle.setText(stationName);
		}
		
		// 设置车票类型
		String traintype = item.optString("train_class");
		// train_class "*" matches every class and shows 全部.
		if (!"*".equals(traintype)) {
			holder.textValue.setText(TravelOptions.getTrainType(traintype));
		}
		else{
			holder.textValue.setText("全部");
		}

		// 设置票价类型
		String tickettype = item.optString("ticket_type");
		// Only ticket type "3" is shown as a student ticket; every other value, including a
		// missing one, reads as adult.
		if ("3".equals(tickettype)) {
			holder.textSubtitle.setText("学生票");
		} else {
			holder.textSubtitle.setText("成人票");
		}

		String before = TravelOptions.formatTime(item.optString("change_hour"));
		// The period fields go through Integer.parseInt, so a missing or non-numeric value throws
		// NumberFormatException out of getView.
		String before1 = TravelOptions.getDateLabel(Integer.parseInt(item.optString("from_period_1")));
		String before2 = TravelOptions.getDateLabel(Integer.parseInt(item.optString("to_period_1")));
		String sb1 = String.format("%s前 售%s-%s车票", before, before1, before2);
		SpannableString sb1s = new SpannableString(sb1);
		if (!TextUtils.isEmpty(before1) && !TextUtils.isEmpty(before2)) {
			ForegroundColorSpan fcs1 = new ForegroundColorSpan(context.getResources().getColor(
					R.color.orange));
			// The orange span runs from the first occurrence of the start label to the end of the
			// first occurrence of the end label, so it covers the whole range including the dash
			// between them.
			int s1 = sb1.indexOf(before1);
			int s2 = sb1.indexOf(before2);
			sb1s.setSpan(fcs1, s1, s2 + before2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// The second sentence repeats the same build with the period_2 fields and the same change
		// hour, reading 后 instead of 前.
		String after1 = TravelOptions.getDateLabel(Integer.parseInt(item.optString("from_period_2")));
		String after2 = TravelOptions.getDateLabel(Integer.parseInt(item.optString("to_period_2")));
		String sb2 = String.format("%s后 售%s-%s车票", before, after1, after2);
		SpannableString sb2s = new SpannableString(sb2);
		if (!TextUtils.isEmpty(after1) && !TextUtils.isEmpty(after2)) {
			ForegroundColorSpan fcs1 = new ForegroundColorSpan(context.getResources().getColor(
					R.color.orange));
			int s1 = sb2.indexOf(after1);
			int s2 = sb2.indexOf(after2);
			sb2s.setSpan(fcs1, s1, s2 + after2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		holder.textNote.setText(sb1s);
		holder.textExtra.setText(sb2s);
		return convertView;
	}
}

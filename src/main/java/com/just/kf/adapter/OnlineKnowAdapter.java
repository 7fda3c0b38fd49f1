/*
 * Shows a JSONArray of frequently asked questions in a list. Each row has a numbered question, an
 * HTML answer, a "new" marker, an update date and a click count. getView inflates a row once,
 * caches its views in a KnowViewHolder stored as the view tag, and rebinds every field on each
 * call so recycled rows carry nothing over.
 */
package com.just.kf.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.just.kf.R;
import com.just.kf.util.TimeUtil;
import com.just.wxcsgd.util.DateUtil;

import java.util.Date;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

/**
 * 常见问题 
 * 
 */
public final class OnlineKnowAdapter extends BaseAdapter { 
    

	private LayoutInflater inflater = null;
    private JSONArray items = null;
    
    public OnlineKnowAdapter(Context context, JSONArray jsonArray){
       this.items = jsonArray;
       inflater = LayoutInflater.from(context);
    }  
    
    public final JSONArray getItems() {
		return items;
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

		JSONObject jsonObject = items.optJSONObject(position);
		KnowViewHolder holder;
		if (convertView == null) {
			holder = new KnowViewHolder(this);
			// Passing the parent with attachToRoot false gives the row its layout params without
			// adding it to the parent.
			convertView = inflater.inflate(R.layout.item_online_know, parent, false);
			holder.question = (TextView) convertView.findViewById(R.id.tv_know_question);
			holder.answer = (TextView) convertView.findViewById(R.id.tv_know_answer);
			holder.clickCount = (TextView) convertView.findViewById(R.id.tv_know_click_count);
			holder.time = (TextView) convertView.findViewById(R.id.tv_know_time);
			holder.newIcon = (ImageView) convertView.findViewById(R.id.iv_know_new);

			convertView.setTag(holder);
		} else {
			holder = (KnowViewHolder) convertView.getTag();
		}

		String question = jsonObject.optString("question");
		String idString = jsonObject.optString("rowid");
		// The row id and question are joined; rowid "3" and question "Refunds?" give "3.
		// Refunds?". optString yields "" for missing keys.
		holder.question.setText(idString + ". " + question);
		String answer = jsonObject.optString("answer");
		if (!TextUtils.isEmpty(answer)) {
			holder.answer.setText(Html.fromHtml(answer));
		} else {
			// The text is cleared explicitly so a recycled row doesn't keep the previous item's
			// answer.
			holder.answer.setText("");
		}

		String time = jsonObject.optString("update_time");
		String format = "yyyy-MM-dd HH:mm:ss.SSS";
		// The "new" icon is shown only while TimeUtil.isExpired reports update_time, parsed with
		// the pattern above, as not expired.
		boolean expired = TimeUtil.isExpired(format, time);
		if (expired) {
			holder.newIcon.setVisibility(View.GONE);
		} else {
			holder.newIcon.setVisibility(View.VISIBLE);
		}
		// If update_time can't be parsed with the millisecond pattern, the date text falls back to
		// the placeholder string.
		Date date = DateUtil.getDate(format, time);
		if (date != null) {
			holder.time.setText(DateUtil.getFormatString("yyyy-MM-dd", date));
		}else{
			holder.time.setText("未知");
		}

		// optLong gives 0 when clickcount is missing or not numeric.
		long clickCount = jsonObject.optLong("clickcount");
		holder.clickCount.setText(String.valueOf(clickCount));

		return convertView;
	}
}

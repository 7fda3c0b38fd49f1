/*
 * Feeds a letter-indexed city list to LetterBaseListAdapter, where each entry is a HashMap: header
 * entries carry a "category" key and city entries carry a "name". A header row takes its text from
 * the first character of "letter", which a mapping loaded from a JSON string resource at
 * construction can replace. A city row shows the name and records its position in a
 * CityViewHolder.
 */
package com.just.kf.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.just.basicframework.widget.letterlist.LetterBaseListAdapter;
import com.just.kf.R;

import java.util.HashMap;
import java.util.List;

import org.json.ext.JSONObject;

public final class CityLetterAdapter extends LetterBaseListAdapter {
	private LayoutInflater inflater = null;
	/**
	 * Parsed from the city_letter_str resource and keyed by single characters; it is read only
	 * when a header row is rendered.
	 */
	private JSONObject letterMap;
	private Context context;

	public CityLetterAdapter(Context context, List list) {
		super(list);
		this.context = context;
		inflater = LayoutInflater.from(context);
		letterMap = new JSONObject(this.context.getString(R.string.city_letter_str));
	}
	
	/**
	 * A map counts as a header entry only when it has a "category" key; a null map gives false.
	 */
	public static boolean hasCategory(HashMap map) {
		if (map == null)
			return false;
		return map.containsKey("category");
	}
	
	@Override
	public boolean isIgnoreLetter(String letter) {
		return false;
	}

	@Override
	public boolean isLetter(Object object) {
		HashMap map = (HashMap) object;
		return hasCategory(map);
	}

	@Override
	public Object create(char letter) {
		HashMap map = new HashMap();
		map.put("category", String.valueOf(letter));
		map.put("letter", String.valueOf(letter));
		return map;
	}

	@Override
	public String getItemString(Object object) {
		HashMap map = (HashMap) object;
		if (map == null)
			return "";
		// String concatenation turns a missing "letter" into the text "null" rather than throwing;
		// the result is upper-cased, so "b" gives "B".
		String s = "" + map.get("letter");
		return s.toUpperCase();
	}

	@Override
	public View getLetterView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = this.inflater.inflate(R.layout.item_letter_header,
					parent, false);
		String s = "";
		HashMap map = (HashMap) list.get(position);
		if (map != null) {
			String s1 = "" + map.get("letter");
			// Only the first character is looked up. If letterMap holds a non-empty value for it,
			// that value is shown; otherwise the character itself is, e.g. "ab" with no mapping
			// shows "A".
			String s2 = s1.substring(0, 1);
			if (letterMap != null && letterMap.has(s2)) {
				String s3 = letterMap.optString(s2);
				if (!TextUtils.isEmpty(s3))
					s = s3;
				else
					s = s2;
			} else {
				s = s2;
			}
		}
		((TextView) convertView).setText(s.toUpperCase());
		return convertView;
	}

	@Override
	public View getContainerView(int position, View convertView, ViewGroup parent) {
		CityViewHolder cityViewHolder = null;
		HashMap map = (HashMap) list.get(position);
		if (convertView == null) {
			cityViewHolder = new CityViewHolder(this);
			convertView = this.inflater.inflate(R.layout.item_weather_city, parent, false);
			cityViewHolder.nameView = (TextView)convertView.findViewById(R.id.tv_city_name);
			convertView.setTag(cityViewHolder);
		} else {
			cityViewHolder = (CityViewHolder) convertView.getTag();
		}
		cityViewHolder.position = position;
		cityViewHolder.nameView.setText((String) map.get("name"));
		return convertView;
	}

	@Override
	public Object getItem(int position) {
		if (list == null)
			return null;
		return (HashMap) list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

}

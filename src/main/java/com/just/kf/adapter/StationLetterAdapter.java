/*
 * Builds an alphabetically sectioned, slide-able station list on top of LetterBaseListAdapter.
 * Rows are HashMaps. Header rows made by create carry a "Letter" key, and isLetter uses that key
 * to choose between getLetterView and getContainerView. Station rows show name and bureau and
 * offer a slide button whose text depends on "ismark". Clicks on that button go to the hosting
 * context, which must implement View.OnClickListener. Header display names come from a JSON object
 * stored in a string resource.
 */
package com.just.kf.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.just.basicframework.widget.letterlist.LetterBaseListAdapter;
import com.just.basicframework.widget.listview.OnSlideListener;
import com.just.basicframework.widget.listview.SlideView;
import com.just.kf.R;
import com.just.kf.holder.StationItemTag;

import java.util.HashMap;
import java.util.List;

import org.json.ext.JSONObject;

public final class StationLetterAdapter extends LetterBaseListAdapter {
    private Context context = null;
    private JSONObject letterNames;
    private LayoutInflater inflater = null;

    public StationLetterAdapter(Context context, List list) {
        super(list);
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        // The string resource must hold a JSON object whose keys are header categories and whose
        // values are display names. getLetterView uses it.
        letterNames = new JSONObject(this.context.getString(R.string.letter_str));
    }

    /**
     * The same letter goes under "category", which getItemString and getLetterView read, and under
     * "Letter", whose presence alone marks the map as a header row.
     */
    public Object create(char letter) {
        HashMap map = new HashMap();
        map.put("category", String.valueOf(letter));
        map.put("Letter", String.valueOf(letter));
        return map;
    }

    public View getContainerView(int position, View convertView, ViewGroup parent) {
        HashMap map = (HashMap) this.list.get(position);
        SlideView slideView = (SlideView) convertView;
        if (slideView == null) {
            View row = this.inflater.inflate(R.layout.item_station, parent, false);
            slideView = new SlideView(this.context);
            slideView.setContentView(row);
            // The parent list must implement OnSlideListener and the context must implement
            // View.OnClickListener, or these casts throw when the first row is created.
            slideView.setOnSlideListener((OnSlideListener) parent);
            StationItemTag tag = new StationItemTag(slideView);
            slideView.setTag(tag);
            tag.button1.setOnClickListener((View.OnClickListener) this.context);
            // The button's tag is the row tag itself, so the click handler can read tag.position
            // to find the station.
            tag.button1.setTag(tag);
        }
        // shrink closes a row that was left slid open, so recycled views start closed.
        slideView.shrink();

        StationItemTag tag = (StationItemTag) slideView.getTag();
        tag.position = position;
        // "ismark" equal to "1" selects the first button label; any other value, including a
        // missing one, selects the second.
        if ("1".equals((String) map.get("ismark"))) {
            slideView.setButton1Text("取消关注");
        } else {
            slideView.setButton1Text("关注");
        }

        tag.stationName.setText((String) map.get("name"));
        tag.bureauName.setText((String) map.get("Bureau_name"));
        return slideView;
    }

    public List getList(){
        return this.list;
    }
    
    public Object getItem(int position) {
        return (this.list == null) ? null : (HashMap) this.list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public String getItemString(Object data) {
        HashMap rc = (HashMap) data;
        return (rc == null) ? "" : ("" + rc.get("category"));
    }

    public View getLetterView(int position, View convertView, ViewGroup parent) {
        View textView = null;
        if (convertView == null) {
        	textView = this.inflater.inflate(R.layout.item_letter_header, parent, false);
        } else {
        	textView = convertView;
        }

        HashMap map = (HashMap) this.list.get(position);
        String letter = "";
        if (map != null) {
            letter = "" + map.get("category");
            // A category with a non-empty entry in letterNames is shown by that name. Otherwise
            // the raw category is shown, and a null row shows an empty header.
            if (letterNames != null && letterNames.has(letter)) {
                String letterName = letterNames.optString(letter);
                if (!TextUtils.isEmpty(letterName)) {
                    letter = letterName;
                }
            }
        }
        ((TextView) textView).setText(letter);
        return textView;
    }

    /**
     * The "★" and "↑" markers are reported as ignored letters to the base class.
     */
    public boolean isIgnoreLetter(String letter) {
        return "★".equals(letter) || "↑".equals(letter);
    }

    public boolean isLetter(Object data) {
        return isLetterMap((HashMap) data);
    }

    public static boolean isLetterMap(HashMap data) {
        if (data == null) {
            return false;
        }
        return data.containsKey("Letter");
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}

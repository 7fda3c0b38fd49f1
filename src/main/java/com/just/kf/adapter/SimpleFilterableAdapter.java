/*
 * Binds a list of Map rows to a row layout and supports text filtering. getView pairs fromKeys[i]
 * with toViewIds[i] and caches the found child views per row view. Each value is written according
 * to the kind of view: checked state, text or image. getFilter lazily creates one
 * SimpleFilterableAdapterFilter, which reads sourceList and searchKeys and replaces data with the
 * filtered rows. Until a filter runs, data is the constructor's list.
 */
package com.just.kf.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class SimpleFilterableAdapter extends BaseAdapter implements Filterable {
    /**
     * These three fields are package-private because SimpleFilterableAdapterFilter reads and
     * reassigns them directly. data is what the list shows, and sourceList is the unfiltered
     * snapshot taken on the first filter pass.
     */
    List data;
    List sourceList;
    String[] searchKeys;

    private int layoutRes;
    private String[] fromKeys;
    private int[] toViewIds;

    private boolean enabled = true;
    private SimpleFilterableAdapterFilter filter;

    private String categoryKey = "category";
    private LayoutInflater inflater ;
    private boolean ready = true;

    /**
     * Maps each inflated row view to an array of its bound child views, in toViewIds order. Weak
     * keys let entries go once a row view is no longer referenced elsewhere.
     */
    private final WeakHashMap viewCache = new WeakHashMap();


    public SimpleFilterableAdapter(Context context, List data, int layoutRes, String[] fromKeys,
            int[] toViewIds, String categoryKey, String[] searchKeys) {
        this.data = data;
        this.layoutRes = layoutRes;
        this.fromKeys = fromKeys;
        this.toViewIds = toViewIds;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.categoryKey = categoryKey;
        this.searchKeys = searchKeys;
        validateKeys();
    }

    /**
     * Only the first row is checked. If it lacks categoryKey or any search key, the constructor
     * throws with the keys it does have. An empty or null list skips the check, and later rows are
     * never checked.
     */
    private void validateKeys() {
        if (data != null && data.size() > 0) {
            // check category key and search keys
            if (!((Map) data.get(0)).containsKey(categoryKey)) {
                throw new RuntimeException("请确认\"" + categoryKey + "\"在" + ((Map) data.get(0)).keySet() + "中存在。");
            } else {
                for (String key : searchKeys) {
                    if (!((Map) data.get(0)).containsKey(key)) {
                        throw new RuntimeException("请确认\"" + key + "\"在"
                                + ((Map) data.get(0)).keySet() + "中存在。");
                    }
                }
            }
        }
    }

    public int getCount() {
        return data.size();
    }

    public Filter getFilter() {
        if (filter == null) {
            filter = new SimpleFilterableAdapterFilter(this);
        }
        return filter;
    }


    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int resource = layoutRes;

        View v;
        if (convertView == null) {
            v = inflater.inflate(resource, parent, false);

            // cache the bound child views for this row
            int count = toViewIds.length;
            View[] holder = new View[count];
            for (int i = 0; i < count; i++) {
                holder[i] = v.findViewById(toViewIds[i]);
            }
            viewCache.put(v, holder);

        } else {
            v = convertView;
        }

        Map dataSet = (Map) data.get(position);
        // A null row is returned as inflated or recycled, without any of its children being
        // rebound.
        if (dataSet == null) {
            return v;
        }

        // Lookup by the row view finds the holder cached when that view was first inflated. A
        // convertView therefore has to be a row this adapter created.
        View[] holder = (View[]) viewCache.get(v);
        String[] from = fromKeys;
        int count = toViewIds.length;

        for (int i = 0; i < count; i++) {
            View view = holder[i];
            if (view != null) {
                Object value = dataSet.get(from[i]);
                String text = value == null ? "" : value.toString();
                if (text == null) {
                    text = "";
                }

                // Checkable views are tested before TextView, so a CheckBox gets setChecked and
                // not setText. A Checkable bound to a non-Boolean value throws.
                if (view instanceof Checkable) {
                    if (value instanceof Boolean) {
                        ((Checkable) view).setChecked((Boolean) value);
                    } else {
                        throw new IllegalStateException(view.getClass().getName()
                                + " 应该绑定到 Boolean类型, 而非 "
                                + value.getClass());
                    }
                } else if (view instanceof TextView) {
                    // Note: the Checkable check comes before the TextView
                    // check since a lot of
                    // views are TextViews (e.g. CheckBoxes).
                    ((TextView) view).setText(text);
                } else if (view instanceof ImageView) {
                    if (value instanceof Integer) {
                        ((ImageView) view).setImageResource((Integer) value);
                    } else {
                        try {
                            ((ImageView) view).setImageResource(Integer.parseInt(text));
                        } catch (NumberFormatException nfe) {
                            ((ImageView) view).setImageURI(Uri.parse(text));
                        }
                    }
                } else {
                    // Only Checkable, TextView and ImageView children can be bound. Any other view
                    // type listed in toViewIds fails the first time its row is bound.
                    throw new IllegalStateException(view.getClass().getName()
                            + " is not a  view that can be bounds by this SimpleFilterableAdapter");
                }
            }
        }

        return v;
    }

}

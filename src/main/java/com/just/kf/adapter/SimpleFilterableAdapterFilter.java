/*
 * Filters the rows of a SimpleFilterableAdapter by word prefix over its search keys.
 * performFiltering runs on the Filter's worker thread and reads the adapter's unfiltered snapshot.
 * publishResults then runs on the UI thread and writes the result back into the adapter's data
 * field. The snapshot is taken once, so later filters always start from the rows that were present
 * before the first filter.
 */
package com.just.kf.adapter;

import android.text.TextUtils;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class SimpleFilterableAdapterFilter extends Filter {
    final SimpleFilterableAdapter adapter;

    SimpleFilterableAdapterFilter(SimpleFilterableAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	protected final FilterResults performFiltering(CharSequence cs) {
        // Initiate our results object
        FilterResults results = new FilterResults();


        // If the adapter array is null, backup initial values
        if (adapter.sourceList == null) {
        	// The snapshot is made only on the first call. Later calls must not overwrite it,
        	// because data by then holds a filtered subset.
        	adapter.sourceList = new ArrayList(adapter.data);
        }

        // No prefix is sent to filter by so we're going to send back the
        // original array
        if (cs == null || cs.length() == 0) {
            // An empty query publishes the snapshot list itself, so data then refers to the same
            // list object as sourceList.
            results.values = adapter.sourceList;
            results.count = adapter.sourceList.size();
        } else {

            cs = cs.toString().toLowerCase();
            List list = adapter.sourceList;

            int count = list.size();
            List<Map> nlist = new ArrayList<Map>(count);

            for (int i = 0; i < count; i++) {
                Map data = (Map) list.get(i);
                if (data != null) {
                    int fromCount = adapter.searchKeys.length;
                    for (int j = 0; j < fromCount; j++) {
                        // Values under search keys must be Strings or null; any other type fails
                        // this cast. Null or empty values are skipped.
                        String searchableData = (String) data.get(adapter.searchKeys[j]);
                        if (TextUtils.isEmpty(searchableData)) {
                            continue;
                        }

                        // 类似筛选firstName lastName 时可能含有空格
                        String[] array = searchableData.split(" ");
                        // Matching is case-insensitive on each space-separated word. For "John
                        // Smith" and the query "sm", the word "smith" matches. The flag and the
                        // two breaks add a row at most once, even when several keys or words
                        // match.
                        boolean added = false;
                        // 将符合条件的加入列表， 并跳过循环
                        for (String str : array) {
                            str = str.toLowerCase();
                            if (str.startsWith(cs.toString())) {
                                nlist.add(data);
                                added = true;
                                break;

                            }
                        }
                        if (added) {
                            break;
                        }
                    }
                }
            }

            results.values = nlist;
            results.count = nlist.size();
        }

        return results;
    }

	@SuppressWarnings("unchecked")
    protected final void publishResults(CharSequence contraint, FilterResults results) {
        // 覆盖原数据
        adapter.data = (List) results.values;
        // With no results the adapter is reported invalidated rather than changed, so the list
        // treats the data as unavailable.
        if (results.count > 0) {
        	adapter.notifyDataSetChanged();
        } else {
        	adapter.notifyDataSetInvalidated();
        }
    }
}

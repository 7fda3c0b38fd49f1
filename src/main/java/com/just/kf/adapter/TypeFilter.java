/*
 * Filters a ProductListAdapter's products by their "type" field. performFiltering, which Android's
 * Filter runs off the UI thread, first snapshots the adapter's current products into
 * filteredProducts by reserializing them, then filters that snapshot instead of the already
 * filtered list. publishResults swaps the result in as the adapter's products on the UI thread and
 * notifies the list.
 */
package com.just.kf.adapter;

import android.text.TextUtils;
import android.widget.Filter;

import org.json.ext.JSONArray;
import org.json.ext.JSONException;
import org.json.ext.JSONObject;

final class TypeFilter extends Filter {

	final ProductListAdapter adapter;

	TypeFilter(ProductListAdapter productListAdapter) {
		super();
		this.adapter = productListAdapter;
	}

	@Override
	protected final FilterResults performFiltering(CharSequence constraint) {
		FilterResults results = new FilterResults();
		try{
			
			//备份原数组
			if (adapter.filteredProducts == null){
				synchronized (adapter.filterLock){
					// The toString and re-parse builds a separate copy, so the snapshot does not
					// share JSON objects with products.
					adapter.filteredProducts = new JSONArray(adapter.products.toString());
				}
			}

			//如果为空或为"全部"则返回最初始的数据
			if (TextUtils.isEmpty(constraint) || "全部".equals(constraint.toString())){
				JSONArray array = adapter.filteredProducts;
				results.values = array;
				results.count = array.length();
			}
			else{
				JSONArray array = new JSONArray();
				JSONObject jo = null;
				int oldTotal = adapter.filteredProducts.length();//进行过滤的数据为原数据
				for (int i = 0; i < oldTotal; i++){
					jo = adapter.filteredProducts.optJSONObject(i);
					// Matching is exact string equality, so a type differing only in case or
					// spacing is dropped.
					if (constraint.toString().equals(jo.optString("type"))){
						array.put(jo);
					}
				}
				results.values = array;
				results.count = array.length();
			}
			
		}catch(JSONException e){
			e.printStackTrace();
		}
		return results;
	}

	@Override
	protected final void publishResults(CharSequence constraint, FilterResults results) {
		adapter.products = (JSONArray) results.values;
		// An empty result invalidates the data set instead of only notifying a change.
		if(results.count > 0){
			adapter.notifyDataSetChanged();
		}else{
			adapter.notifyDataSetInvalidated();
		}
	}
}

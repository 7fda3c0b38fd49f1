/*
 * Keeps the search state in step with the station search field after each edit. Clearing the text
 * restores the station highlight and resets the search. A new keyword resets the search state
 * unless the button is already in search mode. Retyping the same keyword relabels the button to
 * "next" unless autoRefresh is set. The trimmed text is then saved as lastKeyword for the next
 * comparison.
 */
package com.just.kf.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.just.kf.R;

final class StationSearchTextWatcher implements TextWatcher {
	final SalesTimeActivity activity;

	StationSearchTextWatcher(SalesTimeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		String logText = "Sale time afterTextChanged value="+s.toString();
		String searchText = s.toString().trim();
		// Search mode is read from the button's label, so the label text doubles as state.
		boolean isSearchStatus = activity.searchButtonText.getText().toString().equals(activity.getString(R.string.sales_time_station_name_search));
		if(TextUtils.isEmpty(searchText)){
			// This returns before lastKeyword is saved, so the previous keyword is kept.
			if(activity.highlightedIndex == -1){
				return;
			}
			activity.highlightSelectedStation();
			activity.searchButtonText.setText(activity.getString(R.string.sales_time_station_name_search));
			activity.resetSearch();
			activity.highlightedIndex = -1;
			activity.nextMode = false;
		}
		if(!searchText.equals(activity.lastKeyword)){
			if(!isSearchStatus){
				activity.searchButtonText.setText(activity.getString(R.string.sales_time_station_name_search));
				activity.resetSearch();
				activity.highlightedIndex = -1;
				activity.nextMode = false;
			}
		}else{
			if(!isSearchStatus&&!activity.autoRefresh){
				activity.searchButtonText.setText(activity.getString(R.string.sales_time_station_name_next));
			}
		}
		activity.lastKeyword = searchText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
}

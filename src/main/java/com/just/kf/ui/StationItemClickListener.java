/*
 * Copies the name of a tapped suggestion row into the station search field.
 */
package com.just.kf.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

final class StationItemClickListener implements AdapterView.OnItemClickListener {
	final SalesTimeActivity activity;

	private StationItemClickListener(SalesTimeActivity activity) {
		this.activity = activity;
	}

	StationItemClickListener(SalesTimeActivity activity, byte flag) {
		this(activity);
	}
	
	@Override
	public final void onItemClick(AdapterView<?> av, final View view, int pos, long id) {
		// Rows must be HashMap<String,String> items that carry a "name" key. A null item leaves
		// the search field as it is.
		HashMap<String, String> item = (HashMap<String, String>) av.getItemAtPosition(pos);
		if(null != item){
			activity.stationSearch.setText(item.get("name"));
		}
	}
}

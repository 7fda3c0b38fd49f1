/*
 * Searches the activity's timeArray for a row whose resolved station name contains the keyword,
 * then scrolls to it. Rows with telecode "*" are not matched; the first such index is stored as
 * pageIndex and used as the fallback target. Direction comes from nextMode and the starting point
 * from highlightedIndex, while exactMatch takes the first containing row. When nothing matches,
 * the direction flips and the current highlight is reused. At the end, the chosen position becomes
 * the new highlightedIndex.
 */
package com.just.kf.ui;

import android.text.TextUtils;

import org.json.ext.JSONObject;

import com.just.crypto.StationNameResolver;

final class StationSearchRunnable implements Runnable {
	final SalesTimeActivity activity;
	private final String keyword;
	private final boolean exactMatch;

	StationSearchRunnable(SalesTimeActivity activity, String keyword, boolean exactMatch) {
		this.activity = activity;
		this.keyword = keyword;
		this.exactMatch = exactMatch;
	}
	
	@Override
	public final void run() {
		if(null == activity.timeArray||activity.timeArray.length()<=0){
			return;
		}
		int position= -1;
		int count = activity.timeArray.length();
		JSONObject item = null;
		// pageIndex is reset on every run, so it reflects only the current array.
		activity.pageIndex = -1;
		for(int i=0;i<count;i++){
			item = activity.timeArray.optJSONObject(i);
			if(null != item){
				String stationTelcode = item.optString("station_telecode");
				if(!"*".equals(stationTelcode)){
					String stationName = StationNameResolver.resolveName(stationTelcode);
					if(!TextUtils.isEmpty(stationName)){
						if(stationName.contains(keyword)){
							if(exactMatch){
								position = i;
								break;
							}else{
								if(activity.nextMode){
									// Backward search has no break, so the last match before the
									// highlight wins; matches at 2 and 5 with the highlight at 8
									// give 5.
									if(i < activity.highlightedIndex){
										position = i;
									}
								}else{
									String logText1 = "下一步 lastSelectedPosition： "+activity.highlightedIndex;
									String logText3 = "下一步 i： "+i;
									// Forward search stops at the first match after the highlight.
									if(i > activity.highlightedIndex){
										position = i;
										break;
									}
								}
							}
						}
					}
				}else{
					if(activity.pageIndex == -1){
						activity.pageIndex = i;
					}
				}
			}
		}
		if(position == -1){
			// With no match and a real highlight, the highlight stays put and nextMode flips, so
			// the next search runs the other way.
			if(activity.highlightedIndex > 0&&activity.highlightedIndex != activity.pageIndex){
				position = activity.highlightedIndex;
				if(activity.nextMode){
					activity.nextMode = false;
					activity.refreshNextMode();
				}else{
					activity.nextMode = true;
					activity.refreshNextMode();
				}
			}else{
				position = activity.pageIndex;
			}
		}
		// When the highlight and the target are both the pageIndex row, the highlight is reset
		// instead of scrolling again.
		if(activity.highlightedIndex == activity.pageIndex&&position == activity.pageIndex){
			activity.resetHighlight();
		}else{
			activity.scrollToPosition(position);
		}
		String logText3 = "otherPosition= "+activity.pageIndex;
		String logText4 = "lastSelectedPosition= "+activity.highlightedIndex;
		String logText5 = "position= "+position;
		activity.highlightedIndex = position;
	}
	
}

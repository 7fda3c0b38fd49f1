/*
 * Plain holder of paging and type fields for a search in OnLineService2Activity. Its toString
 * lists every field and does not include the activity.
 */
package com.just.kf.ui;

public final class SearchItem {
	final OnLineService2Activity activity;
	public boolean isUserSend;
	public String pageNum;
	public String pageSize;
	public String typeName;
	public int typeId;

	public SearchItem(OnLineService2Activity onlinemsgactivity) {
		activity = onlinemsgactivity;
	}

	public final String toString() {
		return "SearchItem [isUserSend=" + isUserSend + ", pageNum=" + pageNum
				+ ", pageSize=" + pageSize + ", typeName=" + typeName
				+ ", typeId=" + typeId + "]";
	}
}

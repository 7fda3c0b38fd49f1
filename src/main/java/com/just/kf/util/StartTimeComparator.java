package com.just.kf.util;

import java.util.Comparator;

import org.json.ext.JSONObject;

/**
 * 按出发时间排序
 */
public final class StartTimeComparator implements Comparator {

	private boolean descending = false;

	/**
	 * 设置排序方向
	 * 
	 * @param descending
	 */
	public void setDescending(boolean descending) {
		this.descending = descending;
	}

	/**
	 * 检索排序方向
	 * 
	 * @return
	 */
	public boolean getDescending() {
		return descending;
	}

	/**
	 * start_time strings compare lexicographically, so they must share one zero-padded layout;
	 * equal values return 0.
	 */
	@Override
	public int compare(Object obj1, Object obj2) {
		int flag = 0;
		String t1 = ((JSONObject) obj1).optString("start_time");
		String t2 = ((JSONObject) obj2).optString("start_time");
		// Later start times sort first unless descending is set.
		if (t1.compareTo(t2) > 0) {
			if (descending) {
				flag = 1;
			} else {
				flag = -1;
			}
		} else if (t1.compareTo(t2) < 0) {
			if (descending) {
				flag = -1;
			} else {
				flag = 1;
			}
		}
		return flag;
	}
}

package com.just.kf.util;

import java.util.Comparator;

import org.json.ext.JSONObject;

/**
 * 按 lishi 字段排序
 */
public final class HistoryComparator implements Comparator {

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
     * The comparison returns 0 for equal lishi values; a non-numeric lishi throws
     * NumberFormatException.
     */
    @Override
	public int compare(Object obj1, Object obj2) {
		int flag = 0;
		int h1 = Integer.valueOf(((JSONObject) obj1).optString("lishi", "0")).intValue();
		int h2 = Integer.valueOf(((JSONObject) obj2).optString("lishi", "0")).intValue();
		// Without descending, larger lishi sorts first; setDescending(true) puts smaller first.
		if (h1 > h2) {
			if (descending) {
				flag = 1;
			} else {
				flag = -1;
			}
		} else if (h1 < h2) {
			if (descending) {
				flag = -1;
			} else {
				flag = 1;
			}
		}
		return flag;
	}
}

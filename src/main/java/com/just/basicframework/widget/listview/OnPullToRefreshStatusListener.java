/*
 * Lets a parent veto load-more and control whether pulling is allowed.
 */
package com.just.basicframework.widget.listview;

public interface OnPullToRefreshStatusListener {

	boolean isCanLoadMore();

	void setCanPull(boolean isEnable);

}

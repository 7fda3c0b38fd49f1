package com.just.basicframework.widget.listview;

/**
 * 刷底事件对外的接口
 */
public interface OnLoadMoreListener {
	/**
	 * 加载更多回调
	 */
	void onLoadMore();
}

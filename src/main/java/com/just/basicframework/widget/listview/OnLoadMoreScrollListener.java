/*
 * Wraps an optional scroll listener and adds load-more triggering for a ListViewCompat, passing
 * each callback on to the wrapped listener after its own work. onScroll stores the last visible
 * index. onScrollStateChanged later compares that index with the adapter count to see whether the
 * footer row is on screen when scrolling stops. Without a listView it simply passes callbacks
 * through.
 */
package com.just.basicframework.widget.listview;

import android.widget.AbsListView;

/**
 * 刷底事件对外的接口
 */
public class OnLoadMoreScrollListener implements AbsListView.OnScrollListener  {
	private static final String TAG = "onLoadMoreScrollListener";

	private AbsListView.OnScrollListener onScrollListener;

	private ListViewCompat listView;

	private int visibleLastIndex;
	private int visibleItemCount;

	public OnLoadMoreScrollListener() {
		super();
	}

	public OnLoadMoreScrollListener(AbsListView.OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	public OnLoadMoreScrollListener(ListViewCompat listView) {
		this.listView = listView;
	}

	public OnLoadMoreScrollListener(ListViewCompat listView,
			AbsListView.OnScrollListener onScrollListener) {
		this.listView = listView;
		this.onScrollListener = onScrollListener;
	}

	public ListViewCompat getListView() {
		return listView;
	}

	public AbsListView.OnScrollListener getOnScrollListener() {
		return onScrollListener;
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		String msg = "onScroll firstVisibleItem :" + firstVisibleItem
				+ " visibleItemCount: " + visibleItemCount + "  totalItemCount:"
				+ totalItemCount;

		this.visibleItemCount = visibleItemCount;

		// For example, first visible 5 with 4 visible rows gives last index 8.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

		if ((listView != null) && listView.isCanOnScroll()) {
			listView.showHideListView(totalItemCount);
		}

		if (onScrollListener != null) {
			onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}

	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (listView != null) {

			String msg = "onScrollStateChanged getFooterViewsCount:"
					+ listView.getFooterViewsCount();

			// The adapter count includes footer rows, so 8 data rows plus one footer give 9.
			int totalItemCount = listView.getAdapter().getCount()
					- 1 + 1;

			msg = "onScrollStateChanged scrollState:" + scrollState
					+ " visibleLastIndex:" + visibleLastIndex + " lastIndex:"
					+ totalItemCount;

			// Scrolling has stopped with the last row visible; for example, index 8 plus 1 equals
			// 9.
			if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
					&& ((visibleLastIndex + 1) == totalItemCount)) {

				if ((listView != null) && listView.isEnableLoadMore()
						&& listView.isAutoLoadMore()
						&& listView.isCanOnScroll()) {

					// Only one load runs at a time. With no listener, the state goes back to done
					// at once.
					if (listView.getLoadMoreState() == ListViewCompat.LOAD_MORE_DONE) {

						listView.loadMoreing();

						if (listView.getOnLoadMoreListener() != null) {
							listView.getOnLoadMoreListener().onLoadMore();
						} else {
							listView.loadMoreComplete();
						}

					}
				}
			}

		}

		if (onScrollListener != null) {
			onScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	public void setListView(ListViewCompat listView) {
		this.listView = listView;
	}

	public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

}

/*
 * Ends whichever pull action the fragment's list is running: load-more if it is pull-loading,
 * otherwise refresh.
 */
package com.just.kf.ui;

final class LoadStopRunnable implements Runnable {
	final AdviseFragment pullListView;

	LoadStopRunnable(AdviseFragment fragment) {
		pullListView = fragment;
	}
	
	@Override
	public final void run() {
		if(pullListView.listView.isPullLoading()){
			pullListView.listView.stopLoadMore();
		}else{
			pullListView.listView.stopRefresh();
		}
	}
}

/*
 * Posted by stopLoadingAsync; it closes the load-more footer during a pull-load, else the refresh
 * header.
 */
package com.just.kf.ui;

final class ListStopRunnable
  implements Runnable
{

    ListStopRunnable(ComplaintListFragment complaintFragment )
    {
        fragment = complaintFragment;
    }

    public void run()
    {
        if(fragment.listView.isPullLoading())
            fragment.listView.stopLoadMore();
        else
            fragment.listView.stopRefresh();
    }

    final ComplaintListFragment fragment;
}

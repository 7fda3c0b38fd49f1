/*
 * Starts a pull-to-refresh on the reply activity's replyList, passing the list as its own view
 * argument; it skips this while the list is null.
 */
package com.just.kf.ui;

final class StationReplyRefreshRunnable
  implements Runnable
{

    StationReplyRefreshRunnable(ComplaintStationReplyActivity complaintstationreplyactivity)
    {
        replyActivity = complaintstationreplyactivity;
    }

    public void run()
    {
        if(replyActivity.replyList != null)
            replyActivity.replyList.startRefresh(replyActivity.replyList);
    }

    final ComplaintStationReplyActivity replyActivity;
}

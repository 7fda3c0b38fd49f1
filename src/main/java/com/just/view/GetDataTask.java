/*
 * Loads an older batch of message groups off the UI thread and puts it at the front of the
 * ShowView list. doInBackground calls ShowView.getDbData, which also moves ShowView's paging
 * cursor forward. onPostExecute runs on the UI thread and changes the adapter data, expands
 * groups, keeps the scroll position and ends the pull-down refresh.
 */
package com.just.view;

import android.os.AsyncTask;
import android.widget.ListView;

import com.just.util.ArticleListUtil;

import java.util.List;

class GetDataTask extends AsyncTask<Void, Void, List> {
    final ShowView showView;
    GetDataTask(ShowView showView){
        this.showView=showView;
    }
    @Override
    protected List doInBackground(Void... params) {
        return showView.getDbData();
    }
    @Override
    protected void onPostExecute(List list) {
        // A null or empty result turns pull-down off and completes the refresh with zero new rows,
        // leaving the list untouched.
        if (null == list || 0 == list.size()) {
            showView.mPullListView.setPullRefreshEnabled(false);
            showView.mPullListView.onPullDownRefreshComplete(0);
            return;
        }
        int size = list.size();
        // Fewer than three returned groups turn pull-down off; three or more keep it on.
        if (size < 3) {
            showView.mPullListView.setPullRefreshEnabled(false);
        } else {
            showView.mPullListView.setPullRefreshEnabled(true);
        }
        List adapterList = showView.adapter.getCustoms();
        adapterList.addAll(0, list);
        showView.adapter.notifyDataSetChanged();
        int count = showView.listCustoms.size();
        // Expands the last list.size() group positions counted from listCustoms; for example, 10
        // groups with 4 new ones expands indices 6 to 9.
        for (int index = count - list.size(); index < count; index++) {
            showView.mListView.expandGroup(index);
        }
        ListView actualListView = showView.mListView;
        // Selecting the row just past the rows the new batch occupies keeps the previously visible
        // content in place rather than jumping to the top.
        int selection = ArticleListUtil.countItems(list);
        actualListView.setSelectionFromTop(selection, 0);
        showView.mPullListView.onPullDownRefreshComplete(ArticleListUtil.countItems(list));
        super.onPostExecute(list);
    }
}

/*
 * News list tab: it shows server items in a ListViewExt with pull-to-refresh and load-more, asks
 * the host NewsActivity to fetch data, and gets results back through handleNewsResponse. A refresh
 * sends rowid 0 and replaces the adapter; a load-more sends the last shown rowid and appends to
 * the adapter's array. The tab's type id and the load-more enabled state survive view recreation.
 */
package com.just.kf.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.actionbarsherlock.app.SherlockFragment;
import com.just.basicframework.ui.ListViewExt;
import com.just.basicframework.util.AndroidUtil;
import com.just.kf.R;
import com.just.kf.adapter.NewsAdapter;
import com.just.kf.util.ToastManager;
import com.just.wxcsgd.message.ResponseMessage;
import com.just.wxcsgd.util.DateUtil;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

public final class NewsListFragment extends SherlockFragment implements AdapterView.OnItemClickListener,
		ListViewExt.IXListViewListener {

	/**
	 * Null until the first successful refresh; onCreateView reattaches it when the view is
	 * rebuilt.
	 */
	private NewsAdapter adapter = null;
	private int lastRowId = 0;
	private int typeId = 0;

	private NewsActivity newsActivity;
	/**
	 * Lets the automatic first refresh happen at most once; a manual refresh also clears it.
	 */
	private boolean firstLoad = true;
	/**
	 * Copied from the list in onDestroyView and restored in onCreateView, so load-more stays
	 * enabled after recreation.
	 */
	private boolean pullLoadEnabled = false;

	/**
	 * Package-visible so StopRefreshTask can stop the list's indicators.
	 */
	ListViewExt listView;

	/**
	 * 列表停止刷新。
	 */
	public void finishRefreshLater() {
		if (listView != null) {
			// Posted to the list's message queue, so the stop runs on the UI thread after pending
			// work.
			listView.post(new StopRefreshTask(this));
		}
	}

	/**
	 * 处理咨询响应。
	 * 
	 * @param msg 响应报文。
	 */
	public void handleNewsResponse(ResponseMessage msg) {

		if (listView == null || newsActivity == null) {
			return;
		}

		// Status "200" with datatype 1 carries data; "309" marks no more items once something is
		// listed, otherwise its info text is shown.
		if ("200".equals(msg.getHeader().getStatus()) && msg.getHeader().getDatatype() == 1) {
			JSONArray array = msg.getBody().optJSONArray("list");

			// The list's mode picks merge or replace: load-more appends into the existing array, a
			// refresh builds a new adapter.
			if (listView.isPullLoading()) {
				if (adapter == null) {

					return;
				} else {
					JSONArray array2 = adapter.getData();
					for (int i = 0; i < array.length(); i++) {
						// Index length() appends; e.g. 20 shown items plus 10 returned fill
						// indexes 20 to 29.
						array2.put(array2.length(), array.optJSONObject(i));
					}

					adapter.notifyDataSetChanged();
				}
			} else {
				// Load-more becomes available only after a refresh succeeds.
				listView.setPullLoadEnable(true);
				adapter = new NewsAdapter(newsActivity, array);
				listView.setAdapter(adapter);

				if (newsActivity != null) {
					if (array != null && array.length() > 0) {
						// The tip counts this refresh's items, e.g. 15 items shows 15.
						newsActivity.showUnreadTip(array.length());
					}
					newsActivity.clearMessageCount();
				}
			}
		} else if ("309".equals(msg.getHeader().getStatus())) {
			if (adapter == null || adapter.getData() == null) {
				ToastManager.getInstance().showMessage(newsActivity, msg.getHeader().getInfo());
			} else {
				listView.setPullLoadNoMore();
			}
		} else {
			ToastManager.getInstance().showMessage(newsActivity, msg.getHeader().getInfo());
		}

		// Runs for every status, so the refresh time also updates after errors.
		listView.setRefreshTime(DateUtil.getLongDate());

		String log = "lveNews lveNews.isPullLoading()=" + listView.isPullLoading();

		if (listView.isPullLoading()) {
			listView.stopLoadMore();
		} else {
			listView.stopRefresh();
		}

	}

	/**
	 * 开始初始刷新。
	 */
	public void startInitialRefresh() {
		// Only the first call refreshes; a null list still consumes the flag.
		if (firstLoad) {
			firstLoad = false;
			if (listView != null) {
				listView.startRefresh(listView);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Read under the same key onSaveInstanceState writes.
		typeId = AndroidUtil.getInt(savedInstanceState, getArguments(), "bk_news_typeid");

		String log = "onCreateView TYPE=" + typeId;

		View view = inflater.inflate(R.layout.fm_news, null);
		listView = (ListViewExt) view.findViewById(R.id.lve_12306);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		listView.setAutoLoadMore(true);
		listView.setPullLoadEnable(pullLoadEnabled);
		// Reattaches any kept adapter, so items reappear without a new request.
		listView.setAdapter(adapter);

		newsActivity = (NewsActivity) this.getActivity();
		return view;
	}

	@Override
	public void onDestroyView() {

		String log = "onDestroyView  TYPE=" + typeId;
		
		if (listView != null) {
			pullLoadEnabled = listView.isPullLoadEnable();
		}

		log = "onDestroyView isPullLoadEnable  =" + pullLoadEnabled ;
		
		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// 如果传递的数据为空，直接返回
		if (adapter == null || parent == null) {
			return;
		}

		// 第一项为列表头，忽略
		if (position <= 0) {
			// Position 0 is the header row, so below position 3 maps to array index 2.
			return;
		}

		// 获取消息对象
		JSONObject message = adapter.getData().optJSONObject(position - 1);

		// 展示消息
		Bundle bundle = new Bundle();
		String url = message.optString("desc_url");
		bundle.putString("bk_web_viewer_url", url);

		bundle.putString("bk_web_viewer_title", newsActivity.getResources().getString(R.string.news_detail));
		bundle.putString("bk_web_viewer_share", "0");
		newsActivity.startActivityWithExtras(WebViewerActivity.class, bundle);

	}

	@Override
	public void onLoadMore(View view) {
		if (adapter == null || newsActivity == null) {
			return;
		}

		JSONArray data = adapter.getData();

		if (data == null || data.length() <= 0) {
			return;
		}
		// e.g. a last rowid of 1045 is sent as "1045" with the type id.
		lastRowId = data.optJSONObject(data.length() - 1).optInt("rowid");

		newsActivity.loadNotices(String.valueOf(lastRowId), String.valueOf(typeId));

	}

	@Override
	public void onRefresh(View view) {

		if (firstLoad) {
			firstLoad = false;
		}

		// A refresh always sends rowid 0, unlike load-more.
		lastRowId = 0;

		newsActivity.loadNotices(String.valueOf(lastRowId), String.valueOf(typeId));

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt("bk_news_typeid", typeId);
	}

}

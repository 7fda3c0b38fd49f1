/*
 * Shows complaints in a pull-to-refresh list built from JSON server replies. A refresh gesture
 * calls the activity's loadComplaintList, and handleResponse takes the reply: it fills or extends
 * the adapter, or shows a toast, then stops the running spinner. Tapping a row opens
 * ComplaintDetailActivity with that item's JSON. onCreateView must run before onActivityCreated,
 * which wires listeners onto the listView it found.
 */
package com.just.kf.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.actionbarsherlock.app.SherlockFragment;
import com.just.basicframework.ui.ListViewExt;
import com.just.kf.R;
import com.just.kf.adapter.ComplaintAdapter2;
import com.just.kf.util.ToastManager;
import com.just.wxcsgd.message.ResponseMessage;
import com.just.wxcsgd.util.DateUtil;

import java.util.ArrayList;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;

/**
 * @类名：ComplaintListFragment
 * @说明：投诉列表
 */
public final class ComplaintListFragment extends SherlockFragment implements
		AdapterView.OnItemClickListener, ListViewExt.IXListViewListener {

	/**
	 * Assigned only in onActivityCreated; until then it is null, which onItemClick and onRefresh
	 * check for.
	 */
	private ComplaintAndAdviceActivity activity;
	/**
	 * Stays null until a full refresh succeeds, and a new one replaces it on each later full
	 * refresh.
	 */
	private ComplaintAdapter2 adapter = null;
	ListViewExt listView;
	// 投诉列表是否允许首次刷新
	private boolean refreshAllowed = true;

	/**
	 * Position here is an index into the adapter data, not a list row. Blank URLs are dropped and
	 * order kept, so "a", " ", "b" gives ["a", "b"].
	 */
	public ArrayList getImageUrls(int position) {
		if (this.adapter == null)
			return new ArrayList();
		ArrayList urls = new ArrayList();
		JSONObject item = this.adapter.getData().optJSONObject(
				position);
		String url1 = item.optString("image_url1");
		String url2 = item.optString("image_url2");
		String url3 = item.optString("image_url3");
		if ((url1 != null) && (url1.trim().length() != 0))
			urls.add(url1);
		if ((url2 != null) && (url2.trim().length() != 0))
			urls.add(url2);
		if ((url3 != null) && (url3.trim().length() != 0))
			urls.add(url3);
		return urls;
	}

	/**
	 * Allows one automatic refresh until allowRefresh re-arms the flag; the flag is cleared even
	 * when the listView is still null.
	 */
	public void lazyLoad() {
		if (this.refreshAllowed) {
			this.refreshAllowed = false;
			if (this.listView != null)
				this.listView.startRefresh(this.listView);
		}
	}

	/**
	 * 投诉列表消息接收
	 * 
	 * @param message
	 */
	public void handleResponse(ResponseMessage message) {

		if (this.listView != null) {
			if (("200".equals(message.getHeader().getStatus()))
					&& (message.getHeader().getDatatype() == 1)) {
				JSONArray list = message.getBody().optJSONArray(
						"list");
				// A pull-load appends the new items after the existing data, while a refresh swaps
				// in a new adapter over the whole array.
				if (this.listView.isPullLoading()) {
					if (this.adapter == null)
						return;
					JSONArray data = this.adapter.getData();
					for (int j = 0; j < list.length(); j++)
						data.put(data.length(),
								list.optJSONObject(j));
					this.adapter.notifyDataSetChanged();
				} else {
					this.adapter = new ComplaintAdapter2(this.activity,
							list);
					this.listView.setAdapter(this.adapter);
				}
			} else if (("309".equals(message.getHeader()
					.getStatus()))) {
				// With status "309" a toast is shown only when there is no data yet; otherwise the
				// footer is told there is nothing more to load.
				if (this.adapter == null || this.adapter.getData() == null) {
					ToastManager.getInstance().showMessage(this.activity,
							message.getHeader().getInfo());
				} else
					this.listView.setPullLoadNoMore();
			} else {
				// 否则Toast提示信息
				ToastManager.getInstance().showMessage(this.activity,
						message.getHeader().getInfo());
			}
			// Runs for every status, so whichever indicator is active is always closed.
			this.listView.setRefreshTime(DateUtil.getLongDate());
			if (this.listView.isPullLoading())
				this.listView.stopLoadMore();
			else
				this.listView.stopRefresh();
		}
	}

	public void allowRefresh() {
		this.refreshAllowed = true;
	}

	public void stopLoadingAsync() {
		if (this.listView != null)
			this.listView.post(new ListStopRunnable(this));
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (this.listView != null) {
			this.listView.setXListViewListener(this);
			this.listView.setOnItemClickListener(this);
			this.listView.setAutoLoadMore(false);
			this.listView.setPullLoadEnable(false);
			// Re-attaches any adapter kept from an earlier view, or null on first creation.
			this.listView.setAdapter(this.adapter);
		}
		this.activity = (ComplaintAndAdviceActivity) getActivity();
	}

	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fm_complaint,
				null);
		this.listView = (ListViewExt) view
				.findViewById(R.id.lve_complaint);
		return view;
	}

	public void onItemClick(AdapterView parent, View view,
			int position, long id) {
		// 列表第0项为下拉刷新头部，数据从第1项开始
		if ((position > 0) && (this.adapter != null)) {
			if (this.activity == null)
				return;
			JSONArray data = this.adapter.getData();
			if (data != null) {
				// The row index is shifted past the header, so row 3 reads data item 2.
				JSONObject opt = data.optJSONObject(position - 1);
				if (opt != null) {
					Bundle bundle = new Bundle();
					bundle.putString("bk_json_obj_str", opt.toString());
					this.activity.startActivityWithExtras(ComplaintDetailActivity.class,
							bundle);
				}
			}
		}
	}

	public void onLoadMore(View view) {

	}

	public void onRefresh(View view) {
		if (this.activity != null) {
			this.activity.loadComplaintList();
		}
	}

	public void onSaveInstanceState(Bundle outState) {
	}
}

/*
 * Keeps one row's child views in a map keyed by view id, so later binds of a recycled row skip
 * findViewById for ids already looked up.
 */
package com.just.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * 通用行视图保管：按id查找并缓存行内的子视图
 */
public class CommonViewHolder {
	private final View itemView;
	private final SparseArray<View> views = new SparseArray<View>();

	public CommonViewHolder(View itemView) {
		this.itemView = itemView;
	}

	public View getView(int viewId) {
		View view = views.get(viewId);
		// A lookup that found nothing is stored as null, and the next call searches again.
		if (view == null) {
			view = itemView.findViewById(viewId);
			views.put(viewId, view);
		}
		return view;
	}

	public void setText(int viewId, String text) {
		((TextView) getView(viewId)).setText(text);
	}
}

/*
 * A loading header whose view is built by PullToRefreshHeader2. Its height is reported from a
 * container found by id, with a 60 dp fallback. Every pull and state callback is empty, so the
 * view itself does not change with the refresh state.
 */
package com.just.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.just.refresh.ILoadingLayout.State;
import com.just.view.PullToRefreshHeader2;
import com.just.view.PushId;

public class RotateLoadingLayout extends LoadingLayout {
	private RelativeLayout mHeaderContainer;
	
	public RotateLoadingLayout(Context context) {
		super(context);
		init(context);
	}

	public RotateLoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context)
	{
		// findViewById searches this layout's views; if no match exists the field stays null and
		// getContentSize uses its fallback.
		mHeaderContainer = (RelativeLayout) findViewById(PushId.pull_to_refresh_header_content);
	}

	@Override
	protected View createLoadingView(Context context, AttributeSet attrs) {
		PullToRefreshHeader2 pth = new PullToRefreshHeader2(context);
		View header = pth.getView();

		return header;
	}
	
	//通过这个方法来获取当前高度
	@Override
	public int getContentSize() {
		if (null != mHeaderContainer)
			return mHeaderContainer.getHeight();
		
		// Fallback of 60 dp in pixels, truncated: density 1.5 gives 90.
		return (int) (getResources().getDisplayMetrics().density * 60);
	}

	@Override
	protected void onStateChanged(State curState, State oldState) {
		super.onStateChanged(curState, oldState);
	}
	
	@Override
	public void setLastUpdatedLabel(CharSequence label) {
	}

	@Override
	public void onPull(float scaleOfLayout) {
	}

	@Override
	protected void onPullToRefresh() {

	}

	@Override
	protected void onRefreshing() {
	}

	@Override
	protected void onReleaseToRefresh() {
	}

	@Override
	protected void onReset() {
	}
}

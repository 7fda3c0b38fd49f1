/*
 * Footer for pull-up loading. The LoadingLayout constructor calls createLoadingView to build the
 * footer view, and init then looks up its content, progress bar and hint by PushId and sets RESET.
 * After that, each state change made through LoadingLayout.setState lands in one of the onXxx
 * overrides, which swap the hint text and show the progress bar only while refreshing.
 */
package com.just.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.just.view.PullToLoadFooter;
import com.just.view.PushId;

/**
 * 上拉加载更多的底部：进度圈和提示文字。
 */
public class FooterLoadingLayout extends LoadingLayout {

	private View mContent;
	private ProgressBar mProgressBar;
	private TextView mHintView;

	public FooterLoadingLayout(Context context) {
		super(context);
		// Runs after the superclass constructor, where createLoadingView added the footer view, so
		// these lookups can find its children.
		init();
	}

	private void init() {
		mContent = findViewById(PushId.pull_to_load_footer_content);
		mProgressBar = (ProgressBar) findViewById(PushId.pull_to_load_footer_progressbar);
		mHintView = (TextView) findViewById(PushId.pull_to_load_footer_hint_textview);
		// The inherited state starts as NONE, so this is a real change that calls onReset and sets
		// the first hint.
		setState(State.RESET);
	}

	@Override
	protected View createLoadingView(Context context, AttributeSet attrs) {
		return new PullToLoadFooter(context).getView();
	}

	@Override
	public int getContentSize() {
		if (null != mContent && mContent.getHeight() > 0) {
			return mContent.getHeight();
		}
		// Before layout the content height is 0, so a 60 dp estimate is used instead; at density 2
		// that is 120 px.
		return (int) (getResources().getDisplayMetrics().density * 60);
	}

	@Override
	protected void onReset() {
		mProgressBar.setVisibility(View.GONE);
		mHintView.setText("上拉加载更多");
	}

	@Override
	protected void onPullToRefresh() {
		mProgressBar.setVisibility(View.GONE);
		mHintView.setText("上拉加载更多");
	}

	@Override
	protected void onReleaseToRefresh() {
		mProgressBar.setVisibility(View.GONE);
		mHintView.setText("松开加载更多");
	}

	@Override
	protected void onRefreshing() {
		mProgressBar.setVisibility(View.VISIBLE);
		mHintView.setText("正在加载中");
	}

	@Override
	protected void onNoMoreData() {
		mProgressBar.setVisibility(View.GONE);
		mHintView.setText("没有更多数据了");
	}
}

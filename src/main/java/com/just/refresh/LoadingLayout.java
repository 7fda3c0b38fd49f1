/*
 * Base for pull-to-refresh header and footer views. The constructor adds the view returned by
 * createLoadingView, and setState keeps the previous and current State and passes each real change
 * through onStateChanged to one empty hook per state, which subclasses override. PullToRefreshBase
 * drives these states and reads getContentSize as its pull threshold.
 */
package com.just.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 刷新头部/加载底部的基类：由子类创建显示内容，状态改变时回调对应的 onXxx 方法。
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private View mContainer;
	private State mCurState = State.NONE;
	private State mPreState = State.NONE;

	public LoadingLayout(Context context) {
		this(context, null);
	}

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Called from the superclass constructor chain, before a subclass's field initialisers and
		// constructor body have run, so implementations can rely only on the arguments.
		mContainer = createLoadingView(context, attrs);
		if (null == mContainer) {
			throw new NullPointerException("Loading view can not be null.");
		}
		addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 显示或隐藏：隐藏时内容高度为 0，不占位置
	 */
	public void show(boolean show) {
		// Nothing to do when the view already has the requested visibility.
		if (show == (View.VISIBLE == getVisibility())) {
			return;
		}
		ViewGroup.LayoutParams params = mContainer.getLayoutParams();
		if (null != params) {
			// Hiding also sets the content height to 0, because INVISIBLE alone still keeps the
			// view's space in the layout.
			params.height = show ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
			mContainer.setLayoutParams(params);
		}
		setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	/** 设置最近更新时间的文字 */
	public void setLastUpdatedLabel(CharSequence label) {
	}

	@Override
	public void setState(State state) {
		// Setting the same state twice calls no hook, so callers can set a state on every move
		// event without repeating the work.
		if (mCurState != state) {
			mPreState = mCurState;
			mCurState = state;
			onStateChanged(state, mPreState);
		}
	}

	@Override
	public State getState() {
		return mCurState;
	}

	@Override
	public void onPull(float scaleOfLayout) {
	}

	@Override
	public int getContentSize() {
		return mContainer.getHeight();
	}

	/** 状态改变时调用对应的方法 */
	protected void onStateChanged(State curState, State oldState) {
		switch (curState) {
		case RESET:
			onReset();
			break;
		case RELEASE_TO_REFRESH:
			onReleaseToRefresh();
			break;
		case PULL_TO_REFRESH:
			onPullToRefresh();
			break;
		case REFRESHING:
			onRefreshing();
			break;
		case NO_MORE_DATA:
			onNoMoreData();
			break;
		// NONE, or any state without a hook, reaches no method.
		default:
			break;
		}
	}

	protected void onReset() {
	}

	protected void onPullToRefresh() {
	}

	protected void onReleaseToRefresh() {
	}

	protected void onRefreshing() {
	}

	protected void onNoMoreData() {
	}

	/** 创建显示的内容 */
	protected abstract View createLoadingView(Context context, AttributeSet attrs);
}

/*
 * A vertical LinearLayout that shows a pull-to-refresh header above its content. The constructor
 * inflates the header and parks it above the top with a negative top margin equal to its measured
 * height; onFinishInflate then appends a hidden footer and picks the content view.
 * onInterceptTouchEvent takes downward drags once the content is at its top, onTouchEvent moves
 * the header by half the finger distance, and releasing starts a refresh only if the header is
 * fully shown. The header stays in REFRESHING until onHeaderRefreshComplete or reset is called,
 * and the inner list coordinates loading more through isCanLoadMore and setCanPull.
 */
package com.just.basicframework.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.just.basicframework.DrawableIds;
import com.just.basicframework.LayoutIds;
import com.just.basicframework.Strings;
import com.just.basicframework.ViewIds;

/**
 * 下拉刷新容器：第一个子视图是刷新头部，其后是布局中放入的内容(列表或 ScrollView)，最后是加载更多底部。
 * 头部拉出足够高度后松开，调用 OnHeaderRefreshListener.onHeaderRefresh；刷新完成后调用 onHeaderRefreshComplete。
 * 内部列表加载更多时通过 OnPullToRefreshStatusListener 暂停下拉。
 */
public class PullToRefreshView extends LinearLayout implements OnPullToRefreshStatusListener {

	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	private static final int PULL_DOWN_STATE = 1;

	/**
	 * Raw screen Y; onTouchEvent updates it on every move so its deltas are per event, while
	 * onInterceptTouchEvent sets it only on DOWN so its delta runs from the touch start.
	 */
	private int mLastMotionY;
	private View mHeaderView;
	private View mFooterView;
	private AdapterView<?> mAdapterView;
	private ScrollView mScrollView;
	private int mHeaderViewHeight;
	private ImageView mHeaderImageView;
	private TextView mHeaderTextView;
	private TextView mHeaderUpdateTextView;
	private ProgressBar mHeaderProgressBar;
	private LayoutInflater mInflater;
	private int mHeaderState = PULL_TO_REFRESH;
	/**
	 * Starts at 0, so onTouchEvent moves no header until isRefreshViewScroll has set
	 * PULL_DOWN_STATE.
	 */
	private int mPullState;
	private RotateAnimation mFlipAnimation;
	private RotateAnimation mReverseFlipAnimation;

	private boolean isEnablePullToRefresh = true;
	private boolean isEnablePullLoadMoreData = true;
	private boolean isCanPull = true;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		// Turns the arrow 180° about its centre in 250 ms, and setFillAfter keeps the final angle
		// after the animation ends; the reverse animation below turns it back.
		mFlipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mFlipAnimation.setDuration(250);
		mFlipAnimation.setFillAfter(true);
		mReverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mReverseFlipAnimation.setDuration(250);
		mReverseFlipAnimation.setFillAfter(true);
		mInflater = LayoutInflater.from(getContext());
		addHeaderView();
	}

	private void addHeaderView() {
		mHeaderView = mInflater.inflate(LayoutIds.pullToRefreshHeader, this, false);
		mHeaderImageView = (ImageView) mHeaderView.findViewById(ViewIds.pullHeaderArrow);
		mHeaderTextView = (TextView) mHeaderView.findViewById(ViewIds.pullHeaderText);
		mHeaderUpdateTextView = (TextView) mHeaderView.findViewById(ViewIds.pullHeaderUpdatedAt);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(ViewIds.pullHeaderProgress);
		// Measured before layout so the height is known now; a 60 px header gets topMargin -60 and
		// sits fully above the top.
		measureView(mHeaderView);
		mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		// 头部藏在顶部之上
		params.topMargin = -(mHeaderViewHeight);
		addView(mHeaderView, 0, params);
	}

	private void addFooterView() {
		mFooterView = mInflater.inflate(LayoutIds.pullToRefreshFooter, this, false);
		addView(mFooterView);
		// 底部默认隐藏，需要时由 showLoadMoreLayout 显示
		showLoadMoreLayout(false);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The footer must be added first: initContentAdapterView skips the last child, which is
		// then the footer.
		addFooterView();
		initContentAdapterView();
	}

	private void initContentAdapterView() {
		int count = getChildCount();
		// If several children qualify, the last one wins; mAdapterView is checked before
		// mScrollView in isRefreshViewScroll.
		for (int i = 0; i < count - 1; ++i) {
			View view = getChildAt(i);
			if (view instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) view;
			}
			if (view instanceof ScrollView) {
				mScrollView = (ScrollView) view;
			}
		}
	}

	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Only the height is used, so the width is measured against an unspecified parent spec of
		// zero.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int childHeightSpec;
		// A fixed height is measured exactly; WRAP_CONTENT or MATCH_PARENT is measured
		// unconstrained, so the header reports its natural height.
		if (p.height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// Measured from the DOWN point, so any downward drag at the top triggers the
			// intercept.
			int deltaY = y - mLastMotionY;
			if (isRefreshViewScroll(deltaY)) {
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			// Moves the header only for a drag the intercept claimed while pulling is still
			// allowed.
			if (mPullState == PULL_DOWN_STATE && isEnablePullToRefresh && isCanPull) {
				headerPrepareToRefresh(deltaY);
			}
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int topMargin = getHeaderTopMargin();
			if (mPullState == PULL_DOWN_STATE && mHeaderState != REFRESHING) {
				// For example, with a 60 px header, a 100 px pull moves the margin to -10, which
				// snaps back instead of refreshing.
				if (topMargin >= 0) {
					// 头部已完全拉出：开始刷新
					headerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	/** 内容已在顶部且向下拉时，由本容器处理拖动 */
	private boolean isRefreshViewScroll(int deltaY) {
		// Upward or zero movement is never claimed, and neither is any drag during a refresh or
		// while pulling is switched off.
		if (mHeaderState == REFRESHING || !isEnablePullToRefresh || !isCanPull || deltaY <= 0) {
			return false;
		}
		if (mAdapterView != null) {
			View child = mAdapterView.getChildAt(0);
			// A list with no visible children counts as scrolled to the top.
			if (child == null) {
				mPullState = PULL_DOWN_STATE;
				return true;
			}
			if (mAdapterView.getFirstVisiblePosition() == 0 && child.getTop() == 0) {
				mPullState = PULL_DOWN_STATE;
				return true;
			}
			int top = child.getTop();
			int padding = mAdapterView.getPaddingTop();
			// Allows an 8 px slack against the list's top padding: with padding 10, a first child
			// at top 14 still counts as at the top.
			if (mAdapterView.getFirstVisiblePosition() == 0 && Math.abs(top - padding) <= 8) {
				mPullState = PULL_DOWN_STATE;
				return true;
			}
			return false;
		}
		if (mScrollView != null) {
			if (mScrollView.getScrollY() == 0) {
				mPullState = PULL_DOWN_STATE;
				return true;
			}
			return false;
		}
		// With neither a list nor a ScrollView, every downward drag pulls the header.
		mPullState = PULL_DOWN_STATE;
		return true;
	}

	private void headerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// The state checks make each crossing of margin 0 start one arrow animation instead of one
		// per move.
		if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
			mHeaderTextView.setText(getContext().getString(Strings.release_to_refresh));
			mHeaderImageView.clearAnimation();
			mHeaderImageView.startAnimation(mFlipAnimation);
			mHeaderState = RELEASE_TO_REFRESH;
		} else if (newTopMargin < 0 && newTopMargin > -mHeaderViewHeight && mHeaderState != PULL_TO_REFRESH) {
			mHeaderImageView.clearAnimation();
			mHeaderImageView.startAnimation(mReverseFlipAnimation);
			mHeaderTextView.setText(getContext().getString(Strings.pull_to_refresh));
			mHeaderState = PULL_TO_REFRESH;
		}
	}

	private int changingHeaderViewTopMargin(int deltaY) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		// 拖动阻尼：头部移动手指距离的一半
		float newTopMargin = params.topMargin + deltaY * 0.5f;
		params.topMargin = (int) newTopMargin;
		mHeaderView.setLayoutParams(params);
		invalidate();
		return params.topMargin;
	}

	/** 显示头部并开始刷新，通知 OnHeaderRefreshListener */
	public void headerRefreshing() {
		mHeaderState = REFRESHING;
		// Margin 0 shows the whole header; the UI is switched to refreshing before the listener is
		// called.
		setHeaderTopMargin(0);
		mHeaderImageView.setVisibility(View.GONE);
		mHeaderImageView.clearAnimation();
		// The drawable is removed here, so onHeaderRefreshComplete must set the arrow image again.
		mHeaderImageView.setImageDrawable(null);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderTextView.setText(getContext().getString(Strings.refreshing));
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
		invalidate();
	}

	private int getHeaderTopMargin() {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		return params.topMargin;
	}

	/** 刷新结束，收起头部 */
	public void onHeaderRefreshComplete() {
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderImageView.setVisibility(View.VISIBLE);
		// Puts back the arrow that headerRefreshing cleared.
		mHeaderImageView.setImageResource(DrawableIds.listArrow);
		mHeaderTextView.setText(getContext().getString(Strings.pull_to_refresh));
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderState = PULL_TO_REFRESH;
	}

	/** 刷新结束，收起头部并显示更新时间 */
	public void onHeaderRefreshComplete(String lastUpdated) {
		setLastUpdated(lastUpdated);
		onHeaderRefreshComplete();
	}

	/** 设置头部的更新时间，空则隐藏 */
	public void setLastUpdated(String lastUpdated) {
		// Only null hides the line; an empty string keeps it visible but blank.
		if (lastUpdated != null) {
			mHeaderUpdateTextView.setVisibility(View.VISIBLE);
			mHeaderUpdateTextView.setText(lastUpdated);
		} else {
			mHeaderUpdateTextView.setVisibility(View.GONE);
		}
	}

	/** 请求失败等情况下结束刷新 */
	public void reset() {
		onHeaderRefreshComplete();
		// Also turns pulling back on in case the inner list left it off through setCanPull(false).
		isCanPull = true;
	}

	public void setEnablePullTorefresh(boolean enable) {
		isEnablePullToRefresh = enable;
	}

	/** 是否允许内部列表加载更多 */
	public void setEnablePullLoadMoreDataStatus(boolean enable) {
		isEnablePullLoadMoreData = enable;
	}

	/** 显示或隐藏加载更多底部 */
	public void showLoadMoreLayout(boolean show) {
		// mFooterView is null until onFinishInflate, so calls made before that do nothing.
		if (mFooterView != null) {
			mFooterView.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	/** 刷新中或不允许加载更多时，内部列表不加载 */
	@Override
	public boolean isCanLoadMore() {
		// Loading more is refused while REFRESHING, so a refresh and a load cannot start together
		// from this view.
		return isEnablePullLoadMoreData && mHeaderState != REFRESHING;
	}

	/** 内部列表加载更多期间不允许下拉 */
	@Override
	public void setCanPull(boolean isEnable) {
		isCanPull = isEnable;
	}

	/**
	 * 头部刷新监听。
	 */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}
}

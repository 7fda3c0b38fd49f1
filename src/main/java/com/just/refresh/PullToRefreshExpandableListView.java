/*
 * Wraps an ExpandableListView in the pull-to-refresh base and decides, from the positions of
 * laid-out child views, whether the list is at its top (pull down allowed) or at its bottom (pull
 * up allowed). createRefreshableView builds the list and makes this class its scroll listener, and
 * scroll events are passed on to any listener given to setOnScrollListener. When scroll loading is
 * enabled, a footer layout is attached to the list. An idle or fling scroll state at the bottom
 * then starts loading, unless the footer is in NO_MORE_DATA. The footer's state becomes REFRESHING
 * in startLoading, RESET in onPullUpRefreshComplete, and NO_MORE_DATA through
 * setHasMoreData(false).
 */
package com.just.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Adapter;
import android.widget.ExpandableListView;

import com.just.refresh.ILoadingLayout.State;

/**
 * PullToRefresh封装ExpandableListView
 */
public class PullToRefreshExpandableListView extends PullToRefreshBase implements
		OnScrollListener {

	/**
	 * Assigned only in createRefreshableView; the visibility checks and setScrollLoadEnabled
	 * dereference it, so that factory must have run before them.
	 */
	private ExpandableListView mListView;
	/**
	 * Created on the first setScrollLoadEnabled(true) and kept afterwards; while it is null,
	 * hasMoreData reports that more data exists.
	 */
	private LoadingLayout mLoadMoreFooterLayout;

	/**
	 * Holds the caller's listener, because the list's single scroll-listener slot is taken by this
	 * class.
	 */
	private OnScrollListener mScrollListener;

	public PullToRefreshExpandableListView(Context context) {
		this(context, null);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Once setHasMoreData(false) puts the footer in NO_MORE_DATA, automatic loading stops until
	 * RESET or REFRESHING replaces that state.
	 */
	private boolean hasMoreData() {
		return null == mLoadMoreFooterLayout
				|| mLoadMoreFooterLayout.getState() != State.NO_MORE_DATA;
	}

	/**
	 * @return true代表页面可以自动刷新
	 */
	private boolean isFirstItemVisible() {
		// A null or empty adapter counts as being at the top, so an empty list can always be
		// pulled down.
		final Adapter adapter = mListView.getAdapter();

		// If the adapter is empty, or child top position >= 0 we
		// can say that we're ready to pull the refresh view down.
		if (null == adapter || adapter.isEmpty()) {
			return true;
		} else {
			/**
			 * This check should really just be: listView.getFirstVisiblePosition() ==
			 * 0, but ListView always seems to report that the first item is
			 * visible, even when it isn't (reports first visible item as 0 when
			 * the 1st item is partially visible). So, we do this instead.
			 */
			if (mListView.getChildCount() > 0) {
				// Child 0 is the topmost laid-out view; a top of -12 means it is scrolled 12 px
				// above the list's edge, so the result is false.
				final int firstVisibleChildTop = mListView.getChildAt(0)
						.getTop();
				return firstVisibleChildTop >= 0; // 当头部子View看到时，才能下拉刷新
			}
		}

		// Reached when the adapter has items but no children are laid out yet.
		return true;
	}

	/**
	 * @return true表示列表滑动到底部，可以加载更多
	 */
	private boolean isLastItemVisible() {
		final Adapter adapter = mListView.getAdapter();

		if (null == adapter || adapter.isEmpty()) {
			return true;
		} else {
			// With 20 items the last index is 19, and a last visible position of 18 or more passes
			// the check below, which tolerates an off-by-one position.
			final int lastItemPosition = adapter.getCount() - 1;
			final int lastVisiblePosition = mListView.getLastVisiblePosition();

			// This check should really just be: lastVisiblePosition ==
			// lastItemPosition, but sometimes the lastVisiblePosition is still
			// not accurate.
			if (lastVisiblePosition >= lastItemPosition - 1) {
				// The child index is the position offset, clamped to the last laid-out child: with
				// first 10, last 18 and 8 children, min(8, 7) gives 7.
				int firstVisibleItemPosition = mListView
						.getFirstVisiblePosition();
				//最后一个完全可见条目在屏幕中的位置
				final View lastVisibleChild = mListView.getChildAt(Math.min(
						lastVisiblePosition - firstVisibleItemPosition, mListView.getChildCount() - 1));
				if (null != lastVisibleChild) {
					// 比较最后一个可见条目的底端与ListView的底端
					return lastVisibleChild.getBottom() <= mListView.getBottom();
				}
			}
		}

		// False also covers a last visible position more than one short of the end.
		return false;
	}

	/**
	 * Pull-down header is always a RotateLoadingLayout.
	 */
	@Override
	protected LoadingLayout createHeaderLoadingLayout(Context context,
			AttributeSet attrs) {
		return new RotateLoadingLayout(context);
	}

	@Override
	protected ExpandableListView createRefreshableView(Context context,
			AttributeSet attrs) {
		ExpandableListView listView = new ExpandableListView(context);
		mListView = listView;
		mListView.setOnScrollListener(this);
		return mListView;
	}

	/**
	 * While scroll loading is on, this class's footer replaces the base class footer.
	 */
	@Override
	public LoadingLayout getFooterLoadingLayout() {
		return isScrollLoadEnabled() ? mLoadMoreFooterLayout : super
				.getFooterLoadingLayout();
	}

	@Override
	protected boolean isReadyForPullDown() {
		return isFirstItemVisible();
	}

	@Override
	protected boolean isReadyForPullUp() {
		// 当底部子View看到时，才能上拉刷新
		return isLastItemVisible();
	}

	/**
	 * Setting RESET also clears NO_MORE_DATA, so hasMoreData becomes true again after each
	 * completed load.
	 */
	@Override
	public void onPullUpRefreshComplete() {
		super.onPullUpRefreshComplete();

		if (null != mLoadMoreFooterLayout) {
			mLoadMoreFooterLayout.setState(State.RESET);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (null != mScrollListener) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	/**
	 * Loading starts only when scrolling settles into idle or fling, not during touch scrolling,
	 * and the event is forwarded afterwards either way.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (isScrollLoadEnabled() && hasMoreData()) {
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE ||
					scrollState == OnScrollListener.SCROLL_STATE_FLING) {
				if (isReadyForPullUp()) {
					startLoading();
				}
			}
		}

		if (null != mScrollListener) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	/**
	 * Passing true does nothing; the footer leaves NO_MORE_DATA only through RESET or REFRESHING.
	 */
	public void setHasMoreData(boolean hasMoreData) {
		if (!hasMoreData) {
			if (null != mLoadMoreFooterLayout) {
				mLoadMoreFooterLayout.setState(State.NO_MORE_DATA);
			}

			// With scroll loading on, this returns the same footer that was just set; otherwise
			// the base footer gets the state.
			LoadingLayout footerLoadingLayout = getFooterLoadingLayout();
			if (null != footerLoadingLayout) {
				footerLoadingLayout.setState(State.NO_MORE_DATA);
			}
		}
	}

	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		super.setScrollLoadEnabled(scrollLoadEnabled);

		if (scrollLoadEnabled) {
			// Creating footerLoadingLayout if needed
			if (null == mLoadMoreFooterLayout) {
				mLoadMoreFooterLayout = new FooterLoadingLayout(getContext());
			}
			// The parent check keeps the footer from being added twice when loading is re-enabled;
			// disabling only hides it and leaves it attached.
			if (null == mLoadMoreFooterLayout.getParent()) {
				mListView.addFooterView(mLoadMoreFooterLayout, null, false);
			}
			mLoadMoreFooterLayout.show(true);

		} else {
			if (null != mLoadMoreFooterLayout) {
				mLoadMoreFooterLayout.show(false);
			}
		}
	}
	
	/**
	 * Marking the footer REFRESHING also makes hasMoreData true.
	 */
	@Override
	protected void startLoading() {
		super.startLoading();
		if (null != mLoadMoreFooterLayout)
			mLoadMoreFooterLayout.setState(State.REFRESHING);
	}
}

/*
 * ListView with a pull-down header and a footer that loads more on pull-up, on click, or when
 * scrolling stops at the bottom. onTouchEvent turns finger movement, damped by OFFSET_RADIO, into
 * header height or footer bottom padding. On release it decides whether to start a refresh or a
 * load, and a Scroller driven from computeScroll animates the header or footer back.
 * mPullRefreshing, mPullLoading and mPullLoadNoMore block each other's starts, and only
 * stopRefresh, stopLoadMore or reset clears them. The list installs itself as its own scroll
 * listener and forwards events to the one given through setOnScrollListener.
 */
package com.just.basicframework.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.just.basicframework.LayoutIds;
import com.just.basicframework.Strings;
import com.just.basicframework.ViewIds;

/**
 * 带下拉刷新头部和加载更多底部的列表。
 * 下拉头部或调用 startRefresh 时通知监听器 onRefresh；上拉、点击底部或自动加载时通知 onLoadMore。
 * 监听器处理完后分别调用 stopRefresh、stopLoadMore 结束。
 */
public class ListViewExt extends ListView implements AbsListView.OnScrollListener {

	// 头部状态
	private static final int HEADER_NORMAL = 0;
	private static final int HEADER_READY = 1;
	private static final int HEADER_REFRESHING = 2;

	// 底部状态
	private static final int FOOTER_NORMAL = 0;
	private static final int FOOTER_READY = 1;
	private static final int FOOTER_LOADING = 2;
	private static final int FOOTER_NO_MORE = 3;

	private static final int SCROLL_BACK_HEADER = 0;
	private static final int SCROLL_BACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	// 上拉超过该距离(px)松开即加载更多
	private static final int PULL_LOAD_MORE_DELTA = 50;
	// 拖动阻尼
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no gesture is being tracked. The next touch event records its raw Y as the starting
	 * point.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	/**
	 * Tells computeScroll whether the running Scroller animation drives the header height or the
	 * footer padding.
	 */
	private int mScrollBack;
	private OnScrollListener mScrollListener;
	/**
	 * Receives onRefresh and onLoadMore. If it is null, the states still change but nobody is
	 * told.
	 */
	private IXListViewListener mListViewListener;

	// 头部
	private LinearLayout mHeaderView;
	private View mHeaderContent;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * Height declared in the header content's layout params. A visible header taller than this
	 * arms the refresh, and a refreshing header settles at it.
	 */
	private int mHeaderViewHeight;
	private int mHeaderState = HEADER_NORMAL;
	private String mPullText;
	private String mReleaseText;
	private String mRefreshingText;
	private Animation mRotateUpAnim;
	private Animation mRotateDownAnim;

	// 底部
	private LinearLayout mFooterView;
	private View mFooterContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;
	private int mFooterState = FOOTER_NORMAL;
	/**
	 * Ensures the footer is added once, even if setAdapter is called again.
	 */
	private boolean mIsFooterReady = false;

	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	/**
	 * Loading more is off by default, and the footer content stays hidden until
	 * setPullLoadEnable(true).
	 */
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	/**
	 * Set by setPullLoadNoMore, and cleared when a refresh starts or when loading is enabled
	 * again.
	 */
	private boolean mPullLoadNoMore = false;
	private boolean mAutoLoadMore = false;

	public ListViewExt(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context);
		// Calls super because this class's own setOnScrollListener only stores the listener, and
		// auto-loading depends on receiving scroll state.
		super.setOnScrollListener(this);

		mPullText = context.getString(Strings.pull_to_refresh);
		mReleaseText = context.getString(Strings.release_to_refresh);
		mRefreshingText = context.getString(Strings.refreshing);

		// 头部：内容高度初始为 0，下拉时逐渐露出
		mHeaderView = (LinearLayout) View.inflate(context, LayoutIds.listViewHeader, null);
		mHeaderContent = mHeaderView.findViewById(ViewIds.listHeaderContent);
		mHeaderArrow = (ImageView) mHeaderView.findViewById(ViewIds.listHeaderArrow);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(ViewIds.listHeaderProgress);
		mHeaderHint = (TextView) mHeaderView.findViewById(ViewIds.listHeaderHint);
		mHeaderTime = (TextView) mHeaderView.findViewById(ViewIds.listHeaderTime);
		mHeaderViewHeight = mHeaderContent.getLayoutParams().height;
		// The header is added at zero height, so it takes no space until pulled.
		setHeaderVisibleHeight(0);
		// The header is added here, before any adapter is set, as addHeaderView requires on older
		// Android versions.
		addHeaderView(mHeaderView);

		mRotateUpAnim = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateUpAnim.setDuration(180);
		// setFillAfter keeps the arrow at its final angle, so it stays flipped while the header is
		// in the ready state.
		mRotateUpAnim.setFillAfter(true);
		mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateDownAnim.setDuration(180);
		mRotateDownAnim.setFillAfter(true);

		// 底部：点击加载更多
		mFooterView = (LinearLayout) View.inflate(context, LayoutIds.listViewFooter, null);
		mFooterContent = mFooterView.findViewById(ViewIds.listFooterContent);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(ViewIds.listFooterProgress);
		mFooterHint = (TextView) mFooterView.findViewById(ViewIds.listFooterHint);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Only the footer content is hidden here. The footer row itself is added in setAdapter.
		showFooter(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，且放在所有条目之后
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			// The false flag keeps the footer row from being selectable as a list item. Adding it
			// before super.setAdapter makes the list wrap the adapter with the footer included.
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/** 是否允许下拉刷新 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// Disabling only hides the header content. The touch handling checks mEnablePullRefresh
		// separately.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/** 是否允许加载更多，不允许时隐藏底部 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Enabling clears any loading or no-more state, so the footer restarts from its normal
			// hint.
			mPullLoading = false;
			mPullLoadNoMore = false;
			setFooterState(FOOTER_NORMAL);
		}
		showFooter(enable);
	}

	public boolean isPullLoadEnable() {
		return mEnablePullLoad;
	}

	/** 是否在滚动到底部时自动加载更多 */
	public void setAutoLoadMore(boolean autoLoadMore) {
		mAutoLoadMore = autoLoadMore;
	}

	/** 没有更多数据：底部显示提示，不再加载，直到下次刷新 */
	public void setPullLoadNoMore() {
		mPullLoadNoMore = true;
		setFooterState(FOOTER_NO_MORE);
	}

	/** 设置头部显示的刷新时间 */
	public void setRefreshTime(String time) {
		// Shows the updated_at string followed by the given time text.
		mHeaderTime.setText(getContext().getString(Strings.updated_at) + time);
	}

	/**
	 * 设置头部文字。
	 * @param pullText 下拉时
	 * @param releaseText 松开即刷新时
	 * @param refreshingText 刷新中
	 */
	public void setHeaderText(String pullText, String releaseText, String refreshingText) {
		mPullText = pullText;
		mReleaseText = releaseText;
		mRefreshingText = refreshingText;
		// Reapplies the current state, so the new texts appear at once.
		setHeaderState(mHeaderState);
	}

	/** 是否正在加载更多 */
	public boolean isPullLoading() {
		return mPullLoading;
	}

	/**
	 * 显示刷新头部并开始刷新，如同下拉松开。
	 * @param view 交给监听器 onRefresh 的列表
	 */
	public void startRefresh(ListViewExt view) {
		// A call made during a refresh is ignored, so the listener is not told twice.
		if (mPullRefreshing) {
			return;
		}
		mPullRefreshing = true;
		// A refresh makes loading more possible again after a previous no-more.
		mPullLoadNoMore = false;
		setHeaderState(HEADER_REFRESHING);
		// The header jumps straight to full height without animation, and setSelection(0) scrolls
		// it into view.
		setHeaderVisibleHeight(mHeaderViewHeight);
		setSelection(0);
		if (mListViewListener != null) {
			mListViewListener.onRefresh(view);
		}
	}

	public void startRefresh() {
		startRefresh(this);
	}

	/** 结束刷新，收起头部 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			// Clearing the flag first lets resetHeaderHeight animate the header down to 0 and
			// return it to the normal state.
			resetHeaderHeight();
		}
	}

	/** 结束加载更多 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			// If setPullLoadNoMore was called while loading, the footer keeps the no-more text.
			setFooterState(mPullLoadNoMore ? FOOTER_NO_MORE : FOOTER_NORMAL);
		}
	}

	/** 结束加载更多并关闭自动加载 */
	public void stopAutoLoadMore() {
		mAutoLoadMore = false;
		stopLoadMore();
	}

	/** 请求失败等情况下，结束刷新和加载更多 */
	public void reset() {
		stopRefresh();
		stopLoadMore();
	}

	private void startLoadMore() {
		// Nothing starts while loading is disabled, already running, during a refresh, or after
		// no-more.
		if (!mEnablePullLoad || mPullLoading || mPullRefreshing || mPullLoadNoMore) {
			return;
		}
		mPullLoading = true;
		setFooterState(FOOTER_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore(this);
		}
	}

	private void showFooter(boolean show) {
		mFooterContent.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	private void setHeaderState(int state) {
		if (state == HEADER_REFRESHING) {
			mHeaderArrow.clearAnimation();
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHint.setText(mRefreshingText);
		} else {
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgress.setVisibility(View.INVISIBLE);
			if (state == HEADER_READY) {
				if (mHeaderState != HEADER_READY) {
					mHeaderArrow.clearAnimation();
					mHeaderArrow.startAnimation(mRotateUpAnim);
				}
				mHeaderHint.setText(mReleaseText);
			} else {
				if (mHeaderState == HEADER_READY) {
					mHeaderArrow.startAnimation(mRotateDownAnim);
				}
				if (mHeaderState == HEADER_REFRESHING) {
					mHeaderArrow.clearAnimation();
				}
				mHeaderHint.setText(mPullText);
			}
		}
		mHeaderState = state;
	}

	private void setFooterState(int state) {
		mFooterState = state;
		mFooterProgress.setVisibility(state == FOOTER_LOADING ? View.VISIBLE : View.GONE);
		if (state == FOOTER_LOADING) {
			mFooterHint.setText(getContext().getString(Strings.loading));
		} else if (state == FOOTER_READY) {
			mFooterHint.setText(getContext().getString(Strings.release_to_load));
		} else if (state == FOOTER_NO_MORE) {
			mFooterHint.setText(getContext().getString(Strings.no_more));
		} else {
			mFooterHint.setText(getContext().getString(Strings.load_more));
		}
	}

	private int getHeaderVisibleHeight() {
		// Before the header has layout params, its visible height counts as 0.
		return mHeaderView.getLayoutParams() == null ? 0 : mHeaderView.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		// Clamped at 0, so pushing the header back past closed cannot give a negative height.
		if (height < 0) {
			height = 0;
		}
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		if (lp == null) {
			// AbsListView.LayoutParams is needed because the header is a list child.
			lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		} else {
			lp.height = height;
		}
		mHeaderView.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			// The state turns ready once the header is pulled past its full height. With content
			// 60px, a visible 75px gives HEADER_READY. During a refresh the state is left as it
			// is.
			setHeaderState(getHeaderVisibleHeight() > mHeaderViewHeight ? HEADER_READY : HEADER_NORMAL);
		}
		// Keeps the list pinned at the top while the header grows or shrinks.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		// 刷新中且头部未完全露出时不动
		if (height == 0 || (mPullRefreshing && height <= mHeaderViewHeight)) {
			if (!mPullRefreshing) {
				setHeaderState(HEADER_NORMAL);
			}
			return;
		}
		// A refreshing header settles at full height, and any other header closes. Released at
		// 120px with content 60px during a refresh, it scrolls from 120 to 60.
		int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
		mScrollBack = SCROLL_BACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
		if (!mPullRefreshing) {
			setHeaderState(HEADER_NORMAL);
		}
	}

	private int getFooterBottomMargin() {
		// The footer's extra pull distance is stored as the footer content's bottom padding.
		return mFooterContent.getPaddingBottom();
	}

	private void setFooterBottomMargin(int margin) {
		if (margin < 0) {
			margin = 0;
		}
		// Left, top and right padding are forced to 0, replacing any padding from the layout.
		mFooterContent.setPadding(0, 0, 0, margin);
	}

	private void updateFooterHeight(float delta) {
		int height = getFooterBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading && !mPullLoadNoMore) {
			// The ready state compares the new height, so padding 30 plus delta 25 gives 55, which
			// is over 50, and shows the release hint.
			setFooterState(height > PULL_LOAD_MORE_DELTA ? FOOTER_READY : FOOTER_NORMAL);
		}
		setFooterBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = getFooterBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLL_BACK_FOOTER;
			// Animates the padding from its current value down to 0.
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Starts tracking when the first event seen is not ACTION_DOWN, for example when a child
		// consumed the down.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves down the screen.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header takes priority over the footer. The check also passes while the header is
			// partly open and the finger moves up, so pushing up shrinks it before the list
			// scrolls.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 第一项可见且在下拉：拉出头部
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				// Consuming the move keeps the list from scrolling while the header is being
				// dragged.
				return true;
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// 最后一项可见且在上拉：拉高底部
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		// Covers ACTION_UP, ACTION_CANCEL and any other action, all of which end the gesture.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0 && getHeaderVisibleHeight() > 0) {
				// A refresh starts only when the header is released past its full height. The
				// flags and state are set before onRefresh, so the listener already sees a refresh
				// in progress.
				if (mEnablePullRefresh && !mPullRefreshing && getHeaderVisibleHeight() > mHeaderViewHeight) {
					// 松开时头部已完全露出：开始刷新
					mPullRefreshing = true;
					mPullLoadNoMore = false;
					setHeaderState(HEADER_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh(this);
					}
				}
				// Runs whether or not a refresh started: the header settles at full height or
				// closes.
				resetHeaderHeight();
			} else if (getLastVisiblePosition() == getCount() - 1) {
				// A load starts when the footer is released with more than 50px of padding.
				// startLoadMore applies its own guards.
				if (getFooterBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// Every event not consumed by a header drag reaches ListView, so normal scrolling,
		// flinging and clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// Returns false once the animation has finished, leaving the header or footer at its final
		// value.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLL_BACK_HEADER) {
				setHeaderVisibleHeight(mScroller.getCurrY());
			} else {
				setFooterBottomMargin(mScroller.getCurrY());
			}
			// Requests another frame until the Scroller finishes.
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Stores the listener instead of registering it, because this list must stay its own
		// scroll listener for auto-loading.
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停在底部时自动加载更多
		if (mAutoLoadMore && scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * 刷新和加载更多的监听器。
	 */
	public interface IXListViewListener {
		/**
		 * Receives the list that started the refresh, or the view passed to startRefresh.
		 */
		void onRefresh(View view);

		/**
		 * Receives this list. Call stopLoadMore, or setPullLoadNoMore and then stopLoadMore, when
		 * done.
		 */
		void onLoadMore(View view);
	}
}

/*
 * Vertical container that lays out a header, a refreshable view built by the subclass and a
 * footer, then shifts its own scroll position to show the header (negative scrollY) or the footer
 * (positive scrollY). Touch handling uses isReadyForPullDown and isReadyForPullUp to pick the end
 * to pull. It turns finger movement into scroll and into PULL_TO_REFRESH or RELEASE_TO_REFRESH
 * states, which it copies to the loading layouts, and on release it starts refreshing or loading
 * through OnRefreshListener. While refreshing, the open end stays shown until the matching
 * complete method resets its state and SmoothScrollRunnable animates back to 0.
 */
package com.just.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.just.refresh.ILoadingLayout.State;

/**
 * 下拉刷新、上拉加载的容器：自上而下是头部、可刷新的视图(由子类创建)、底部。
 * 头部、底部藏在可见区之外，拖动时整体滚动露出；头部拉出超过自身高度后松开，
 * 调用 OnRefreshListener.onPullDownToRefresh，完成后调用 onPullDownRefreshComplete 收起。
 */
public abstract class PullToRefreshBase extends LinearLayout {

	/** 拖动阻尼 */
	private static final float OFFSET_RADIO = 2.5f;
	/** 回弹动画时长(毫秒) */
	private static final int SCROLL_DURATION = 150;

	/**
	 * Y of the last handled touch event; onInterceptTouchEvent moves it forward only once movement
	 * passes the touch slop, so small moves add up until they do.
	 */
	private float mLastMotionY = -1;
	private OnRefreshListener mRefreshListener;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	private int mHeaderHeight;
	private int mFooterHeight;
	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;
	/**
	 * Set once this container has taken the current gesture; from then on onInterceptTouchEvent
	 * takes every further event from the children until UP or CANCEL clears it.
	 */
	private boolean mIsHandledTouchEvent = false;
	private int mTouchSlop;
	/**
	 * Gesture state of each end, kept apart from the LoadingLayout's own state; REFRESHING here is
	 * what isPullRefreshing and isPullLoading test.
	 */
	private State mPullDownState = State.NONE;
	private State mPullUpState = State.NONE;
	private View mRefreshableView;
	private FrameLayout mRefreshableViewWrapper;
	private SmoothScrollRunnable mSmoothScrollRunnable;

	public PullToRefreshBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		// All three views are added top to bottom as header, wrapper, footer, the order the
		// negative padding in refreshLoadingViewsSize depends on.
		mHeaderLayout = createHeaderLoadingLayout(context, attrs);
		mFooterLayout = createFooterLoadingLayout(context, attrs);
		mRefreshableView = createRefreshableView(context, attrs);

		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Starts at a height of 10 px; onSizeChanged then sets it to the container's own height,
		// so the content fills the visible area between the hidden header and footer.
		addView(mRefreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 10));
		addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		refreshLoadingViewsSize();
	}

	/** 头部、底部高度变化后，用负的内边距把它们藏到可见区之外 */
	private void refreshLoadingViewsSize() {
		// These are the pull distances that switch to RELEASE_TO_REFRESH and the scroll at which a
		// refreshing header or footer is held; negative sizes are clamped to 0.
		int headerHeight = (null != mHeaderLayout) ? mHeaderLayout.getContentSize() : 0;
		int footerHeight = (null != mFooterLayout) ? mFooterLayout.getContentSize() : 0;
		mHeaderHeight = Math.max(headerHeight, 0);
		mFooterHeight = Math.max(footerHeight, 0);
		int headerPadding = mHeaderLayout.getMeasuredHeight();
		int footerPadding = mFooterLayout.getMeasuredHeight();
		// setPadding requests another layout, and this runs inside onLayout, so the padding is
		// only set when it differs, which ends the loop after one extra pass. A 150 px header
		// gives a top padding of -150, just above the visible area.
		if (getPaddingTop() != -headerPadding || getPaddingBottom() != -footerPadding) {
			setPadding(getPaddingLeft(), -headerPadding, getPaddingRight(), -footerPadding);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 可刷新的视图占满整个容器
		ViewGroup.LayoutParams lp = mRefreshableViewWrapper.getLayoutParams();
		if (lp.height != h) {
			lp.height = h;
			// 布局过程中的requestLayout不生效，放到下一轮
			post(new Runnable() {
				@Override
				public void run() {
					mRefreshableViewWrapper.requestLayout();
				}
			});
		}
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		// With both pull directions off, every event goes straight to the children.
		if (!isPullRefreshEnabled() && !isPullLoadEnabled()) {
			return false;
		}
		final int action = event.getAction();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsHandledTouchEvent = false;
			return false;
		}
		// Once a pull has started, every later event in the gesture is taken from the children.
		if (action != MotionEvent.ACTION_DOWN && mIsHandledTouchEvent) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = event.getY();
			mIsHandledTouchEvent = false;
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = event.getY() - mLastMotionY;
			// Small moves are ignored unless a refresh or load is already running.
			if (Math.abs(deltaY) > mTouchSlop || isPullRefreshing() || isPullLoading()) {
				mLastMotionY = event.getY();
				// When the content is at both ends at once, such as a short list, pulling down
				// wins and the footer branch is not tried.
				if (isPullRefreshEnabled() && isReadyForPullDown()) {
					// 已拉出头部或正在下拉
					mIsHandledTouchEvent = (Math.abs(getScrollY()) > 0 || deltaY > 0.5f);
				} else if (isPullLoadEnabled() && isReadyForPullUp()) {
					mIsHandledTouchEvent = (Math.abs(getScrollY()) > 0 || deltaY < -0.5f);
				}
			}
			break;
		default:
			break;
		}
		return mIsHandledTouchEvent;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent ev) {
		boolean handled = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 内容没有接下按下事件(如列表为空)时由本容器接下，之后的拖动才能拉出头部
			mLastMotionY = ev.getY();
			mIsHandledTouchEvent = false;
			// Claiming DOWN when either direction is enabled keeps MOVE events coming to this
			// method even when no child accepted the touch.
			handled = isPullRefreshEnabled() || isPullLoadEnabled();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getY() - mLastMotionY;
			mLastMotionY = ev.getY();
			if (isPullRefreshEnabled() && isReadyForPullDown()) {
				// Finger movement is divided by OFFSET_RADIO, so a 100 px drag scrolls 40 px.
				pullHeaderLayout(deltaY / OFFSET_RADIO);
				mIsHandledTouchEvent = true;
				handled = true;
			} else if (isPullLoadEnabled() && isReadyForPullUp()) {
				pullFooterLayout(deltaY / OFFSET_RADIO);
				mIsHandledTouchEvent = true;
				handled = true;
			} else {
				mIsHandledTouchEvent = false;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (mIsHandledTouchEvent) {
				mIsHandledTouchEvent = false;
				// Only the end being pulled is finished; the header is checked first, the same
				// order used while dragging.
				if (isReadyForPullDown()) {
					if (mPullRefreshEnabled && mPullDownState == State.RELEASE_TO_REFRESH) {
						// startRefreshing must run before resetHeaderLayout: it sets
						// mPullDownState to REFRESHING, which makes the reset hold the header open
						// at -mHeaderHeight instead of scrolling back to 0.
						startRefreshing();
						handled = true;
					}
					resetHeaderLayout();
				} else if (isReadyForPullUp()) {
					if (isPullLoadEnabled() && mPullUpState == State.RELEASE_TO_REFRESH) {
						startLoading();
						handled = true;
					}
					resetFooterLayout();
				}
			}
			break;
		default:
			break;
		}
		return handled;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		mPullRefreshEnabled = pullRefreshEnabled;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	/** 滚动到底部时自动加载；开启时不用上拉加载 */
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	public boolean isPullRefreshEnabled() {
		return mPullRefreshEnabled && (null != mHeaderLayout);
	}

	public boolean isPullLoadEnabled() {
		return mPullLoadEnabled && (null != mFooterLayout);
	}

	public boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		mRefreshListener = refreshListener;
	}

	/**
	 * 下拉刷新结束，收起头部。
	 * @param count 本次刷新取到的条数
	 */
	public void onPullDownRefreshComplete(int count) {
		if (isPullRefreshing()) {
			// The state is reset before resetHeaderLayout, so the header scrolls to 0 instead of
			// staying open; calls made while not refreshing are ignored.
			mPullDownState = State.RESET;
			resetHeaderLayout();
			mHeaderLayout.setState(State.RESET);
		}
	}

	/** 上拉加载结束，收起底部 */
	public void onPullUpRefreshComplete() {
		if (isPullLoading()) {
			// Resetting mPullUpState first lets resetFooterLayout scroll to 0 instead of holding
			// at mFooterHeight.
			mPullUpState = State.RESET;
			resetFooterLayout();
			mFooterLayout.setState(State.RESET);
		}
	}

	public View getRefreshableView() {
		return mRefreshableView;
	}

	public LoadingLayout getHeaderLoadingLayout() {
		return mHeaderLayout;
	}

	public LoadingLayout getFooterLoadingLayout() {
		return mFooterLayout;
	}

	/** 创建可刷新的视图 */
	protected abstract View createRefreshableView(Context context, AttributeSet attrs);

	/** 内容已在顶部，可以下拉 */
	protected abstract boolean isReadyForPullDown();

	/** 内容已在底部，可以上拉 */
	protected abstract boolean isReadyForPullUp();

	protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
		return new RotateLoadingLayout(context);
	}

	protected LoadingLayout createFooterLoadingLayout(Context context, AttributeSet attrs) {
		return new FooterLoadingLayout(context);
	}

	protected boolean isPullRefreshing() {
		return (mPullDownState == State.REFRESHING);
	}

	protected boolean isPullLoading() {
		return (mPullUpState == State.REFRESHING);
	}

	private void pullHeaderLayout(float delta) {
		// 向上推回且已回到原位时不再上移
		int oldScrollY = getScrollY();
		// Stops an upward push at 0 so it cannot reach the footer: from scrollY -10, a delta of
		// -15 would give +5, so the scroll is set to 0 and the method returns without changing the
		// header state.
		if (delta < 0 && (oldScrollY - delta) >= 0) {
			scrollTo(0, 0);
			return;
		}
		// Casting delta to int drops the fraction of each event, so a damped move under 1 px
		// scrolls nothing; a downward delta scrolls negative, moving the content down to show the
		// header.
		scrollBy(0, -(int) delta);
		int scrollY = Math.abs(getScrollY());
		if (null != mHeaderLayout && 0 != mHeaderHeight) {
			// Passes the pulled distance as a fraction of the header height: 75 px of a 150 px
			// header gives 0.5.
			mHeaderLayout.onPull(scrollY / (float) mHeaderHeight);
		}
		if (isPullRefreshEnabled() && !isPullRefreshing()) {
			// With a 150 px header, |scrollY| 160 gives RELEASE_TO_REFRESH and 140 gives
			// PULL_TO_REFRESH; during a refresh the state stays REFRESHING.
			mPullDownState = scrollY > mHeaderHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
			mHeaderLayout.setState(mPullDownState);
		}
	}

	private void pullFooterLayout(float delta) {
		int oldScrollY = getScrollY();
		// Same as pullHeaderLayout with the signs reversed: the footer shows at positive scrollY,
		// so a downward move that would cross 0 is clamped there.
		if (delta > 0 && (oldScrollY - delta) <= 0) {
			scrollTo(0, 0);
			return;
		}
		scrollBy(0, -(int) delta);
		int scrollY = Math.abs(getScrollY());
		if (null != mFooterLayout && 0 != mFooterHeight) {
			mFooterLayout.onPull(scrollY / (float) mFooterHeight);
		}
		if (isPullLoadEnabled() && !isPullLoading()) {
			mPullUpState = scrollY > mFooterHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
			mFooterLayout.setState(mPullUpState);
		}
	}

	/** 刷新中停在头部高度，否则收起 */
	private void resetHeaderLayout() {
		if (isPullRefreshing()) {
			smoothScrollTo(-mHeaderHeight);
		} else {
			smoothScrollTo(0);
		}
	}

	private void resetFooterLayout() {
		if (isPullLoading()) {
			// A running load holds the footer at +mFooterHeight, the opposite sign to the header.
			smoothScrollTo(mFooterHeight);
		} else {
			smoothScrollTo(0);
		}
	}

	/** 开始刷新，通知监听器 */
	protected void startRefreshing() {
		// Repeated releases during a refresh do not notify the listener again.
		if (isPullRefreshing()) {
			return;
		}
		mPullDownState = State.REFRESHING;
		if (null != mHeaderLayout) {
			mHeaderLayout.setState(State.REFRESHING);
		}
		if (null != mRefreshListener) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	/** 开始加载更多，通知监听器 */
	protected void startLoading() {
		if (isPullLoading()) {
			return;
		}
		mPullUpState = State.REFRESHING;
		if (null != mFooterLayout) {
			mFooterLayout.setState(State.REFRESHING);
		}
		if (null != mRefreshListener) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	private void smoothScrollTo(int newScrollValue) {
		// Stops any scroll still animating so two runnables do not both set scrollY; when the view
		// is already at the target, no new animation is posted.
		if (null != mSmoothScrollRunnable) {
			mSmoothScrollRunnable.stop();
		}
		int oldScrollValue = getScrollY();
		if (oldScrollValue != newScrollValue) {
			mSmoothScrollRunnable = new SmoothScrollRunnable(oldScrollValue, newScrollValue);
			post(mSmoothScrollRunnable);
		}
	}

	/**
	 * 回弹动画：每帧按减速插值滚动一步，直到目标位置。
	 */
	private final class SmoothScrollRunnable implements Runnable {
		private final Interpolator mInterpolator = new DecelerateInterpolator();
		private final int mScrollToY;
		private final int mScrollFromY;
		private boolean mContinueRunning = true;
		private long mStartTime = -1;

		SmoothScrollRunnable(int fromY, int toY) {
			mScrollFromY = fromY;
			mScrollToY = toY;
		}

		@Override
		public void run() {
			// The first frame only records the start time and reposts itself, so movement begins
			// on the next frame.
			if (mStartTime == -1) {
				mStartTime = System.currentTimeMillis();
			} else {
				// Elapsed time is scaled to 0..1000 over SCROLL_DURATION. Scrolling from -150 to
				// 0, at 75 ms this is 500; DecelerateInterpolator maps 0.5 to 0.75, so deltaY is
				// Math.round(-112.5) = -112 and scrollY becomes -38.
				long normalizedTime = (1000 * (System.currentTimeMillis() - mStartTime)) / SCROLL_DURATION;
				normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);
				int deltaY = Math.round((mScrollFromY - mScrollToY)
						* mInterpolator.getInterpolation(normalizedTime / 1000f));
				scrollTo(0, mScrollFromY - deltaY);
				if (normalizedTime >= 1000) {
					mContinueRunning = false;
				}
			}
			// Reposts every 16 ms until the duration is used up, stop is called, or scrollY
			// already equals the target.
			if (mContinueRunning && mScrollToY != getScrollY()) {
				postDelayed(this, 16);
			}
		}

		void stop() {
			mContinueRunning = false;
			// Also removes the pending post, so a stopped runnable does not run one more frame.
			removeCallbacks(this);
		}
	}

	/**
	 * 下拉刷新、上拉加载的监听器。
	 */
	public interface OnRefreshListener {
		void onPullDownToRefresh(PullToRefreshBase refreshView);

		void onPullUpToRefresh(PullToRefreshBase refreshView);
	}
}

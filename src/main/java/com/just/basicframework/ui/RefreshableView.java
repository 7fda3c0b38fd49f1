/*
 * Wraps a ListView in a FrameLayout that adds a pull-down refresh header above it and, optionally,
 * a load-more footer as the list's last row. The header is laid out above the list and hidden by
 * scrolling the whole view down by its height, so scrollY equal to hideHeaderHeight means hidden
 * and 0 means fully shown. dispatchTouchEvent turns the scroll position into a status and feeds
 * moves to the GestureDetector, whose onScroll drags the view at half speed. On release the view
 * either starts a refresh or rolls back through startScroll and computeScroll. Callers end a load
 * with finishRefreshing or finishBottomRefreshing, and must enable the footer before the first
 * layout.
 */
package com.just.basicframework.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.just.basicframework.Layouts;
import com.just.basicframework.Strings;
import com.just.basicframework.ViewIds;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 能上下拉刷新的View 可以设置LastUpdateTime
 * 
 */
@SuppressLint({ "DrawAllocation", "InflateParams", "ClickableViewAccessibility", "SimpleDateFormat" })
public class RefreshableView extends FrameLayout implements GestureDetector.OnGestureListener{ 
    /**
     * 下拉状态
     */
    public static final int STATUS_PULL_TO_REFRESH = 0; 
    /**
     * 释放立即刷新状态
     */
    public static final int STATUS_RELEASE_TO_REFRESH = 1;

    /**
     * 正在刷新状态
     */
    public static final int STATUS_REFRESHING = 2;

    /**
     * 刷新完成或未刷新状态
     */
    public static final int STATUS_REFRESH_FINISHED = 3;

    /**
     * 下拉头部回滚的速度
     */
    public static final int SCROLL_SPEED = 5;

    /**
     * 一分钟的毫秒值，用于判断上次的更新时间
     */
    public static final long ONE_MINUTE = 60 * 1000;

    /**
     * 一小时的毫秒值，用于判断上次的更新时间
     */
    public static final long ONE_HOUR = 60 * ONE_MINUTE;

    /**
     * 一天的毫秒值，用于判断上次的更新时间
     */
    public static final long ONE_DAY = 24 * ONE_HOUR;

    /**
     * 一月的毫秒值，用于判断上次的更新时间
     */
    public static final long ONE_MONTH = 30 * ONE_DAY;

    /**
     * 一年的毫秒值，用于判断上次的更新时间
     */
    public static final long ONE_YEAR = 12 * ONE_MONTH;

    /**
     * 上次更新时间的字符串常量，用于作为SharedPreferences的键值
     */
    private static final String UPDATED_AT = "updated_at";

    /**
     * 下拉刷新的回调接口
     */
    PullToRefreshListener mListener;
    // Asked for more data either by the footer button or, in auto mode, when an idle list sits at
    // its end.
    BottomToRefreshListener bListener;
    private String TAG = "RefreshableView";

    /**
     * 用于回滚的Scroller
     */
    Scroller mScroller;

    /**
     * 用于区分保存更新时间的id
     */
    private int mId = -1;

    /**
     * 下拉头部的View
     */
    private View header;
    // Inner part of the header; its measured height, read on the first layout, becomes
    // hideHeaderHeight.
    private View headerLinear;

    /**
     * 下拉头部回滚的距离
     */
    private int hideHeaderHeight;
	// Duration passed to every Scroller.startScroll here; at 0 the scroller reaches its target on
	// the first computeScroll, so each roll-back happens in one frame.
	private int SCROLL_DURATION = 0;


    /**
     * 需要去下拉刷新的ListView
     */
    private ListView listView;

    /**
     * 刷新时显示的进度条
     */
    private ProgressBar progressBar;

    /**
     * 指示下拉和释放的箭头
     */
    private ImageView arrow;

    /**
     * 指示下拉和释放的文字描述
     */
    private TextView description;

    /**
     * 上次更新时间的文字描述
     */
    private TextView updateAt;

    /*
     * 上次是否保存更新的时间
     */
    private boolean isSaveFile = false;

    /**
     * 是否已加载过一次layout，这里onLayout中的初始化只需加载一次
     */
    private boolean loadOnce;
    // Set once the initial scrollTo that hides the header has run; it stays false while
    // hideHeaderHeight is 0, so a later layout can still do it.
    private boolean isHeadTopView = false;

    /**
     * 轨迹检测器
     */
    private GestureDetector mGestureDetector;
    // True when the last gesture step had a positive distanceY, which raises scrollY and hides
    // more of the header.
    private boolean isMoveDown = false;
    // Set on ACTION_UP when scrollY has gone past hideHeaderHeight; onScroll then refuses to drag
    // in its upward and past-hidden branches.
    private boolean isScrollFarTop = false;
    // Whether the header may be dragged: taken from getIsListViewToTop on each gated touch when
    // top refresh is on, false otherwise, and forced true on ACTION_UP while the header is partly
    // shown.
    private boolean isScrollToTop = false;
    private boolean isScrollStoped;
    // Gate for dispatchTouchEvent: while false, every event is consumed without reaching the list.
    // startScroll clears it and computeScroll sets it back to mScroller.isFinished(), so touches
    // are ignored while a roll-back runs.
    private boolean isFristTouch = true;
    // Header visibility chosen by setIsOpenTopAllowRefersh; when VISIBLE, each gated touch
    // re-shows or hides the header to match isOpenTopAllowRefersh.
    private int topViewInitializeVisibility = View.INVISIBLE;

    private boolean isOpenTopAllowRefersh = false;
    // Read only on the first layout, so it must be set before the view is laid out for the footer
    // to exist.
    private boolean isOpenBottomRefresh = false;
    View bottomLoding;
    Button moreButton;
    // When true the footer shows neither button nor spinner, and auto-loading is skipped.
    boolean ishideButtonRefresh = false;
    // Header status, one of the STATUS_ constants. lastStatus holds the status the header views
    // last showed; updateHeaderView redraws only when the two differ, so callers assign lastStatus
    // after calling it.
    int currentStatus = STATUS_REFRESH_FINISHED;
    int lastStatus = currentStatus;

    // Footer status: auto-loading sets it to refreshing and only finishBottomRefreshing sets it
    // back, so a second load can't start while one is pending.
    int currentBottomStatus = STATUS_REFRESH_FINISHED;

    // Whether the list's last row is visible, recomputed on every list scroll; starts true.
    boolean isEnd = true;
    // Becomes true the first time the list scrolls past row 0, after which onScroll stops forcing
    // the footer button visible.
    boolean isShow = false;
    private View bottomView;
    private boolean isAutoLoadMore=false;

    /**
     * 用于保存上次更新时间
     */
    private SharedPreferences preferences;

    // Inflates the header and inserts it as child 0, so the list declared in XML becomes child 1,
    // which onLayout relies on. refreshUpdatedAtValue does nothing here because isSaveFile is
    // still false. The GestureDetector uses this view as its listener, which wires in onScroll and
    // onDown below.
    @SuppressLint("InflateParams")
    public RefreshableView(Context context, AttributeSet attrs) {
	super(context, attrs);
	preferences = PreferenceManager.getDefaultSharedPreferences(context);
	header = LayoutInflater.from(context).inflate(Layouts.refresh_header, null, true);
	headerLinear = header.findViewById(ViewIds.header_linear);
	progressBar = (ProgressBar) header.findViewById(ViewIds.progress_bar);
	arrow = (ImageView) header.findViewById(ViewIds.arrow);
	description = (TextView) header.findViewById(ViewIds.description);
	updateAt = (TextView) header.findViewById(ViewIds.updated_at);
	refreshUpdatedAtValue();
	addView(header, 0);

	mScroller = new Scroller(context, new AccelerateInterpolator());
	mGestureDetector = new GestureDetector(this);
    }

    // Restores the footer's idle look: button shown, spinner hidden.
    private void initBottom1() {
	bottomLoding.setVisibility(View.GONE);
	moreButton.setVisibility(View.VISIBLE);
    }

    /**
     * 第一个子View（下拉头）按 hideHeaderHeight 布局，其余子View依次向下排列
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // One-time setup: header height, list lookup and footer wiring need measured, inflated
        // children, so they run on the first layout rather than in the constructor.
        if (!loadOnce) {
            // 把头隐藏
            hideHeaderHeight = headerLinear.getMeasuredHeight();
            // The second child is cast to ListView; any other child type throws ClassCastException
            // here.
            listView = (ListView) getChildAt(1);
            // 2 is STATUS_REFRESHING, so a refresh started before the first layout keeps the
            // header shown.
            if (2 == currentStatus) {
                header.setVisibility(View.VISIBLE);
            } else {
                header.setVisibility(View.INVISIBLE);
            }
            if(isOpenBottomRefresh) {
                bottomView = LayoutInflater.from(getContext()).inflate(Layouts.refresh_footer, null, true);
                bottomLoding = bottomView.findViewById(ViewIds.bottom_loading);
                moreButton = (Button) bottomView.findViewById(ViewIds.more_button);
                listView.addFooterView(bottomView);
                //是否自动加载更多
                if(!isAutoLoadMore){
                    // Manual mode: a click swaps the button for the spinner and asks bListener for
                    // more; the footer stays in loading until finishBottomRefreshing.
                    moreButton.setVisibility(View.VISIBLE);
                    bottomLoding.setVisibility(View.GONE);
                    moreButton.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            moreButton.setVisibility(View.GONE);
                            bottomLoding.setVisibility(View.VISIBLE);
                            if (bListener != null) {
                                bListener.onRefresh();
                            }
                        }
                    });
                }else{
                    bottomLoding.setVisibility(View.GONE);
                    moreButton.setVisibility(View.GONE);
                    listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                            // Loads only when the list has stopped at its end, no load is pending,
                            // a listener exists and the footer isn't hidden; the status flips to
                            // refreshing first, so later idle events do nothing.
                            if (isEnd) {

                                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && currentBottomStatus == STATUS_REFRESH_FINISHED){
                                    if(bListener != null) {
                                        if(!ishideButtonRefresh) {
                                            currentBottomStatus = STATUS_REFRESHING;
                                            bottomLoding.setVisibility(View.VISIBLE);
                                            moreButton.setVisibility(View.GONE);
                                            bListener.onRefresh();
                                        }
                                    }


                                }

                            }

                        }

                        // isEnd is true when the first visible row plus the visible count reaches
                        // the total and the first row isn't 0, e.g. 5 + 10 >= 15. A list that fits
                        // on screen with row 0 first never counts as at the end, so it never
                        // auto-loads.
                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            if(!isShow && firstVisibleItem != 0) {
                                if(!ishideButtonRefresh) {
                                    bottomLoding.setVisibility(View.GONE);
                                    moreButton.setVisibility(View.VISIBLE);
                                    isShow = true;
                                }
                            }

                            // 判断是否滑动到底部
                            isEnd = (firstVisibleItem + visibleItemCount >= totalItemCount && firstVisibleItem != 0);

                        }
                    });
                    bottomView.setOnClickListener(null);
                }

            }

            loadOnce = true;
        }
        // Stacks children top to bottom from y = 0; the header always gets hideHeaderHeight as its
        // height, and GONE children take no space.
        int childCount = getChildCount();
        int childTop = 0;
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);

            int childHeight = i == 0 ? hideHeaderHeight : childView.getMeasuredHeight();
            if (childView.getVisibility() != View.GONE) {
                childView.layout(0, childTop, childView.getMeasuredWidth(), childTop + childHeight);
                childTop += childHeight;
            }
        }

        // Scrolls once by the header height so the header starts just above the visible area, e.g.
        // with a 120 px header scrollY becomes 120 and the list sits at the top.
        if (!isHeadTopView && hideHeaderHeight != 0) {
            isHeadTopView = true;
            scrollTo(0, hideHeaderHeight);
        }


    }


    // Reads the time stored under UPDATED_AT plus mId, the same key finishRefreshing writes, only
    // when saving is enabled.
    private void refreshUpdatedAtValue() {
	if (isSaveFile) {
	    lastUpdateTime = preferences.getLong(UPDATED_AT + mId, -1);
	    setUpdateTime(lastUpdateTime);
	}
    }

    /**
     * 根据当前的状态来旋转箭头。
     */
    private void rotateArrow() {
	// Rotates about the arrow's centre: the pull state turns it from 180 to 360 degrees and the
	// release state from 0 to 180, while fillAfter keeps the final angle between states. Other
	// states run a 0-to-0 animation.
	float pivotX = arrow.getWidth() / 2f;
	float pivotY = arrow.getHeight() / 2f;
	float fromDegrees = 0f;
	float toDegrees = 0f;
	switch (currentStatus) {
	case STATUS_PULL_TO_REFRESH:
	    fromDegrees = 180f;
	    toDegrees = 360f;
	    break;
	case STATUS_RELEASE_TO_REFRESH:
	    fromDegrees = 0f;
	    toDegrees = 180f;
	    break;
	default:
	    break;
	}
	RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
	animation.setDuration(100);
	animation.setFillAfter(true);
	arrow.startAnimation(animation);
    }

    /**
     * 根据当前的滚动的距离，回滚 header。
     */
    @SuppressLint("ClickableViewAccessibility")
    private void startScroll() {

	// A negative value means part of the header is showing, e.g. scrollY 40 with a 120 px header
	// gives -80; otherwise nothing is rolled back.
	int scrollHeiht = getScrollY() - hideHeaderHeight;
	if (scrollHeiht < 0) {
	    // With top refresh on, an invisible header rolls back to hideHeaderHeight (hidden), while
	    // a visible one, as during a refresh, rolls to 0 and stays fully shown.
	    if (isOpenTopAllowRefersh) {
		// 回滚
		if (header.getVisibility() == View.INVISIBLE) {
		    mScroller.startScroll(0, getScrollY(), 0, -getScrollY() + hideHeaderHeight, SCROLL_DURATION);
		}
		// 直接回滚到原位置
		if (header.getVisibility() == View.VISIBLE) {
		    mScroller.startScroll(0, getScrollY(), 0, -getScrollY(),  SCROLL_DURATION);
		}

		// Clearing isFristTouch makes dispatchTouchEvent swallow touches until computeScroll sees
		// the scroller finished.
		isScrollStoped = true;
		isFristTouch = false;
	    } else {
		// With top refresh off, the header always rolls back to hidden.
		mScroller.startScroll(0, getScrollY(), 0, -getScrollY() + hideHeaderHeight,  SCROLL_DURATION);
	    }
	    postInvalidate();
	}
	isMoveDown = false;

    }

    /**
     * 更新箭头、进度条、文字说明等headerView中的状态。
     */
    final void updateHeaderView() {
	// 如果当前刷新状态也之前的结果不一致的话 就执行下面的操作
	if (lastStatus != currentStatus) {

	    // Redraws only on a change, so repeated MOVE events in the same state don't restart the
	    // arrow animation; STATUS_REFRESH_FINISHED only refreshes the time text.
	    if (currentStatus == STATUS_PULL_TO_REFRESH) {
		description.setText(getResources().getString(Strings.pull_to_refresh));
		arrow.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		rotateArrow();
	    } else if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
		description.setText(getResources().getString(Strings.release_to_refresh));
		arrow.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		rotateArrow();
	    } else if (currentStatus == STATUS_REFRESHING) {
		description.setText(getResources().getString(Strings.refreshing));
		progressBar.setVisibility(View.VISIBLE);
		// clearAnimation drops the kept rotation before the arrow is hidden.
		arrow.clearAnimation();
		arrow.setVisibility(View.GONE);
	    }
	    refreshUpdatedAtValue();
	}

    }

    /**
     * 此方法必须重写，不然就永远都不会回滚。
     */
    @Override
    public void computeScroll() {
	// While the scroller runs, each frame moves to its current offset and requests another frame.
	super.computeScroll();
	if (mScroller.computeScrollOffset()) {

	    // 调用startScroll的时候scroller.computeScrollOffset()返回true，
	    scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
	    postInvalidate();
	} else {
	    if (isScrollStoped) {
		isScrollStoped = false;
	    }
	}
	// The only place isFristTouch becomes true again after startScroll clears it.
	isFristTouch = mScroller.isFinished();
    }
  

    /**
     * 分发触摸事件给子View，一般是分发给ListView。
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

	if (isFristTouch) {

	    if (isOpenTopAllowRefersh) {
		// Recomputed on every gated event, so onScroll drags the header only while the list is at
		// its top.
		isScrollToTop = getIsListViewToTop();
	    } else {
		isScrollToTop = false;
	    }
	    
	    if (topViewInitializeVisibility == View.VISIBLE) {
		if (isOpenTopAllowRefersh) {
		    header.setVisibility(View.VISIBLE);
		} else {
		    header.setVisibility(View.INVISIBLE);
		}
	    }

	    boolean handled = true;
	    switch (event.getAction()) {
	    // Released with the header fully shown (scrollY <= 0): enter refreshing once, update the
	    // header before copying lastStatus, then notify mListener; later UP events during the
	    // refresh don't call it again.
	    case MotionEvent.ACTION_UP:
		if (getScrollY() <= 0) {
		    if (currentStatus != STATUS_REFRESHING) {
			currentStatus = STATUS_REFRESHING;
			updateHeaderView();
			lastStatus = currentStatus;
			if (mListener != null) {
			    mListener.onRefresh();
			}
		    }
		}

		// Released partway: the header is hidden so startScroll rolls back to hideHeaderHeight
		// instead of 0.
		if (getScrollY() > 0 && getScrollY() < hideHeaderHeight) {
		    header.setVisibility(View.INVISIBLE);
		    if (currentStatus != STATUS_REFRESHING) {
			currentStatus = STATUS_PULL_TO_REFRESH;
		    }
		}

		startScroll();
		handled = super.dispatchTouchEvent(event);
		break;
	    // Maps scroll position to status: 0 or less means release to refresh, 1 to
	    // hideHeaderHeight means still pulling, and anything past hideHeaderHeight leaves the
	    // status as it is.
	    case MotionEvent.ACTION_MOVE:

		if (getScrollY() <= 0) {
		    if (currentStatus != STATUS_REFRESHING) {
			currentStatus = STATUS_RELEASE_TO_REFRESH;
		    }
		}
		// 被拉动状态
		if (getScrollY() > 0 && getScrollY() <= hideHeaderHeight) {
		    if (currentStatus != STATUS_REFRESHING) {
			currentStatus = STATUS_PULL_TO_REFRESH;
		    }
		}
		// When onScroll drags the header, the list gets a CANCEL instead, so it stops its own
		// scroll and press handling.
		if (mGestureDetector.onTouchEvent(event)) {
		    event.setAction(MotionEvent.ACTION_CANCEL);
		    super.dispatchTouchEvent(event);
		    handled = true;
		} else {
		    handled = super.dispatchTouchEvent(event);
		}
		break;
	    // Rolls back like UP but never starts a refresh.
	    case MotionEvent.ACTION_CANCEL:
		startScroll();
		handled = super.dispatchTouchEvent(event);
		break;
	    default:
		if (mGestureDetector.onTouchEvent(event)) {
		    event.setAction(MotionEvent.ACTION_CANCEL);
		    super.dispatchTouchEvent(event);
		    handled = true;
		} else {
		    handled = super.dispatchTouchEvent(event);
		}
		break;
	    }

	    // While pulling, or releasing with the list at its top, the event counts as consumed, and
	    // the list is un-pressed and made unfocusable.
	    if (currentStatus != STATUS_REFRESHING) {

		if (currentStatus == STATUS_PULL_TO_REFRESH) {

		    updateHeaderView();
		    listView.setPressed(false);
		    listView.setFocusable(false);
		    listView.setFocusableInTouchMode(false);
		    lastStatus = currentStatus;
		    return true;
		}

		if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
		    if (isScrollToTop) {
			updateHeaderView();
			listView.setPressed(false);
			listView.setFocusable(false);
			listView.setFocusableInTouchMode(false);
			lastStatus = currentStatus;
			return true;
		    }
		    return handled;
		}

	    }
	    return handled;

	}
	// Gate closed while a roll-back runs: the event is swallowed.
	return true;
    }

    /**
     * 当所有的刷新逻辑完成后，记录调用一下，否则你的ListView将一直处于正在刷新状态。
     */
    
    public void finishBottomRefreshing() {
	
	// Resets the footer to the button even in auto mode, and lets the next auto-load start.
	initBottom1();
	currentBottomStatus = STATUS_REFRESH_FINISHED;
    }
    // Marks the header as finished, stores the current time under this mId's key when saving is
    // on, and jumps straight back to hidden without animation. lastStatus is left as it was, so
    // the next status change redraws the header.
    public void finishRefreshing() {
	currentStatus = STATUS_REFRESH_FINISHED;

	// 保存当前刷新完毕的时间
	if (isSaveFile) {
	    preferences.edit().putLong(UPDATED_AT + mId, System.currentTimeMillis()).commit();
	}

	scrollTo(0, getHideHeaderHeight());
	System.out.println(getHideHeaderHeight());
	invalidate();
    }

    /**
     * 上次的更新时间，用毫秒值记录
     */
    private long lastUpdateTime;

    public int getHideHeaderHeight() {
	return hideHeaderHeight;
    }

    /**
     * ListView 的首个可见项是否位于顶部
     * 
     * @return
     */
    public boolean getIsListViewToTop() {
	// Takes the list child whose index equals the first visible position, and reports true only
	// when that child exists and its top edge is at 0.
	View c = listView.getChildAt(listView.getFirstVisiblePosition());
	if (c != null && c.getTop() == 0) {
	    return true;
	}
	return false;
    }

    /**
     * 下拉刷新的监听器，使用下拉刷新的地方应该注册此监听器来获取刷新回调。
     */
    public interface PullToRefreshListener {

	/**
	 * 刷新时会去回调此方法
	 */
	void onRefresh();
    }

    public interface BottomToRefreshListener {
	void onRefresh();
    }

    /**
     * 设置刷新监听器
     * 
     * @param listener
     *            刷新监听器
     * @param id 刷新的id
     * @param isSaveFile 是否保存文件
     */
    public void setOnRefreshListener(PullToRefreshListener listener, int id, boolean isSaveFile) {
	// id picks the preferences key, so views with different ids keep separate times; isSaveFile
	// turns on both reading and writing it.
	this.mListener = listener;
	this.mId = id;
	this.isSaveFile = isSaveFile;
    }

    public void setRefreshTime() {

    }

    /**
     * 设置更新时间
     * 
     * @param text
     *            字符
     */
    public void setLastUpdateTime(String text) {
	// Prefixes the given text with the updated_at string resource.
	updateAt.setText(getResources().getString(Strings.updated_at) + text);
    }

    /**
     * 设置更新时间
     * 
     * @param time
     *            毫秒值
     */
    @SuppressWarnings("deprecation")
    public void setUpdateTime(long time) {

	// Shows only the time of day as HH:mm:ss in the default time zone, dropping the date.
	Date dt = new Date();
	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
	dt.setTime(time);
	String curTime = sdf.format(dt);
	String fullTime = getResources().getString(Strings.updated_at) + curTime;
	updateAt.setText(fullTime);
    }

    /**
     * 设置 是否下拉
     * 
     * @param isOpenTopAllowRefersh
     */
    public final void setIsOpenTopAllowRefersh(boolean isOpenTopAllowRefersh) {
	// Can be called at any time: it updates the header at once and also sets the visibility that
	// dispatchTouchEvent reapplies.
	this.isOpenTopAllowRefersh = isOpenTopAllowRefersh;
	topViewInitializeVisibility = isOpenTopAllowRefersh ? View.VISIBLE : View.INVISIBLE;
	if (this.header != null) {
	    this.header.setVisibility(topViewInitializeVisibility);
	}
    }

    /**
     * 设置 是否上拉
     * 
     * @param isOpenBottomRefresh
     */
    public void setIsOpenBottomRefresh(boolean isOpenBottomRefresh) {
	// Has effect only before the first layout, since the footer is built once there.
	this.isOpenBottomRefresh = isOpenBottomRefresh;

    }

    public void setbListener(BottomToRefreshListener bListener) {
	this.bListener = bListener;
    }

    // A new touch stops any running roll-back where it is; returning false leaves the decision to
    // onScroll.
    public boolean onDown(MotionEvent e) {
	if (!mScroller.isFinished()) {
	    mScroller.abortAnimation();
	}
	return false;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	return false;
    }

    public void onLongPress(MotionEvent e) {
	
    }

    // Drags the whole view by half the finger's vertical distance when the header may move.
    // GestureDetector reports distance as the previous minus the current position, so a positive
    // aY raises scrollY and hides the header. Mostly horizontal moves return false and stay with
    // the list.
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float aX, float aY) {
	boolean result = true;

	if (Math.abs(aY) < Math.abs(aX)) {
	    return false;
	}
	if (aY <= 0) {
	    isMoveDown = false;
	} else {
	    isMoveDown = true;
	}

	if (isMoveDown) {
	    if (isScrollFarTop || getScrollY() - hideHeaderHeight >= 0 || !isScrollToTop) {
		result = false;
	    } else {
		// Half-speed step of at least 1 in magnitude, clamped so scrollY never passes
		// hideHeaderHeight. For example, with scrollY 100, a 120 px header and aY 50, ot 25
		// becomes 20 and scrollY ends at 120.
		int ot = (int) (aY * 0.5);
		//当移动距离为0 滑动的偏移量
		if (ot == 0) {
		    if (aY > 0) {
			ot = 1;
		    } else {
			ot = -1;
		    }
		}
		ot = (ot + getScrollY() > hideHeaderHeight) ? hideHeaderHeight - getScrollY() : ot;
		scrollBy(0, ot);
	    }

	} else {
	    // Here aY <= 0; scrollY past the hidden position is pulled back by the same clamped step.
	    int scrollHeiht = getScrollY() - hideHeaderHeight;
	    if (scrollHeiht > 0) {
		if (isScrollFarTop || !isScrollToTop) {
		    result = false;
		} else {
		    int ot = (int) (aY * 0.5);
		    if (ot == 0) {
			if (aY > 0) {
			    ot = 1;
			} else {
			    ot = -1;
			}
		    }
		    // The clamp snaps back to hidden: with scrollY 150, header 120 and aY -10, ot -5 gives
		    // 145 > 120, so ot becomes -30 and scrollY lands on 120.
		    ot = (ot + getScrollY() > hideHeaderHeight) ? hideHeaderHeight - getScrollY() : ot;
		    scrollBy(0, ot);
		}
	    } else {
		if (!isScrollToTop) {

		    result = false;
		} else {
		    // Pulling down: a negative aY lowers scrollY and reveals the header, e.g. aY -30 moves
		    // 15 px, while aY 0 or -1 still moves 1 px.
		    int ot = (int) (aY * 0.5);
		    if (ot == 0) {
			if (aY > 0) {
			    ot = 1;
			} else {
			    ot = -1;
			}
		    }
		    ot = (ot + getScrollY() > hideHeaderHeight) ? hideHeaderHeight - getScrollY() : ot;

		    scrollBy(0, ot);
		}
	    }

	}
 

	return result;

    }

    public void onShowPress(MotionEvent e) {
	
    }

    public boolean onSingleTapUp(MotionEvent e) {
	
	return false;
    }

    // Receives events no child consumed and always returns true to keep getting the gesture; on UP
    // it records where the drag ended and rolls back.
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
	int scrollHeiht;
	switch (ev.getAction()) {
	case MotionEvent.ACTION_UP:

	    // 考虑滑动超出控件区域的情况
	    scrollHeiht = getScrollY() - hideHeaderHeight;
	    // 当前滚动的距离
	    if (scrollHeiht < 0) {
		isScrollToTop = true;
	    }
	    if (getScrollY() > hideHeaderHeight) {
		isScrollFarTop = true;
	    }
	    startScroll();
	    break;
	default:
	    break;
	}
	return true;
    }

    /**
     * 是否隐藏
     * 
     * @param ishideButtonRefresh
     *            {@link #ishideButtonRefresh}.
     */
    public void setHideButtomRefresh(boolean ishideButtonRefresh) {
	// bottomLoding is null until the first layout builds the footer, so before then only the flag
	// is stored.
	this.ishideButtonRefresh = ishideButtonRefresh;
	if(isOpenBottomRefresh && bottomLoding != null) {
	if (ishideButtonRefresh) {
	    bottomLoding.setVisibility(View.GONE);
	    moreButton.setVisibility(View.GONE);
	} else {
	    initBottom1();
	}
	}
    }
    
    // Overrides the height measured on the first layout; it changes the header's laid-out height
    // and every roll-back target, but doesn't scroll by itself.
    public void setHideHeaderHeight(int hideHeaderHeight) {

	this.hideHeaderHeight = hideHeaderHeight;
    }

    // The status is set at once, so a first layout still to come keeps the header visible. The
    // rest is posted to run later on the UI thread, not inside the caller. Its zero-length scroll
    // from hideHeaderHeight to 0 lands on the next computeScroll, fully showing the header, and
    // then mListener is called.
    public void startRefresh() {
	currentStatus = STATUS_REFRESHING;
	post(new Runnable() {

	    @Override
	    public void run() {
		System.out.println(getHideHeaderHeight());
		updateHeaderView();
		lastStatus = currentStatus;
		mScroller.setFinalY(0);
		mScroller.startScroll(0, getHideHeaderHeight(), 0, -getHideHeaderHeight(), 0);
		invalidate();

		if (mListener != null) {
		    mListener.onRefresh();
		}

	    }
	});
    }
}

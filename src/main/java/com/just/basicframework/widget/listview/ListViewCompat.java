/*
 * Extends ListView with a load-more footer and side-sliding rows. Construction inflates the
 * footer, installs a wrapping scroll listener, and routes item clicks and long clicks through this
 * class. That routing first closes any open row before it passes events on to the caller's
 * listeners. The footer tap and the scroll wrapper both start loading only from LOAD_MORE_DONE.
 * They then move to LOAD_MORE_ING and tell a parent that implements OnPullToRefreshStatusListener
 * to stop pulling until loadMoreComplete is called. onTouchEvent and onSlide share
 * lastOpenSlideView and mFocusedItemView, so one row stays open and a touch on another row only
 * closes it.
 */
package com.just.basicframework.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.just.basicframework.LayoutIds;
import com.just.basicframework.ViewIds;

/**
 * 列表兼容类。
 */
public class ListViewCompat extends ListView implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, OnSlideListener {

    private static final String TAG = "ListViewCompat";

    // 假如正在加载更多或下拉刷新
    public static final int LOAD_MORE_DONE = 1;
    public static final int LOAD_MORE_ING = 2;
    private boolean isEnableLoadMore = true;// 是否启用刷底加载
    private boolean isEnableClickLoadMore = true;// 是否允许刷底点击加载
    private boolean isAutoLoadMore = true;// 是否允许自动刷底加载

    /**
     * Starts at LOAD_MORE_DONE. Changes made through setLoadMoreState also refresh the footer
     * widgets.
     */
    int loadMoreState = LOAD_MORE_DONE;

    // 决定是否可以触发滑动事件
    private boolean isItemCanSlide;

    /**
     * Adapter position of the row under the last ACTION_DOWN, or INVALID_POSITION. A move only
     * counts as a slide while it stays on this row.
     */
    private int touchPosition;

    // 上次滑开的 SlideView
    private SlideView lastOpenSlideView;
    private int startX;
    private int startY;

    /**
     * True only when the last ACTION_DOWN hit a SlideView row. It gates forwarding touch events to
     * mFocusedItemView.
     */
    private boolean isValidPosition;

    private OnItemClickListener onItemClickListener;

    private OnItemLongClickListener onItemLongClickListener;
    private OnButtonClickListener onButtonClickListener;

    /**
     * Row hit by the last ACTION_DOWN that landed on a SlideView. It receives the forwarded
     * touches and decides whether item clicks and scroll triggers are allowed.
     */
    private SlideView mFocusedItemView;

    private ProgressBar progressView;
    private TextView loadMoreView;
    private TextView loadMoreHintView;
    View footerView;
    /**
     * Measured height of the footer, refreshed before each draw. setEnableLoadMore uses it to pull
     * the footer out of sight with negative top padding.
     */
    protected int footerViewHeight;
    private View footerViewLayout;
    OnLoadMoreListener onLoadMoreListener;

    public ListViewCompat(Context context) {
        super(context);
        init();
    }

    public ListViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ListViewCompat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        touchPosition = -1;
        this.isItemCanSlide = true;

        this.footerViewLayout = View.inflate(getContext(), LayoutIds.LAYOUT_LOAD_MORE_FOOTER, null);
        this.footerView = footerViewLayout.findViewById(ViewIds.FOOTER_VIEW);
        this.progressView = (ProgressBar) footerViewLayout.findViewById(ViewIds.PROGRESS);
        this.loadMoreView = (TextView) footerViewLayout.findViewById(ViewIds.LOAD_MORE);
        this.loadMoreHintView = (TextView) footerViewLayout.findViewById(ViewIds.LOAD_MORE_HINT);

        // Once added, the footer is a row of the list, so the adapter count seen by the scroll
        // listener includes it. The end-of-list check relies on that.
        addFooterView(footerViewLayout);
        // The height is only known after layout, so it is read on every pre-draw. Returning true
        // lets the draw go on.
        footerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                footerViewHeight = footerView.getMeasuredHeight();
                return true;
            }

        });

        // The click handler and widget visibility start out matching the initial flags and
        // LOAD_MORE_DONE.
        setFooterViewClick();

        setFooterViewUI();
        // Goes through the override below, so the load-more scroll wrapper is installed even if no
        // caller ever sets a scroll listener.
        setOnScrollListener(null);
    }

    private void setFooterViewClick() {

        if (footerView != null) {
            // The listener reflects the flags at call time, so setEnableLoadMore and
            // setEnableClickLoadMore call this again after changing them.
            if (isEnableLoadMore && isEnableClickLoadMore) {
                footerView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Taps while a load is running are ignored, because the state stays
                        // LOAD_MORE_ING until loadMoreComplete.
                        if (loadMoreState == LOAD_MORE_DONE && isCanClickLoadMore()) {
                            loadMoreing();

                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.onLoadMore();
                            } else {
                                // With no listener nothing would ever end the load, so the state
                                // returns to LOAD_MORE_DONE at once.
                                loadMoreComplete();
                            }
                        }
                    }
                });
            } else {
                footerView.setOnClickListener(null);
            }

        }

    }

    public SlideView getLastOpenSlideView() {
        return lastOpenSlideView;
    }

    public int getLoadMoreState() {
        return loadMoreState;
    }

    public OnButtonClickListener getOnButtonClickListener() {
        return onButtonClickListener;
    }

    public OnLoadMoreListener getOnLoadMoreListener() {
        return onLoadMoreListener;
    }

    public SlideView getmFocusedItemView() {
        return mFocusedItemView;
    }

    public boolean isAutoLoadMore() {
        return isAutoLoadMore;
    }

    public boolean isCanClickLoadMore() {
        boolean result = true;

        // Defaults to true when the parent is not an OnPullToRefreshStatusListener; otherwise the
        // parent decides.
        ViewParent parent = getParent();
        if (parent instanceof OnPullToRefreshStatusListener) {
            result = ((OnPullToRefreshStatusListener) parent).isCanLoadMore();
        }

        return result;
    }

    public boolean isCanOnScroll() {
        boolean result = true;

        boolean isCanItemClickable = true;

        // Both the focused row and the pull-to-refresh parent must allow it. When there is no
        // focused row or no such parent, that part counts as true.
        if (this.mFocusedItemView != null) {
            isCanItemClickable = mFocusedItemView.isCanOnItemClickable();
        }

        boolean isCanLoadMore = true;

        ViewParent parent = getParent();
        if (parent instanceof OnPullToRefreshStatusListener) {
            isCanLoadMore = ((OnPullToRefreshStatusListener) parent).isCanLoadMore();
        }

        result = isCanItemClickable && isCanLoadMore;

        return result;
    }

    public boolean isEnableClickLoadMore() {
        return isEnableClickLoadMore;
    }

    public boolean isEnableLoadMore() {
        return isEnableLoadMore;
    }

    /**
     * Callers must invoke this after their onLoadMore work ends. Until then the footer shows
     * progress, and both the tap and the scroll trigger stay blocked.
     */
    public void loadMoreComplete() {
        setLoadMoreState(LOAD_MORE_DONE);

        ViewParent parent = getParent();
        if (parent instanceof OnPullToRefreshStatusListener) {
            ((OnPullToRefreshStatusListener) parent).setCanPull(true);
        }
    }

    public void loadMoreing() {
        setLoadMoreState(LOAD_MORE_ING);

        // Pull is turned off on the parent so a refresh cannot start while more rows are loading.
        // loadMoreComplete turns it back on.
        ViewParent parent = getParent();
        if (parent instanceof OnPullToRefreshStatusListener) {
            ((OnPullToRefreshStatusListener) parent).setCanPull(false);
        }

    }

    /**
     * 当listViewItem点击时，触发本方法
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Child views exist only for visible rows, so the adapter position is made relative to the
        // first visible one. For example, position 12 with first visible 10 gives child 2.
        View slideView = parent.getChildAt(position - parent.getFirstVisiblePosition());

        boolean isCanOnItemClickable = true;
        if (slideView instanceof SlideView) {
            SlideView slideViewView = (SlideView) slideView;

            if (slideViewView != null) {
                isCanOnItemClickable = slideViewView.isCanOnItemClickable();
            }
        }

        if (isCanOnItemClickable) {
            if (parent instanceof ListViewCompat) {
                // 已有滑开的 item 时，本次点击只负责将其收回
                ListViewCompat lv = (ListViewCompat) parent;
                SlideView listViewLastSlideView = lv.getLastOpenSlideView();
                if (listViewLastSlideView != null) {
                    listViewLastSlideView.shrink();
                    lv.setLastOpenSlideView(null);
                    return;
                }
            }

            // Reached only when no row was open, so the caller sees just the clicks that are not
            // closing a row.
            if (this.onItemClickListener != null) {
                this.onItemClickListener.onItemClick(parent, view, position, id);
            }

        }

    }

    /**
     * 当listViewItem长按点击时，触发本方法
     */
    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        boolean result = false;

        boolean isCanItemClickable = true;

        if (view instanceof SlideView) {
            isCanItemClickable = ((SlideView) view).isCanItemLongClickable();
        }

        // Returning true consumes the long press, so the caller's listener does not run for a row
        // that refuses it.
        if (!isCanItemClickable) {
            result = true;
        } else {
            if (parent instanceof ListViewCompat) {
                // 已有滑开的 item 时，本次长按只负责将其收回
                ListViewCompat lv = (ListViewCompat) parent;
                SlideView listViewLastSlideView = lv.getLastOpenSlideView();
                if (listViewLastSlideView != null) {
                    listViewLastSlideView.shrink();
                    lv.setLastOpenSlideView(null);

                    return true;
                }
            }

            if (this.onItemLongClickListener != null) {
                result = this.onItemLongClickListener.onItemLongClick(parent, view, position, id);
            }

        }
        return result;
    }

    /**
     * ListViewItem的SlideView滑动状况监听
     */
    @Override
    public void onSlide(View view, int position, int status) {
        // view: 正在滑动的 slideView; position: slideView 的位置; status: 当前滑动状态
        // 打开当前 slideView，同时复位之前 lastOpenSlideView 的状态
        if (lastOpenSlideView != null && lastOpenSlideView != view) {
            // Only one row stays open: when a different row starts to slide, the previous one is
            // closed.
            lastOpenSlideView.shrink();
        }

        // SLIDE_STATUS_START_SCROLL and SLIDE_STATUS_SCROLLING leave lastOpenSlideView as it is.
        if (status == SLIDE_STATUS_ON) { // 如果处于滑动开启状态，则设置当前 slideView 为
            // lastOpenSlideView
            if (view instanceof SlideView) {
                lastOpenSlideView = (SlideView) view;
            }
        } else if (status == SLIDE_STATUS_OFF) { // 如果处于滑动关闭状态，则设置
            // lastOpenSlideView 为 null
            lastOpenSlideView = null;
        }

    }

    /**
     * 滑动开启时，消费点击事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;

        int action = event.getAction();

        int x = (int) event.getX();
        int y = (int) event.getY();

        // 每次触摸开始，将当前触摸坐标 (x, y) 保存到 (startX, startY)；
        // 同时获取触摸位置的 item position
        // 如果上次操作为滑动开启，则直接返回true，无需向下执行，以免干扰item点击
        // 每次触摸移动时如果：水平移动距离不小于垂直移动距离，则当前触摸 item 可以滑动
        // 否则当前触摸 item 不可滑动

        switch (action) {

            case MotionEvent.ACTION_CANCEL: {

                break;
            }

            case MotionEvent.ACTION_DOWN: { // 触摸屏幕时刻
                this.startX = x;
                this.startY = y;

                // INVALID_POSITION here means the touch missed every row, so nothing is forwarded
                // for this gesture.
                touchPosition = pointToPosition(x, y);

                if (touchPosition != INVALID_POSITION) {
                    isValidPosition = true;

                    View mFocusedChild = getChildAt(touchPosition - getFirstVisiblePosition());
                    if (mFocusedChild instanceof SlideView) {
                        mFocusedItemView = ((SlideView) mFocusedChild);
                    } else {
                        isValidPosition = false;
                        // A row that is not a SlideView gets normal list handling straight away.
                        return super.onTouchEvent(event);
                    }
                } else {
                    isValidPosition = false;
                }

                // While a row is open, the down that starts a tap only closes it. The down is not
                // passed to super, so no item click can start from it.
                if (lastOpenSlideView != null && lastOpenSlideView.getScrollX() != 0) {

                    lastOpenSlideView.shrink();
                    result = true;
                    return result;
                }

                break;
            }

            case MotionEvent.ACTION_UP: { // 触摸结束时刻

                isItemCanSlide = true;
                // Lifting over a row other than the open one consumes the up and forgets the open
                // row. Lifting over the open row lets that row handle the up normally.
                if (lastOpenSlideView != null && lastOpenSlideView.getScrollX() != 0) {

                    if (lastOpenSlideView == mFocusedItemView) {

                    } else {
                        result = true;
                        lastOpenSlideView = null;
                        return result;
                    }

                }

                break;
            }

            case MotionEvent.ACTION_MOVE: { // 触摸滑动时刻

                int deltaX = x - this.startX;
                int deltaY = y - this.startY;

                int position = pointToPosition(x, y);

                // A move slides only when it is at least as horizontal as vertical and is still on
                // the pressed row. For example, deltaX 30 with deltaY 10 slides. deltaX 5 with
                // deltaY 20 does not, and it closes the focused row.
                if (Math.abs(deltaX) >= Math.abs(deltaY) && position == touchPosition) {
                    isItemCanSlide = true;
                } else {
                    isItemCanSlide = false;

                    if (mFocusedItemView != null) {
                        mFocusedItemView.shrink();
                    }
                }

                // While a different row is open, moves are consumed here and reach neither the
                // focused row nor the list.
                if (lastOpenSlideView != null && lastOpenSlideView.getScrollX() != 0) {

                    if (lastOpenSlideView == mFocusedItemView) {

                    } else {
                        result = true;

                        return result;
                    }

                }
                break;
            }

        }

        // Events reach the row only after a valid down on a SlideView, and only while the gesture
        // is still judged a slide.
        if (isValidPosition) {
            if (isItemCanSlide) {
                if (mFocusedItemView != null) {
                    mFocusedItemView.onRequireTouchEvent(event, touchPosition);
                }
            }
        }

        // 假如当前滑块在部分移动时，限制其上下移动
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Values 0 and 1 equal SLIDE_STATUS_OFF and SLIDE_STATUS_START_SCROLL. In any other
            // status, or with no focused row, moves are consumed so the list does not scroll
            // vertically while a row is partly open.
            if (mFocusedItemView != null && (mFocusedItemView.getSlideStatus() == 0 || mFocusedItemView.getSlideStatus() == 1)) {
                result = super.onTouchEvent(event);
            } else {
                result = true;
            }

        } else {
            result = super.onTouchEvent(event);
        }

        return result;
    }

    public void setAutoLoadMore(boolean isAutoLoadMore) {
        this.isAutoLoadMore = isAutoLoadMore;
    }

    public void setEnableClickLoadMore(boolean isEnableClickLoadMore) {
        this.isEnableClickLoadMore = isEnableClickLoadMore;
        setFooterViewClick();
    }

    /**
     * Hiding sets GONE plus a negative top padding equal to the last measured footer height; for
     * example, 120 gives padding -120. Showing resets the padding to 0.
     */
    public void setEnableLoadMore(boolean isEnableLoadMore) {
        this.isEnableLoadMore = isEnableLoadMore;
        if (this.footerView != null) {

            if (this.isEnableLoadMore) {
                footerView.setVisibility(View.VISIBLE);
                footerView.setPadding(0, 0, 0, 0);
            } else {
                footerView.setVisibility(View.GONE);
                footerView.setPadding(0, footerViewHeight * -1, 0, 0);
            }

            setFooterViewClick();

            // The parent is invalidated so it redraws around the changed footer.
            Object parent = getParent();

            if (parent != null) {
                ((View) parent).invalidate();
            }

        }

    }

    public void setFooterViewUI() {

        // Any state other than the two constants leaves the widgets unchanged.
        if (loadMoreState == LOAD_MORE_DONE) {
            progressView.setVisibility(View.GONE);
            loadMoreHintView.setVisibility(View.GONE);
            loadMoreView.setVisibility(View.VISIBLE);

        } else if (loadMoreState == LOAD_MORE_ING) {
            progressView.setVisibility(View.VISIBLE);
            loadMoreHintView.setVisibility(View.VISIBLE);
            loadMoreView.setVisibility(View.GONE);
        }

    }

    public void setLastOpenSlideView(SlideView lastOpenSlideView) {
        this.lastOpenSlideView = lastOpenSlideView;
    }

    public synchronized void setLoadMoreState(int loadMoreState) {
        this.loadMoreState = loadMoreState;
        setFooterViewUI();
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    /**
     * 设置 item click 监听器
     */
    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // The list itself is registered with the base class, so its onItemClick can close an open
        // row first. The caller's listener is only stored and is called from there.
        super.setOnItemClickListener(this);
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 设置 listViewItem 长按单击监听
     */
    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        // Same routing as for clicks, so a long press on a list with an open row only closes that
        // row.
        super.setOnItemLongClickListener(this);
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Every listener, null included, is wrapped so load-more detection keeps working. Each
        // call replaces the previous wrapper with a new one.
        super.setOnScrollListener(new OnLoadMoreScrollListener(this, listener));
    }

    public void setmFocusedItemView(SlideView mFocusedItemView) {
        this.mFocusedItemView = mFocusedItemView;
    }

    /**
     * count is the total row count from the scroll callback, footers included. With load more
     * disabled and only footers present (for example count 1 with one footer), the list becomes
     * INVISIBLE. Otherwise it is shown, and when it holds only footers the parent is invalidated
     * later through post.
     */
    public void showHideListView(final int count) {

        int visible = getVisibility();

        if ((!isEnableLoadMore() && getFooterViewsCount() == count)) {

            if (visible != View.INVISIBLE) {
                setVisibility(View.INVISIBLE);
            }
        } else {
            if (visible != View.VISIBLE) {
                setVisibility(View.VISIBLE);
            }
            if (getFooterViewsCount() == count) {
                post(new Runnable() {

                    @Override
                    public void run() {
                        View listView = (View) getParent();
                        if (listView != null) {
                            listView.invalidate();
                        }
                    }
                });
            }
        }
    }

    public void shrinkListItem(int position) {
        // Rows off screen have no child, so nothing is closed for them.
        View item = getChildAt(position - getFirstVisiblePosition());

        if (item != null) {
            if (item instanceof SlideView) {
                ((SlideView) item).shrink();
            }
        }
    }

    public void shrinkListItem(SlideView slideView) {
        if (slideView != null) {
            slideView.shrink();
        }
    }

    /**
     * 按钮点击事件对外的接口
     */
    public interface OnButtonClickListener {
        /**
         * 第一个按钮点击监听
         * @param view
         * @param position
         */
        void onButton1Click(View view, int position);

        /**
         * 第二个按钮点击监听
         * @param view
         * @param position
         */
        void onButton2Click(View view, int position);
    }

}

/*
 * A horizontal row whose content is laid out at the full row width and whose button holder sits
 * just past the right edge, so scrolling the view left reveals the holder. ListViewCompat forwards
 * each touch through onRequireTouchEvent; a mostly horizontal move scrolls by the finger distance,
 * clamped between 0 and the holder width, and release snaps open or shut with a Scroller that
 * computeScroll advances. Each status change goes through changeStatus to the OnSlideListener with
 * the row position, and the click checks return true only while the status is SLIDE_STATUS_OFF.
 */
package com.just.basicframework.widget.listview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.just.basicframework.LayoutIds;
import com.just.basicframework.ViewIds;

/**
 * 可左滑显示按钮的列表条目。
 * 触摸事件由 ListViewCompat 通过 onRequireTouchEvent 转交，状态变化通过 OnSlideListener 通知列表。
 */
public class SlideView extends LinearLayout {

	// 水平移动不小于垂直移动的 TAN 倍才算滑动
	private static final int TAN = 2;

	private LinearLayout mViewContent;
	private View mHolder;
	private Button mButton1;
	private Scroller mScroller;
	private OnSlideListener mOnSlideListener;

	private int mSlideStatus = OnSlideListener.SLIDE_STATUS_OFF;
	private int mLastX = 0;
	private int mLastY = 0;

	public SlideView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		mScroller = new Scroller(getContext());
		setOrientation(LinearLayout.HORIZONTAL);
		View.inflate(getContext(), LayoutIds.slideView, this);
		mViewContent = (LinearLayout) findViewById(ViewIds.slideContent);
		mHolder = findViewById(ViewIds.slideHolder);
		mButton1 = (Button) findViewById(ViewIds.button1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 内容占满整行，按钮排在行外右侧，滑开时才露出
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The horizontal LinearLayout pass may have shared the width with the holder, so the
		// content is measured again at exactly the row width.
		if (width > 0 && mViewContent.getMeasuredWidth() != width) {
			mViewContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(mViewContent.getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
		// The holder takes its natural width and the content's height, so the buttons are as tall
		// as the row.
		mHolder.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(mViewContent.getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = mViewContent.getMeasuredHeight();
		mViewContent.layout(0, 0, width, height);
		// The holder is placed from x = width outward, beyond the visible area until scrollX
		// grows.
		mHolder.layout(width, 0, width + mHolder.getMeasuredWidth(), height);
	}

	/** 设置条目内容 */
	public void setContentView(View view) {
		mViewContent.addView(view);
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		mOnSlideListener = onSlideListener;
	}

	public void setButton1Text(String text) {
		mButton1.setText(text);
	}

	/** 当前滑动状态，取值为 OnSlideListener.SLIDE_STATUS_* */
	public int getSlideStatus() {
		return mSlideStatus;
	}

	/** 只有完全收起时，条目才响应点击 */
	public boolean isCanOnItemClickable() {
		return mSlideStatus == OnSlideListener.SLIDE_STATUS_OFF;
	}

	/** 只有完全收起时，条目才响应长按 */
	public boolean isCanItemLongClickable() {
		return mSlideStatus == OnSlideListener.SLIDE_STATUS_OFF;
	}

	/** 收起按钮 */
	public void shrink() {
		// Skips the animation when already closed; the status becomes OFF at once, even while the
		// animation is still running.
		if (getScrollX() != 0) {
			smoothScrollTo(0, 0);
		}
		mSlideStatus = OnSlideListener.SLIDE_STATUS_OFF;
	}

	/**
	 * 处理列表转交的触摸事件。
	 * @param event 触摸事件
	 * @param position 条目在列表中的位置
	 */
	public void onRequireTouchEvent(MotionEvent event, int position) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int scrollX = getScrollX();
		int holderWidth = getHolderWidth();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			if (!mScroller.isFinished()) {
				// Stopping the Scroller leaves scrollX where it was mid-animation, so the new drag
				// continues from there.
				mScroller.abortAnimation();
			}
			changeStatus(OnSlideListener.SLIDE_STATUS_START_SCROLL, position);
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			int deltaX = x - mLastX;
			int deltaY = y - mLastY;
			// A move counts only when horizontal movement is at least TAN times the vertical:
			// deltaX 10 against deltaY 6 is ignored because 10 < 12.
			if (Math.abs(deltaX) < Math.abs(deltaY) * TAN) {
				break;
			}
			// Moving the finger left makes deltaX negative and increases scrollX; with a 120 px
			// holder at scrollX 100, deltaX -30 gives 130, clamped to 120.
			int newScrollX = scrollX - deltaX;
			if (newScrollX < 0) {
				newScrollX = 0;
			} else if (newScrollX > holderWidth) {
				newScrollX = holderWidth;
			}
			// No status change is reported when the clamp leaves the offset unchanged.
			if (newScrollX != scrollX) {
				scrollTo(newScrollX, 0);
				changeStatus(OnSlideListener.SLIDE_STATUS_SCROLLING, position);
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			// 滑过按钮宽度的四分之一就完全打开，否则收起
			int newScrollX = 0;
			// With a 120 px holder the threshold is 30: scrollX 31 opens fully, 30 closes.
			if (scrollX - holderWidth * 0.25 > 0) {
				newScrollX = holderWidth;
			}
			smoothScrollTo(newScrollX, 0);
			changeStatus(newScrollX == 0 ? OnSlideListener.SLIDE_STATUS_OFF
					: OnSlideListener.SLIDE_STATUS_ON, position);
			break;
		}
		default:
			break;
		}

		// Recorded for every action, including DOWN and ignored moves, so each MOVE delta runs
		// from the previous event.
		mLastX = x;
		mLastY = y;
	}

	private void changeStatus(int status, int position) {
		mSlideStatus = status;
		if (mOnSlideListener != null) {
			mOnSlideListener.onSlide(this, position, status);
		}
	}

	private int getHolderWidth() {
		int width = mHolder.getMeasuredWidth();
		// Falls back to the laid-out width when the holder has no measured width yet.
		if (width <= 0) {
			width = mHolder.getWidth();
		}
		return width;
	}

	private void smoothScrollTo(int destX, int destY) {
		int scrollX = getScrollX();
		int delta = destX - scrollX;
		// The duration is 3 ms per pixel: closing from 120 px takes 360 ms, and a zero distance
		// gives a zero duration.
		mScroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta) * 3);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Keeps requesting frames until the Scroller reports the animation finished.
			postInvalidate();
		}
	}
}

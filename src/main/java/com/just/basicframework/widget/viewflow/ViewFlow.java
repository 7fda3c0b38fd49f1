/*
 * Adapts a plain Adapter to ViewPager paging and adds a timed auto-advance plus a page indicator
 * hook. The inner FlowPagerAdapter asks the Adapter for page views and passes destroyed pages back
 * as convert views. The shown map tracks pages currently in the pager so the indicator can be
 * handed the view for a position. The auto-advance is a self-reposting Runnable on the main
 * looper. It steps one page every timeSpan ms, wraps to 0, and is paused while a finger is down
 * and cancelled on detach. mSideBuffer, default 2, is only reported to the indicator as the dot
 * count.
 */
package com.just.basicframework.widget.viewflow;

import java.util.LinkedList;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * 横向翻页的广告栏：内容来自一个Adapter（可为无限循环的数量），可按固定间隔自动翻到下一页。
 * mSideBuffer是实际不同页的数量，指示器按它显示圆点；手指按住时暂停自动翻页。
 */
public class ViewFlow extends ViewPager {

	private Adapter adapter;
	/**
	 * Returned by getViewsCount as the number of distinct pages for the indicator. It does not
	 * limit the adapter count.
	 */
	private int mSideBuffer = 2;
	private FlowIndicator indicator;
	private long timeSpan = 3000;
	private boolean autoFlow;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Views removed from the pager, waiting to be offered to the Adapter as convert views.
	 */
	private final LinkedList<View> recycled = new LinkedList<View>();
	/** 当前在ViewPager中的视图，按位置 */
	private final SparseArray<View> shown = new SparseArray<View>();

	private final Runnable flowTask = new Runnable() {
		@Override
		public void run() {
			// The task stops reposting itself once autoFlow is off, there is no adapter, or there
			// are fewer than two pages.
			if (autoFlow && getAdapter() != null && getAdapter().getCount() > 1) {
				int next = getCurrentItem() + 1;
				// After the last page it jumps back to page 0.
				setCurrentItem(next < getAdapter().getCount() ? next : 0, true);
				handler.postDelayed(this, timeSpan);
			}
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (indicator != null) {
					// The view can be null when the selected page has not been instantiated yet.
					indicator.onSwitched(findViewForPosition(position), position);
				}
			}
		});
	}

	/** 设置内容；翻页时用过的视图会回收给Adapter复用。 */
	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		// Views from the previous adapter are dropped so they are not handed to the new one as
		// convert views.
		recycled.clear();
		shown.clear();
		// The argument's type selects ViewPager's PagerAdapter overload, not this method.
		setAdapter(new FlowPagerAdapter());
	}

	/** 实际不同页的数量 */
	public void setmSideBuffer(int sideBuffer) {
		this.mSideBuffer = sideBuffer;
	}

	public int getViewsCount() {
		return mSideBuffer;
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		this.indicator = indicator;
		// The indicator must be non-null. It is given the current page straight away so it starts
		// in sync.
		indicator.setViewFlow(this);
		indicator.onSwitched(findViewForPosition(getCurrentItem()), getCurrentItem());
	}

	/** 自动翻页的间隔（毫秒） */
	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	public void setSelection(int position) {
		setCurrentItem(position, false);
		if (indicator != null) {
			indicator.onSwitched(findViewForPosition(getCurrentItem()), getCurrentItem());
		}
	}

	public void startAutoFlowTimer() {
		autoFlow = true;
		// Removing first prevents a second queued task, which would double the advance rate.
		handler.removeCallbacks(flowTask);
		handler.postDelayed(flowTask, timeSpan);
	}

	public void stopAutoFlowTimer() {
		autoFlow = false;
		handler.removeCallbacks(flowTask);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 按住时暂停，松手后从头计时
		if (autoFlow) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				// Removing the task on touch-down keeps the page from changing under the finger.
				handler.removeCallbacks(flowTask);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				handler.removeCallbacks(flowTask);
				// Reposting on release restarts a full interval rather than resuming the old one.
				handler.postDelayed(flowTask, timeSpan);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		// A pending task is cancelled so it does not run after the view has left the window.
		// autoFlow keeps its value.
		handler.removeCallbacks(flowTask);
		super.onDetachedFromWindow();
	}

	/**
	 * Returns null for positions not currently instantiated.
	 */
	private View findViewForPosition(int position) {
		return shown.get(position);
	}

	private final class FlowPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return adapter == null ? 0 : adapter.getCount();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The oldest recycled view, if any, is reused as the convert view.
			View convert = recycled.isEmpty() ? null : recycled.removeFirst();
			// The Adapter must be set whenever getCount is above zero, since it is used here
			// without a check.
			View view = adapter.getView(position, convert, container);
			shown.put(position, view);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
			shown.remove(position);
			// The removed view becomes available for reuse by the next instantiateItem.
			recycled.add(view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its own view, as returned by instantiateItem.
			return view == object;
		}
	}
}

/*
 * A ScrollView that takes over a touch gesture only when the move is more vertical than
 * horizontal, leaving sideways drags to its children, and that draws no fading edges.
 */
package com.just.basicframework.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 一个滚动监听View的滚动, 同时我限制了Scrollview的水平滚动, 这样子控件就不回引起Scrollview的乱滚动
 */
public class VerticalScrollView extends ScrollView {

	private GestureDetector mGestureDetector;
	View.OnTouchListener mGestureListener;

	public VerticalScrollView(Context context) {
		super(context);
		init(context);
	}

	public VerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mGestureDetector = new GestureDetector(context,
				new YScrollDetector());
		setFadingEdgeLength(0);
	}

	/**
	 * super still runs so ScrollView keeps its drag tracking, but the detector's answer replaces
	 * its result: interception happens only once onScroll sees |dy| > |dx|, e.g. dx 3 and dy 10
	 * intercepts, while equal moves don't.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		super.onInterceptTouchEvent(ev);
		return mGestureDetector.onTouchEvent(ev);
	}

	// Return false if we're scrolling in the x direction
	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			if (Math.abs(distanceY) > Math.abs(distanceX)) {
				return true;
			}
			return false;
		}
	}
}

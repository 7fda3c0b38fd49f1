/*
 * Wraps ViewPager's touch interception and handling so that an IllegalArgumentException thrown
 * during either step is caught and reported as an unhandled event instead of propagating.
 */
package com.just.basicframework.widget.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放PhotoView的ViewPager：多指缩放时ViewPager拦截触摸可能抛IllegalArgumentException
 * （pointerIndex out of range），这里吞掉，避免缩放图片时崩溃。
 */
public class PhotoViewPager extends ViewPager {

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false means this event is not intercepted, so it continues to the child
			// page.
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false reports the event as not consumed by the pager.
			return false;
		}
	}
}

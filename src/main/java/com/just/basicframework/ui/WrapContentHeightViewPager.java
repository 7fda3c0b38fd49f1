/*
 * A ViewPager whose height follows its first child view instead of filling the parent. onMeasure
 * measures that child with the pager's own specs, picks a height through measureHeight, and keeps
 * it for getMeasureHeight2.
 */
package com.just.basicframework.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class WrapContentHeightViewPager extends ViewPager {

	public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * EXACTLY keeps the given size; otherwise the child's height is used, capped under AT_MOST,
	 * e.g. a limit of 800 with a 900 px child gives 800. Without a child the result is 0.
	 */
	private int measureHeight(int measureSpec, View view) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			if (view != null) {
				result = view.getMeasuredHeight();
			}
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	public int getMeasureHeight2() {
		return measureHeight;
	}

	private int measureHeight;

	public WrapContentHeightViewPager(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		View view = getChildAt(0);
		if (view != null) {
			view.measure(widthMeasureSpec, heightMeasureSpec);
		}
		measureHeight = measureHeight(heightMeasureSpec, view);
		String log = "viewpager height is =" + measureHeight;
		setMeasuredDimension(getMeasuredWidth(), measureHeight);
	}

}

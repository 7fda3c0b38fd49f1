/*
 * A GridView that, by default, asks to be as tall as all its rows, so it never scrolls by itself
 * inside a scrolling parent. Calling setHaveScrollbar(true) goes back to normal measuring from the
 * next measure pass.
 */
package com.just.basicframework.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 无滚动条的GriView
 * 
 */
public class NoScrollGridView extends GridView {

	private boolean haveScrollbar = false;

	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (haveScrollbar) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// Integer.MIN_VALUE has the same bits as MeasureSpec.AT_MOST, and Integer.MAX_VALUE >>
			// 2 = 536870911 still fits in the 30-bit size field, so the height is capped only by
			// that large value.
			super.onMeasure(widthMeasureSpec,
					MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, Integer.MIN_VALUE));
		}
	}

	public void setHaveScrollbar(boolean haveScrollbar) {
		this.haveScrollbar = haveScrollbar;
	}
}

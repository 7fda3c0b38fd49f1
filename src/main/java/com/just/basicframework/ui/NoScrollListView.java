package com.just.basicframework.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不出现滚动条的ListView
 * 
 */
public class NoScrollListView extends ListView {

	public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollListView(Context context) {
		super(context);
	}

	/**
	 * Measures with an almost unbounded height so that all items are laid
	 * out and the list itself never scrolls.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting right by 2 keeps the size inside the bits MeasureSpec allows for size, leaving
		// room for the mode bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}

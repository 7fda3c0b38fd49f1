/*
 * Underline indicator for a ViewPager whose setViewPager stores a new pager only when it differs
 * from the current one, rejects a pager with no adapter, and then redraws.
 */
package com.just.kf.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.just.kf.R;
import com.viewpagerindicator.UnderlinePageIndicator;

public class UnderlinePageIndicatorEx extends UnderlinePageIndicator {

	public UnderlinePageIndicatorEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UnderlinePageIndicatorEx(Context context, AttributeSet attrs) {
		// Uses the library's underline indicator style attribute as the default style.
		super(context, attrs, R.attr.vpiUnderlinePageIndicatorStyle);
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Attaching the same pager again does nothing; mViewPager is the inherited field the base
		// class draws from.
		if (mViewPager != view) {
			if (view.getAdapter() == null) {
				throw new IllegalStateException(" pager 没有 加入 adapter");
			}
			mViewPager = view;
			invalidate();
			post(new Runnable() {

				@Override
				public void run() {
				}
			});

		}
	}

	public UnderlinePageIndicatorEx(Context context) {
		// Passes a null attribute set to the base class.
		super(context, null);
	}

}

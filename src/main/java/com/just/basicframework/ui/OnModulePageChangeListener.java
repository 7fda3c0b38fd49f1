/*
 * Keeps the indicator dots of a ModuleMgrView in step with its pager by highlighting the dot of
 * the selected page and resetting all others.
 */
package com.just.basicframework.ui;

import android.support.v4.view.ViewPager;

import com.just.basicframework.DrawableIds;

class OnModulePageChangeListener implements ViewPager.OnPageChangeListener {
	final ModuleMgrView moduleMgrView;

	OnModulePageChangeListener(ModuleMgrView gWBkPageChangeListener) {
		moduleMgrView = gWBkPageChangeListener;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int index) {
		// Assumes the indicator row holds one dot per page, as both layout methods build it.
		moduleMgrView.llIndicator.getChildAt(index).setBackgroundResource(
				DrawableIds.indicatorSelected);
		int cnt = moduleMgrView.llIndicator.getChildCount();
		for (int i = 0; i < cnt; i++) {
			if (index != i) {
				moduleMgrView.llIndicator.getChildAt(i).setBackgroundResource(
						DrawableIds.indicatorNormal);
			}
		}
	}
}

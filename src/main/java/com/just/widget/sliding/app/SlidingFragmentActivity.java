/*
 * Activity base that passes every sliding-menu call to the inherited slidingHelper. It turns
 * sliding on through isSlidingEnabled and hooks onPostCreate, onSaveInstanceState and
 * findViewById, so the menu gets attached, its open flag saved and its views found.
 */
package com.just.widget.sliding.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.just.kf.ui.BasicSherlockActivity;
import com.just.widget.sliding.SlidingMenu;

/**
 * 带侧滑菜单的页面：有 BasicSherlockActivity 的全部钩子和方法，菜单由 SlidingActivityHelper 管理。
 * 子类在 onContentCreated 中调用 setBehindContentView 设置菜单。
 */
public class SlidingFragmentActivity extends BasicSherlockActivity implements SlidingActivityBase {

	/** 让 BasicSherlockActivity 在 onCreate 中建立 slidingHelper */
	@Override
	public boolean isSlidingEnabled() {
		return true;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after the activity's own post-create work, by which time setContentView and
		// setBehindContentView should both have been called.
		slidingHelper.onPostCreate(savedInstanceState);
	}

	@Override
	public View findViewById(int id) {
		View view = super.findViewById(id);
		// Menu views are not in the window until onPostCreate attaches the SlidingMenu, so lookups
		// made earlier fall back to the helper.
		if (view == null && slidingHelper != null) {
			return slidingHelper.findViewById(id);
		}
		return view;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		slidingHelper.onSaveInstanceState(outState);
	}

	@Override
	public void setBehindContentView(int layoutResID) {
		// Inflating with no parent drops the root's layout_ attributes; the View overload then
		// gives the menu MATCH_PARENT on both axes.
		setBehindContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setBehindContentView(View view) {
		setBehindContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
		slidingHelper.setBehindContentView(view, layoutParams);
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return slidingHelper.getSlidingMenu();
	}

	@Override
	public void toggle() {
		slidingHelper.toggle();
	}

	@Override
	public void showContent() {
		slidingHelper.showContent();
	}

	@Override
	public void showMenu() {
		slidingHelper.showMenu();
	}

	@Override
	public void showSecondaryMenu() {
		slidingHelper.showSecondaryMenu();
	}

	@Override
	public void setSlidingActionBarEnabled(boolean b) {
		slidingHelper.setSlidingActionBarEnabled(b);
	}
}

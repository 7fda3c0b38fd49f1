/*
 * Moves an activity's view tree into a SlidingMenu and keeps the menu's open flag across
 * recreation. The order of calls matters: onCreate builds the menu and reads the saved flag, and
 * setBehindContentView then sets the menu view. onPostCreate, which throws if no menu view was
 * set, swaps the content into the menu and opens it without animation if it was open. The other
 * methods pass straight to the SlidingMenu.
 */
package com.just.widget.sliding.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.just.widget.sliding.SlidingMenu;

/**
 * 把 SlidingMenu 接到页面上：onCreate 时建好菜单，setBehindContentView 放入菜单视图，
 * onPostCreate 时把页面（带或不带 ActionBar）放进 SlidingMenu 作为内容。
 */
public class SlidingActivityHelper {

	private static final String KEY_OPEN = "SlidingActivityHelper.open";

	private final Activity activity;

	private SlidingMenu slidingMenu;

	private View viewBehind;

	/** true 时 ActionBar 随内容一起滑动（放入 SlidingMenu 的是整个窗口） */
	private boolean slidingActionBarEnabled = true;

	private boolean attached = false;

	/** 恢复状态时菜单是否是打开的 */
	private boolean openOnAttach = false;

	public SlidingActivityHelper(Activity activity) {
		this.activity = activity;
	}

	public void onCreate(Bundle savedInstanceState) {
		slidingMenu = new SlidingMenu(activity);
		// True only when a saved bundle says the menu was open; a fresh start keeps it closed.
		openOnAttach = savedInstanceState != null && savedInstanceState.getBoolean(KEY_OPEN);
	}

	public void onPostCreate(Bundle savedInstanceState) {
		if (viewBehind == null) {
			throw new IllegalStateException("setBehindContentView must be called in onCreate in addition to setContentView.");
		}
		ViewGroup contentFrame = (ViewGroup) activity.findViewById(android.R.id.content);
		ViewGroup parent;
		View above;
		if (slidingActionBarEnabled) {
			// 整个窗口滑动：取 decor 中装着内容的那个子视图（可能已被别的布局包起来）
			parent = (ViewGroup) activity.getWindow().getDecorView();
			above = contentFrame;
			// Climbs from android.R.id.content up to the decor's direct child, so anything wrapped
			// around the content slides with it.
			while (above.getParent() != parent) {
				above = (View) above.getParent();
			}
		} else {
			parent = contentFrame;
			// Only the activity's own layout slides, and the rest of the window stays in place.
			above = contentFrame.getChildAt(0);
		}
		// The menu goes back in at the same child index, so the order of the decor's children is
		// unchanged.
		int index = parent.indexOfChild(above);
		parent.removeView(above);
		slidingMenu.setContent(above);
		parent.addView(slidingMenu, index, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		attached = true;
		if (openOnAttach) {
			slidingMenu.slideTo(true, false);
		}
	}

	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
		if (attached) {
			// The choice only matters before onPostCreate has moved the views.
			throw new IllegalStateException("enableSlidingActionBar must be called in onCreate.");
		}
		this.slidingActionBarEnabled = slidingActionBarEnabled;
	}

	/** 菜单视图在接到页面之前不在页面的视图树里，从这里找 */
	public View findViewById(int id) {
		if (slidingMenu != null) {
			// Searches the whole SlidingMenu, so before attachment it finds menu views, and after
			// attachment content views as well.
			return slidingMenu.findViewById(id);
		}
		return null;
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(KEY_OPEN, slidingMenu.isMenuShowing());
	}

	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
		viewBehind = view;
		// Needs onCreate to have run first, since slidingMenu is created there.
		slidingMenu.setMenu(view, layoutParams);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void toggle() {
		slidingMenu.toggle();
	}

	public void showContent() {
		slidingMenu.showContent();
	}

	public void showMenu() {
		slidingMenu.showMenu();
	}

	public void showSecondaryMenu() {
		slidingMenu.showSecondaryMenu();
	}
}

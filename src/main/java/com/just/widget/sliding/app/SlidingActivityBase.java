/*
 * Declares what an activity offers for putting a view behind its content and for opening, closing
 * or toggling the SlidingMenu, including a secondary menu.
 */
package com.just.widget.sliding.app;

import android.view.View;
import android.view.ViewGroup;

import com.just.widget.sliding.SlidingMenu;

public interface SlidingActivityBase {
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);
	public void setBehindContentView(View view);
	public void setBehindContentView(int layoutResID);
	public SlidingMenu getSlidingMenu();
	public void toggle();
	public void showContent();
	public void showMenu();
	public void showSecondaryMenu();
	public void setSlidingActionBarEnabled(boolean b);
}

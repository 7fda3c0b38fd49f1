/*
 * Slide callback with four status codes; ListViewCompat tracks the open row by OFF and ON.
 */
package com.just.basicframework.widget.listview;

import android.view.View;

public interface OnSlideListener {

	int SLIDE_STATUS_OFF = 0;
	int SLIDE_STATUS_START_SCROLL = 1;
	int SLIDE_STATUS_SCROLLING = 2;
	int SLIDE_STATUS_ON = 3;

	void onSlide(View view, int position, int status);
}

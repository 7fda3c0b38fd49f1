/*
 * Names the directions a slide can take, plus NONE.
 */
package com.just.kf.app;

public enum SlideDirection {
	NONE,LEFT_RIGHT,RIGHT_LEFT,TOP_BOTTOM,BOTTOM_TOP
}

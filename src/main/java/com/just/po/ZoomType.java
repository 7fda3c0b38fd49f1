/*
 * Key string and four integer scale modes: default, X only, Y only, both.
 */
package com.just.po;

// 缩放类型
public class ZoomType {
	public static final String scale_name="scaletype";
	
	public static final int SCALE_DEFAULT=0;
	public static final int SCALE_X=1;
	public static final int SCALE_Y=2;
	public static final int SCALE_XY=3;
}

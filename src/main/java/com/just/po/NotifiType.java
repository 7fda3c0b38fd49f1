/*
 * Key and two values choosing floating or notification-bar display.
 */
package com.just.po;

public class NotifiType {
	public static final String key = "notifytype";// 通知显示类型的key
	
	public static final int SHOW_SUSPEND = 1;// 显示悬浮
	public static final int SHOW_NOTIFY = 2;// 放进通知栏显示
}

package com.just.wxcsgd.util;

/**
 * 按类名区分的日志对象
 */
public class Logger {
	/** 日志标签,即类名 */
	private final String tag;

	/**
	 * @param className 类名,作为日志标签
	 */
	public Logger(String className) {
		// The tag is fixed at construction, one Logger per class name.
		this.tag = className;
	}
}

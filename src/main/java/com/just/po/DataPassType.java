/*
 * Key and two values choosing full or partial message-data passing.
 */
package com.just.po;

public class DataPassType {
	public static final String key = "passtype";// 转递消息数据的key
	
	public static final int DATA_ALL_PASS = 1;// 全部转递
	public static final int DATA_PART_PASS = 2;// 部分转递
}

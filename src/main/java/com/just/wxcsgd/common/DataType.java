package com.just.wxcsgd.common;

/**
 * Codes for the kind of data a response carries: none, many or one.
 */
public class DataType 
{
	// 返回数据自定义 数据类型
	public static final int DATA_NO = 0;
	public static final int DATA_MUTIL = 1; // 多个
	public static final int DATA_SINGLE = 2;// 单个
}

package com.just.wxcsgd.common;

/**
 * 返回数据体为 items 时,返回"items",返回"item"时,确定类似:"{ "item": [{"name":"just"}] }" items
 * 为最外层的字段,jsonItem为返回体的内层字段
 * 
 */

public class ResponseModel {
	/**
	 * Index into BODY_MODEL, so these values must stay 0..2 in step with that array's order.
	 */
	public static final int JSON_ITEMS = 0; // 获得最外层json key
	public static final int JSON_ITEM = 1; // 获得内层 json key
	public static final int JSON_NO = 2;
	public static final String[] BODY_MODEL = new String[] { "items", "item",
			"" };
}

/*
 * Header names under which doPost sends each HttpHeader value; the content type goes out under the
 * custom name ContentType.
 */
package com.just.wxcsgd.http;

public class HttpHeaderTag 
{
	public static final String TAG_ContentType = "ContentType";
	public static final String TAG_Auth = "Authorization";
	public static final String TAG_CONTENTCODEING = "Content-Coding";
	public static final String TAG_IMEI = "IMEI";
	public static final String TAG_SIZE = "Size";
	public static final String TAG_UserAgent = "User-Agent";
	public static final String TAG_DeviceToken = "DeviceToken";
}

/*
 * Holds the values that HttpClientWrapper.doPost copies into each POST: target URL, content type,
 * user agent, authorization, device id, screen size and device token. The URL has no default and
 * must be set before posting.
 */
package com.just.wxcsgd.http;

public class HttpHeader{
	
	public static final String DEFAULT_USER = "guest";
	public static final String DEFAULT_PASS = "guest";
	
	private String url;
	/**
	 * Also used as the entity content type, so changing it changes both the ContentType and
	 * Content-Type headers.
	 */
	private String contentType = "application/json";
	private String useragent = "android";
	private String authorization;
	
	private String imei = "0123456789";
	/**
	 * Sent as-is in the Size header; the default is the text 800,480.
	 */
	private String size = "800,480";
	//部分接口规定的设备token(字符串，包括部分php接口)
	private String deviceToken;
	
	
	public String getAuthorization() {
		return authorization;
	}
	public String getContentType() {
		return contentType;
	}
	
	public String getDeviceToken() {
		return deviceToken;
	}
	public String getImei() {
		return imei;
	}
	public String getSize() {
		return size;
	}
	
	public String getUrl() {
		return url;
	}
	public String getUseragent() {
		return useragent;
	}
	public void setAuthorization(String authorization) {
		this.authorization = authorization;
	}
	
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public void setSize(String size) {
		this.size = size;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	public void setUseragent(String useragent) {
		this.useragent = useragent;
	}
	
	@Override
	public String toString() {
		return "HttpHeader [contentType=" + contentType + ", useragent="
				+ useragent + ", authorization=" + authorization + ", imei="
				+ imei + ", size=" + size + ", url=" + url + "]";
	}
	
}

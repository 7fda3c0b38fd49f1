/*
 * Pairs a RequestHeader with an optional JSON body; subclasses override toString to produce the
 * text that doPost posts.
 */
package com.just.wxcsgd.message;

import org.json.ext.JSONObject;

public abstract class AbsRequstMessage
{
	private RequestHeader header = new RequestHeader();	
	
	private JSONObject body ;
	
	public JSONObject getBody() 
	{
		return body;
	}

	public RequestHeader getHeader() {
		return header;
	}

	public void setBody(JSONObject body) {
		this.body = body;
	}

	public void setHeader(RequestHeader header) {
		this.header = header;
	}
}

/*
 * Holds the header and JSON body that a subclass fills in during parse.
 */
package com.just.wxcsgd.message;

import org.json.ext.JSONObject;

public abstract class AbsResponseMessage {


	protected  ResponseHeader header = new ResponseHeader();
	
	protected JSONObject body = null ;

	/**
	 * Return true only for a successful reply; on false, doPost returns whatever status the header
	 * then holds.
	 */
	public abstract boolean parse(String message);

	public JSONObject getBody() {
		return body;
	}
	
	public ResponseHeader getHeader() {
		return header;
	}

	public void setBody(JSONObject body) {
		this.body = body;
	}

	public void setHeader(ResponseHeader header) {
		this.header = header;
	}
}

/*
 * Carries the per-request fields that RequestMessage.toString places at the top level of the
 * request JSON.
 */
package com.just.wxcsgd.message;

public class RequestHeader
{

	private String appcode;
	private String func;
	private String version;
	private String timestamp;
	private String checkcode;
	/**
	 * Zero, the default, keeps seqid out of the JSON, because only positive values are written.
	 */
	private int seqid;

	public String getAppcode() {
		return appcode;
	}

	public String getCheckcode() {
		return checkcode;
	}

	public String getFunc() {
		return func;
	}

	public int getSeqid() {
		return seqid;
	}

	public String getTimestamp() {
		return timestamp;
	}

	/**
	 * Substitutes a dash for a null or empty version, so the version key always holds text.
	 */
	public String getVersion() {
		if (this.version != null && version.length() > 0 )	
			return this.version;
		else
			return "-";
	}

	public void setAppcode(String appcode) {
		this.appcode = appcode;
	}

	public void setCheckcode(String checkcode) {
		this.checkcode = checkcode;
	}

	public void setFunc(String func) {
		this.func = func;
	}

	public void setSeqid(int seqid) {
		this.seqid = seqid;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}

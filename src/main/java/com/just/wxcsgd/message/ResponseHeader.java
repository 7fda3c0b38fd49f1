/*
 * Status fields that ResponseMessage.parseHeader copies from the top level of a reply, and that
 * doPost reads or overwrites to report how a call ended.
 */
package com.just.wxcsgd.message;

public class ResponseHeader
{
	private String func;
	private int datatype; // //返回数据自定义 数据类型
	private int model; // //返回方式 :0 单表items; 1 items下两个子结构(item);2 items下一个-list子结构
	/**
	 * Compared as text: only the exact string 200 counts as success.
	 */
	private String status; //状态码
	private String info; //状态码描述
	
	
	public int getDatatype() {
		return datatype;
	}

	public String getFunc() {
		return func;
	}

	public String getInfo() {
		return info;
	}

	public int getModel() {
		return model;
	}

	public String getStatus() {
		return status;
	}

	public void setDatatype(int datatype) {
		this.datatype = datatype;
	}

	public void setFunc(String func) {
		this.func = func;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setModel(int model) {
		this.model = model;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}

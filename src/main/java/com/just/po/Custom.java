/*
 * Plain mutable holder for a custom message: a raw untyped list, an integer id, a string message
 * type and the time it was accepted, each reached through its own getter and setter.
 */
package com.just.po;

import java.util.Date;
import java.util.List;

//自定义消息格式
public class Custom {

	private List list;
	private int id;
	private String msgtype;
	private Date acceptime;

	public Date getAcceptime() {
		return acceptime;
	}

	public int getId() {
		return id;
	}

	public List getList() {
		return list;
	}

	public String getMsgtype() {
		return msgtype;
	}

	public void setAcceptime(Date acceptime) {
		this.acceptime = acceptime;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setList(List list) {
		this.list = list;
	}

	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}

}

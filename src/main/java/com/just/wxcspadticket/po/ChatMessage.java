/*
 * Bean for a chat message that is also a row of the last-query table. type records who sent it,
 * and state tracks sending. The no-argument constructor keeps state at 1 for rows read back from
 * the table. The four-argument constructor sets it for messages made on screen and leaves id at 0.
 */
package com.just.wxcspadticket.po;

/**
 * 在线客服的一条消息，也是在线订票最近查询<a006_online_lastquery>的一行
 */
public final class ChatMessage {

	private long id;

	/**
	 * 0 用户发的，1 回复(表中的flag)
	 */
	private int type;

	private String content;

	private String createTime;

	/**
	 * 0 发送中，1 已回复，2 失败；从表里读回的消息不存状态，算已回复
	 */
	private int state = 1;

	public ChatMessage() {
	}

	/**
	 * Sets every field except id, so a message built here has id 0 until it is stored and given
	 * one.
	 */
	public ChatMessage(int type, String content, String createTime, int state) {
		this.type = type;
		this.content = content;
		this.createTime = createTime;
		this.state = state;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}

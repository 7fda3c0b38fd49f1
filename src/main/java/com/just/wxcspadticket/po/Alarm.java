/*
 * Plain bean for one row of the alarm table: id, name, content, alarm time, update time and a
 * status flag. It has a getter and setter for each field and a toString that lists all six.
 */
package com.just.wxcspadticket.po;

/**
 * 提醒<a006_alarm>
 */
public final class Alarm {

	/**
	 * Row id; stays 0 until it is set, for example from a query result.
	 */
	private long id;

	private String name;

	private String content;

	/**
	 * 提醒时间 yyyy-MM-dd HH:mm:ss
	 */
	private String time;

	private String updateTime;

	/**
	 * 0 未提醒，1 已提醒
	 */
	private int status;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public String toString() {
		// Prints every field by its Java name, including nulls as "null", for logging.
		return "Alarm [id=" + id + ", name=" + name + ", content=" + content + ", time=" + time + ", updateTime=" + updateTime + ", status=" + status + "]";
	}
}

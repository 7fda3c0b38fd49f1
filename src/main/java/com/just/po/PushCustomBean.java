/*
 * Serializable record of one custom push payload: its text, the time it was accepted and an
 * integer id, with plain getters and setters and a fixed serialVersionUID.
 */
package com.just.po;

import java.io.Serializable;
import java.util.Date;

public class PushCustomBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String custom;
	private Date acceptime;
	private int id;

	public Date getAcceptime() {
		return acceptime;
	}

	public String getCustom() {
		return custom;
	}

	public int getId() {
		return id;
	}

	public void setAcceptime(Date acceptime) {
		this.acceptime = acceptime;
	}

	public void setCustom(String custom) {
		this.custom = custom;
	}

	public void setId(int id) {
		this.id = id;
	}
}

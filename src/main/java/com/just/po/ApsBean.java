/*
 * Serializable holder of a push message's alert, badge and sound strings; all three are set
 * through setters, and only alert is read back through a getter.
 */
package com.just.po;

import java.io.Serializable;

// 推送消息的aps部分：提示内容、角标、声音
public class ApsBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String alert;
	private String badge;
	private String sound;

	public String getAlert() {
		return alert;
	}

	public void setAlert(String alert) {
		this.alert = alert;
	}

	public void setBadge(String badge) {
		this.badge = badge;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}

}

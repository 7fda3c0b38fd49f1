/*
 * Serializable push message content combining an ApsBean part, a custom string and an integer
 * message type, with a fixed serialVersionUID so serialized forms stay compatible while the fields
 * are unchanged.
 */
package com.just.po;

import java.io.Serializable;

public class PushMsgContentBean implements Serializable{

	private static final long serialVersionUID = 4685466742685029848L;
	
	private ApsBean aps;
	private String custom;
	private int msgtype;

	public ApsBean getAps() {
		return aps;
	}

	public String getCustom() {
		return custom;
	}

	public int getMsgtype() {
		return msgtype;
	}

	public void setAps(ApsBean aps) {
		this.aps = aps;
	}

	public void setCustom(String custom) {
		this.custom = custom;
	}

	public void setMsgtype(int msgtype) {
		this.msgtype = msgtype;
	}

}

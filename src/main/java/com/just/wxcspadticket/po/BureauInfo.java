/*
 * Holds a bureau's code and name; the getters are named getCode and getName, while the setters are
 * setBureauCode and setBureauName.
 */
package com.just.wxcspadticket.po;

/**
 * 路局
 */
public final class BureauInfo {

	private String bureauCode;

	private String bureauName;

	public String getCode() {
		return bureauCode;
	}

	public void setBureauCode(String bureauCode) {
		this.bureauCode = bureauCode;
	}

	public String getName() {
		return bureauName;
	}

	public void setBureauName(String bureauName) {
		this.bureauName = bureauName;
	}
}

/*
 * Holds a module's display name, its tip text and its icon resource id. It is Serializable so that
 * lists of these can travel in a fragment's argument Bundle and be cast back when a cell is
 * tapped.
 */
package com.just.basicframework.ui;

import java.io.Serializable;

/**
 * 模块实体
 * 
 */
public class ModuleUnit implements Serializable {

	private static final long serialVersionUID = 1L;
	// 模块名称
	private String name;
	// 模块说明信息
	private String tipsInfo;
	// 模块logo图标
	private int iconId;

	public ModuleUnit() {
		super();
	}

	public int getIconId() {
		return iconId;
	}

	public String getName() {
		return name;
	}

	public String getTipsInfo() {
		return tipsInfo;
	}

	public void setIconId(int res) {
		this.iconId = res;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTipsInfo(String info) {
		this.tipsInfo = info;
	}

	@Override
	public String toString() {
		// Puts every field in one line of text for logging.
		return "ModuleUnit [name=" + name + ", tipsInfo=" + tipsInfo
				+ ", iconId=" + iconId + "]";
	}

}

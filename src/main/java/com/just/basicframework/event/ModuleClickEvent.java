/*
 * Event sent when a module cell is clicked. The ModuleUnit given to the constructor is what
 * getSource returns.
 */
package com.just.basicframework.event;

import java.util.EventObject;

import com.just.basicframework.ui.ModuleUnit;

/**
 * 功能模块点击事件，事件源为被点击的ModuleUnit。
 */
public class ModuleClickEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public ModuleClickEvent(ModuleUnit source) {
		super(source);
	}
}

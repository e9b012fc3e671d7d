/*
 * Abstract menu entry that pairs a fixed display name with execute, which each subclass implements
 * as its click action.
 */
package com.belvarix.patient.bean;

/**
 * 标题栏弹出菜单的一项
 */
public abstract class PopAction {
	private String name;

	public PopAction(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	// 点击该项时执行
	public abstract void execute();
}

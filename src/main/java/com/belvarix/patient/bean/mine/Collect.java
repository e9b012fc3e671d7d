/*
 * Holds a favorite item with id, title, content, type and date, all settable. It is Serializable
 * so it can be passed between screens.
 */
package com.belvarix.patient.bean.mine;

import java.io.Serializable;

/**
 * 收藏
 */
public class Collect implements Serializable {
	private String id;
	private String title;
	private String content;
	// 1：常见问题、康复指导 2：公告、资讯、疫情
	private int type;
	private String date;

	/**
	 * Leaves every field null and type 0, which matches neither of the listed types until setType
	 * is called.
	 */
	public Collect() {
	}
	/**
	 * Sets every field except date, which stays null until setDate.
	 */
	public Collect(String id, String title, String content, int type) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.type = type;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
}

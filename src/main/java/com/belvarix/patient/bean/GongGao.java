/*
 * Holds a doctor announcement with id, title, content, type, date and doctor id. Unlike most beans
 * here, every field has a setter, and it is Serializable so it can be passed between screens.
 */
package com.belvarix.patient.bean;

import java.io.Serializable;

/**
 * 医生公告
 */
public class GongGao implements Serializable {
	private String id;
	private String title;
	private String content;
	private int type;
	private String date;
	// 对应表的doctor列
	private String doctorid;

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
	public String getDoctorid() {
		return doctorid;
	}
	public void setDoctorid(String doctorid) {
		this.doctorid = doctorid;
	}
}

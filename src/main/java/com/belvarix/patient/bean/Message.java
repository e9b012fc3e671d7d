/*
 * Read-only holder for a news item's id and title, with no setters.
 */
package com.belvarix.patient.bean;

/**
 * 资讯
 */
public class Message {
	private String id;
	private String title;

	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
}

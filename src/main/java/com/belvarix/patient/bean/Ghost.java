/*
 * Read-only holder for an epidemic notice: id, info, and a date kept as a string.
 */
package com.belvarix.patient.bean;

/**
 * 疫情
 */
public class Ghost {
	private String id;
	private String info;
	private String date;

	public String getId() {
		return id;
	}
	public String getInfo() {
		return info;
	}
	public String getDate() {
		return date;
	}
}

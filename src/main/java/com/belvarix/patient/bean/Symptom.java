/*
 * Holds a symptom's id and its name as read-only strings.
 */
package com.belvarix.patient.bean;

/**
 * 症状
 */
public class Symptom {
	private String id;
	private String ymptomName;

	public String getId() {
		return id;
	}
	public String getYmptomName() {
		return ymptomName;
	}
}

/*
 * Holds a disease id and name as read-only strings.
 */
package com.belvarix.patient.bean;

/**
 * 疾病
 */
public class Ill {
	private String id;
	private String diseaseName;

	public String getId() {
		return id;
	}
	public String getDiseaseName() {
		return diseaseName;
	}
}

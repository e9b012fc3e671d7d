/*
 * Read-only holder for a body part's id and name, with getters only.
 */
package com.belvarix.patient.bean;

/**
 * 身体部位
 */
public class Part {
	private String id;
	private String partName;

	public String getId() {
		return id;
	}
	public String getPartName() {
		return partName;
	}
}

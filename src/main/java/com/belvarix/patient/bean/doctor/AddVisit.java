/*
 * Holds only the id of a return-visit reminder, exposed read-only.
 */
package com.belvarix.patient.bean.doctor;

/**
 * 复诊提醒
 */
public class AddVisit {
	private String id;

	public String getId() {
		return id;
	}
}

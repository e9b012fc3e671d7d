/*
 * Holds a single hospital name for the hospital choice list, read-only.
 */
package com.belvarix.patient.bean.login;

/**
 * 选择医院
 */
public class ChooseHospital {
	private String hospitalName;

	public String getHospitalName() {
		return hospitalName;
	}
}

/*
 * Holds a department's two ids, its name and its hospital name, with getters only. Being
 * Serializable, it can be placed in an Intent or Bundle.
 */
package com.belvarix.patient.bean;

import java.io.Serializable;

/**
 * 科室
 */
public class Department implements Serializable {
	private String id;
	private String departmentId;
	private String departmentName;
	private String hospitalName;

	public String getId() {
		return id;
	}
	public String getDepartmentId() {
		return departmentId;
	}
	public String getDepartmentName() {
		return departmentName;
	}
	public String getHospitalName() {
		return hospitalName;
	}
}

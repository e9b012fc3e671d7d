/*
 * Read-only record of one engaged doctor: name, title, department, hospital, engagement price and
 * engagement time. There are no setters or constructor, so only reflection or deserialization
 * fills the fields.
 */
package com.belvarix.patient.bean.mine;

import java.io.Serializable;

/**
 * 聘请的医生
 */
public class doctorInfo implements Serializable {
	private String realName;
	private String jobTitle;
	private String departmentName;
	private String hospitalName;
	private double engagePrice;
	private int engageTime;

	public String getRealName() {
		return realName;
	}
	public String getJobTitle() {
		return jobTitle;
	}
	public String getDepartmentName() {
		return departmentName;
	}
	public String getHospitalName() {
		return hospitalName;
	}
	public double getEngagePrice() {
		return engagePrice;
	}
	public int getEngageTime() {
		return engageTime;
	}
}

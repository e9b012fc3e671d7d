/*
 * Holds one followed-department row as read-only strings: names and ids for the department,
 * hospital, province and city, plus the fee and a payment state. KeshiListActivity treats state
 * "0" as unpaid and parses departmentFee as a decimal, so the fee must be numeric text.
 */
package com.belvarix.patient.bean;

/**
 * 变更科室
 */
public class Updatekeshibean {
	private String departmentName;
	private String provinceName;
	private String hospitalName;
	private String departmentFee;
	private String state;
	private String departmentId;
	private String hospitalId;
	private String provinceId;
	private String city_id;
	private String city_name;

	public String getDepartmentName() {
		return departmentName;
	}
	public String getProvinceName() {
		return provinceName;
	}
	public String getHospitalName() {
		return hospitalName;
	}
	public String getDepartmentFee() {
		return departmentFee;
	}
	public String getState() {
		return state;
	}
	public String getDepartmentId() {
		return departmentId;
	}
	public String getHospitalId() {
		return hospitalId;
	}
	public String getProvinceId() {
		return provinceId;
	}
	public String getCity_id() {
		return city_id;
	}
	public String getCity_name() {
		return city_name;
	}
}

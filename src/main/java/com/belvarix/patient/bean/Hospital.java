/*
 * Holds a hospital's id, name, level, introduction, address, phone, traffic notes, logo address,
 * province and city names, plus a follow flag, all read-only.
 */
package com.belvarix.patient.bean;

/**
 * 医院
 */
public class Hospital {
	private String hospitalId;
	private String hospitalName;
	private String hospitalLevel;
	private String introduction;
	private String hospitalAddress;
	private String phone;
	private String traffic;
	private String logoPicurl;
	private String provinceName;
	private String cityName;
	// 1：已关注
	private int isCon;

	public String getHospitalId() {
		return hospitalId;
	}
	public String getHospitalName() {
		return hospitalName;
	}
	public String getHospitalLevel() {
		return hospitalLevel;
	}
	public String getIntroduction() {
		return introduction;
	}
	public String getHospitalAddress() {
		return hospitalAddress;
	}
	public String getPhone() {
		return phone;
	}
	public String getTraffic() {
		return traffic;
	}
	public String getLogoPicurl() {
		return logoPicurl;
	}
	public String getProvinceName() {
		return provinceName;
	}
	public String getCityName() {
		return cityName;
	}
	/**
	 * Returns the follow flag as an int; the field comment gives 1 for followed, and nothing here
	 * interprets other values.
	 */
	public int getIsCon() {
		return isCon;
	}
}

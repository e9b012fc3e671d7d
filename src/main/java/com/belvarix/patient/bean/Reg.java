/*
 * Holds a registration slip: hospital, department, doctor and title, patient name, gender and age,
 * time slot, fee and order status. Each field has a getter and a setter, so the slip can be built
 * field by field, and it is Serializable so it can be passed between screens.
 */
package com.belvarix.patient.bean;

import java.io.Serializable;

/**
 * 挂号单
 */
public class Reg implements Serializable {
	private String hospitalName;
	private String departmentName;
	private String doctorName;
	private String jboTitle;
	private String patientName;
	// 1：男
	private int gender;
	private int age;
	private String timeQuantum;
	/**
	 * registerFee is an int, so fees are held as whole numbers.
	 */
	private int registerFee;
	// 1：预约 2：待支付
	private int orderStatus;

	public String getHospitalName() {
		return hospitalName;
	}
	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}
	public String getDepartmentName() {
		return departmentName;
	}
	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}
	public String getDoctorName() {
		return doctorName;
	}
	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}
	public String getJboTitle() {
		return jboTitle;
	}
	public void setJboTitle(String jboTitle) {
		this.jboTitle = jboTitle;
	}
	public String getPatientName() {
		return patientName;
	}
	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public String getTimeQuantum() {
		return timeQuantum;
	}
	public void setTimeQuantum(String timeQuantum) {
		this.timeQuantum = timeQuantum;
	}
	public int getRegisterFee() {
		return registerFee;
	}
	public void setRegisterFee(int registerFee) {
		this.registerFee = registerFee;
	}
	/**
	 * Status is a plain int; the field comment lists 1 and 2, and nothing here rejects other
	 * values.
	 */
	public int getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}
}

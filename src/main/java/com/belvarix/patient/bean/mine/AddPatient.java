/*
 * Holds a visit patient record: id, name, sex, age, phone and the ID-card number kept in number.
 * Each field has a setter so a form can fill it, and the class is Serializable so it can be passed
 * between screens.
 */
package com.belvarix.patient.bean.mine;

import java.io.Serializable;

/**
 * 就诊人
 */
public class AddPatient implements Serializable {
	/**
	 * id is an int while most other beans here use String ids, so it stays 0 until set.
	 */
	private int id;
	private String name;
	private String sex;
	private String age;
	// 身份证号
	private String number;
	private String phone;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
}

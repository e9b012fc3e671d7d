/*
 * Holds one medical-record message: a Date, info text and the strings person, position and doctor.
 * Each has a getter and setter, and the class has no logic of its own.
 */
package com.belvarix.patient.bean;

import java.util.Date;

/**
 * 病历消息
 */
public class BoxMessage {
	private Date date;
	private String info;
	private String person;
	private String position;
	private String doctor;

	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getPerson() {
		return person;
	}
	public void setPerson(String person) {
		this.person = person;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public String getDoctor() {
		return doctor;
	}
	public void setDoctor(String doctor) {
		this.doctor = doctor;
	}
}

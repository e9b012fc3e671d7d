/*
 * Holds one medicine reminder alarm: an id, a trigger time in milliseconds stored as a long, an
 * int what, a data string and the owning user id. Each field has a plain getter and setter.
 */
package com.belvarix.patient.bean;

/**
 * 服药提醒的闹钟
 */
public class Alarm {
	private String id;
	private long triggerAtMillis;
	private int what;
	private String data;
	private String userid;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public long getTriggerAtMillis() {
		return triggerAtMillis;
	}
	public void setTriggerAtMillis(long triggerAtMillis) {
		this.triggerAtMillis = triggerAtMillis;
	}
	public int getWhat() {
		return what;
	}
	public void setWhat(int what) {
		this.what = what;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
}

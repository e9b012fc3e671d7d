/*
 * Holds one rehabilitation guidance entry: id, title, doctor name, guidance time and content, all
 * as read-only strings.
 */
package com.belvarix.patient.bean;

/**
 * 康复指导
 */
public class ResInfo {
	private String id;
	private String title;
	private String doctorName;
	private String guideTime;
	private String guideContent;

	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getDoctorName() {
		return doctorName;
	}
	public String getGuideTime() {
		return guideTime;
	}
	public String getGuideContent() {
		return guideContent;
	}
}

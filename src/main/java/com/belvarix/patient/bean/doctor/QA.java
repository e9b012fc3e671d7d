/*
 * Holds a common question with its answer, id and an int view count, all read-only.
 */
package com.belvarix.patient.bean.doctor;

/**
 * 常见问题
 */
public class QA {
	private String id;
	private String question;
	private String answer;
	private int viewTimes;

	public String getId() {
		return id;
	}
	public String getQuestion() {
		return question;
	}
	public String getAnswer() {
		return answer;
	}
	public int getViewTimes() {
		return viewTimes;
	}
}

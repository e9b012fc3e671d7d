/*
 * Holds one satisfaction survey question with four answer texts and four int scores numbered to
 * match, answer1 with score1 through answer4 with score4, all read-only.
 */
package com.belvarix.patient.bean.message;

/**
 * 满意度调查题目
 */
public class QASurvey {
	private String id;
	private String rubricTitle;
	private String answer1;
	private String answer2;
	private String answer3;
	private String answer4;
	private int score1;
	private int score2;
	private int score3;
	private int score4;

	public String getId() {
		return id;
	}
	public String getRubricTitle() {
		return rubricTitle;
	}
	public String getAnswer1() {
		return answer1;
	}
	public String getAnswer2() {
		return answer2;
	}
	public String getAnswer3() {
		return answer3;
	}
	public String getAnswer4() {
		return answer4;
	}
	public int getScore1() {
		return score1;
	}
	public int getScore2() {
		return score2;
	}
	public int getScore3() {
		return score3;
	}
	public int getScore4() {
		return score4;
	}
}

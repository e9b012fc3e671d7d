/*
 * Immutable answer choice holding a question id, the button text and a score. id has no getter, so
 * outside this class only serialization exposes it.
 */
package com.belvarix.patient.view.subject;

/**
 * 题目的一个选项，字段名即提交给服务器的键
 */
public class Option {
	// 题目id
	private String id;
	private String answer;
	private int score;

	public Option(String id, String answer, int score) {
		this.id = id;
		this.answer = answer;
		this.score = score;
	}
	public String getAnswer() {
		return answer;
	}
	public int getScore() {
		return score;
	}
}

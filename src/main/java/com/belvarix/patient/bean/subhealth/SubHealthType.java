/*
 * Holds one sub-health assessment category's id and name; only reflection or deserialization fills
 * them.
 */
package com.belvarix.patient.bean.subhealth;

/**
 * 亚健康评估类别
 */
public class SubHealthType {
	private String categoryId;
	private String categoryName;

	public String getCategoryId() {
		return categoryId;
	}
	public String getCategoryName() {
		return categoryName;
	}
}

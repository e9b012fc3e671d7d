/*
 * Holds a medicine's id, trade name, maker, specification, unit and cautions as read-only strings.
 */
package com.belvarix.patient.bean.mine;

/**
 * 药品
 */
public class MedicalBean {
	private String id;
	private String tradename;
	private String factory;
	private String standard;
	private String unit;
	private String attention;

	public String getId() {
		return id;
	}
	public String getTradename() {
		return tradename;
	}
	public String getFactory() {
		return factory;
	}
	public String getStandard() {
		return standard;
	}
	public String getUnit() {
		return unit;
	}
	public String getAttention() {
		return attention;
	}
}

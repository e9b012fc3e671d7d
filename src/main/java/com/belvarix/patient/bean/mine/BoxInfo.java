/*
 * Holds a medicine-box entry: ids, trade and generic names, maker, day count, dose times, notes,
 * instructions and the prescribing doctor, all read-only.
 */
package com.belvarix.patient.bean.mine;

/**
 * 药箱里的药
 */
public class BoxInfo {
	private String id;
	/**
	 * medicine_id and medicineId are two separate fields with their own getters; neither is
	 * derived from the other.
	 */
	private String medicine_id;
	private String medicineId;
	private String tradename;
	private String genericname;
	private String factory;
	private int days;
	// 服药时间，逗号分隔
	private String times;
	private String attention;
	private String instruction;
	private String doctorName;

	public String getId() {
		return id;
	}
	public String getMedicine_id() {
		return medicine_id;
	}
	public String getMedicineId() {
		return medicineId;
	}
	public String getTradename() {
		return tradename;
	}
	public String getGenericname() {
		return genericname;
	}
	public String getFactory() {
		return factory;
	}
	public int getDays() {
		return days;
	}
	/**
	 * Returns the raw comma-separated string, e.g. "08:00,20:00"; splitting it into separate times
	 * is left to the caller.
	 */
	public String getTimes() {
		return times;
	}
	public String getAttention() {
		return attention;
	}
	public String getInstruction() {
		return instruction;
	}
	public String getDoctorName() {
		return doctorName;
	}
}

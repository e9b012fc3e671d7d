/*
 * Holds a doctor's profile as read-only fields: identity, job title, department and hospital names
 * along with their fallback fields, photo and certificate picture addresses, education, specialty,
 * chat account, engagement flag, engagement price and duration, and a nested list. Being
 * Serializable, the whole object can be passed between screens.
 */
package com.belvarix.patient.bean;

import com.belvarix.patient.bean.mine.doctorInfo;
import java.io.Serializable;
import java.util.List;

/**
 * 医生
 */
public class Doctor implements Serializable {
	private String id;
	private String realName;
	private String jobTitle;
	private String departmentName;
	// 科室名称为空时用
	private String department;
	private String hospitalName;
	// 医院名称为空时用
	private String hospital;
	private String picurl;
	// 环信账号
	private String hx_username;
	// 1：已聘请为家庭医生
	private int flag;
	private String eduName;
	private String edu;
	private String goodAt;
	private String introduction;
	private String licensePicurl;
	private String certificationPicurl;
	// 聘请费用（元/年）
	private double engagePrice;
	// 聘请天数
	private int engageTime;
	private List<doctorInfo> list;

	public String getId() {
		return id;
	}
	public String getRealName() {
		return realName;
	}
	public String getJobTitle() {
		return jobTitle;
	}
	public String getDepartmentName() {
		return departmentName;
	}
	public String getDepartment() {
		return department;
	}
	public String getHospitalName() {
		return hospitalName;
	}
	public String getHospital() {
		return hospital;
	}
	public String getPicurl() {
		return picurl;
	}
	public String getHx_username() {
		return hx_username;
	}
	public int getFlag() {
		return flag;
	}
	public String getEduName() {
		return eduName;
	}
	public String getEdu() {
		return edu;
	}
	public String getGoodAt() {
		return goodAt;
	}
	public String getIntroduction() {
		return introduction;
	}
	public String getLicensePicurl() {
		return licensePicurl;
	}
	public String getCertificationPicurl() {
		return certificationPicurl;
	}
	public double getEngagePrice() {
		return engagePrice;
	}
	public int getEngageTime() {
		return engageTime;
	}
	/**
	 * Returns the nested doctorInfo records exactly as held, possibly null if none were set.
	 */
	public List<doctorInfo> getList() {
		return list;
	}
}

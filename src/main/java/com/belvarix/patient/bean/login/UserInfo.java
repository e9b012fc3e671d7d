/*
 * Keeps the logged-in user as one JSON string in a preferences file under KEY, mirrored by a
 * static instance. getInstance returns that instance, rebuilding it from storage when none exists
 * or the stored JSON is empty. saveInfoCach makes an object the instance and writes it back. Every
 * setter here calls saveInfoCach, so each change is stored and becomes the current user at once.
 */
package com.belvarix.patient.bean.login;

import com.belvarix.patient.constances.SpCache;
import com.eldero.csihelper.util.JsonUtil;
import com.eldero.csihelper.util.SPUtil;

/**
 * 登录用户，缓存在SharedPreferences文件p_userinfo中
 */
public class UserInfo {
	private static final String KEY = "info";
	/**
	 * Shared by all callers; while it exists and the stored JSON is non-empty it is not read again
	 * from storage, so changes must go through saveInfoCach to be seen.
	 */
	private static UserInfo instance;

	private String userId;
	private String userName;
	private String realName;
	// 男/女
	private String gender;
	private String birthday;
	// 身份证号
	private String idnum;
	private String diseaseId;
	private String diseaseName;
	// 头像
	private String picurl;
	private String age;
	private String phone;
	private String token;
	// "1"：已交年费
	private String isYes;
	// 年费
	private int expense;
	// 科室支付状态，"0"：未支付
	private String employ_state;
	// 科室费用，0：免费
	private int departmentFee;
	/**
	 * KeshiListActivity compares this with a list row's departmentId to decide whether a finished
	 * payment concerns the current department.
	 */
	private String departmentId;
	// 关注的医院，""：未关注
	private String hospitalId = "";
	private String hospitalName;
	private String cityName;
	// 环信账号
	private String hxUsername;
	private String hxPassword;

	/**
	 * 当前用户，不为null；缓存清空（退出登录）后为空用户
	 */
	public static UserInfo getInstance() {
		// The stored JSON is read on every call, with "" as the default when nothing has been
		// saved.
		String json = SPUtil.get(SpCache.XML_USERINFO, KEY, "");
		// Rebuilds when no instance exists or storage is empty, so an empty store after logout
		// replaces a stale instance instead of returning it. If parsing yields null, a blank
		// UserInfo is used, so callers never receive null.
		if (instance == null || json.length() == 0) {
			UserInfo info = JsonUtil.json2Entity(json, UserInfo.class);
			instance = info == null ? new UserInfo() : info;
		}
		return instance;
	}
	/**
	 * 设为当前用户并写入缓存
	 */
	public void saveInfoCach() {
		// instance is set before the write, so getInstance returns this object from then on while
		// the stored JSON is non-empty.
		instance = this;
		SPUtil.put(SpCache.XML_USERINFO, KEY, JsonUtil.entity2Json(this));
	}
	public String getUserId() {
		return userId;
	}
	public String getUserName() {
		return userName;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
		// Each setter stores the whole object immediately. Setting three fields writes the
		// preferences three times, and calling a setter on a non-current object makes it the
		// current user.
		saveInfoCach();
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
		saveInfoCach();
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
		saveInfoCach();
	}
	public String getIdnum() {
		return idnum;
	}
	public void setIdnum(String idnum) {
		this.idnum = idnum;
		saveInfoCach();
	}
	public String getDiseaseId() {
		return diseaseId;
	}
	public void setDiseaseId(String diseaseId) {
		this.diseaseId = diseaseId;
		saveInfoCach();
	}
	public void setDiseaseName(String diseaseName) {
		this.diseaseName = diseaseName;
		saveInfoCach();
	}
	public String getPicurl() {
		return picurl;
	}
	public void setPicurl(String picurl) {
		this.picurl = picurl;
		saveInfoCach();
	}
	public String getAge() {
		return age;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
		saveInfoCach();
	}
	public String getToken() {
		return token;
	}
	public String getIsYes() {
		return isYes;
	}
	public int getExpense() {
		return expense;
	}
	public String getEmploy_state() {
		return employ_state;
	}
	public int getDepartmentFee() {
		return departmentFee;
	}
	public String getDepartmentId() {
		return departmentId;
	}
	public String getHospitalId() {
		return hospitalId;
	}
	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
		saveInfoCach();
	}
	public String getHospitalName() {
		return hospitalName;
	}
	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
		saveInfoCach();
	}
	public String getCityName() {
		return cityName;
	}
	public String getHxUsername() {
		return hxUsername;
	}
	public String getHxPassword() {
		return hxPassword;
	}
}

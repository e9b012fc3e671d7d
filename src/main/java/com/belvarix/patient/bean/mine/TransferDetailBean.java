/*
 * Holds the details of one patient referral as plain mutable fields, each with a getter and a
 * setter, and has no logic of its own. It groups the patient's phone, name and gender, the
 * referral time and text, the doctor, title and hospital values, up to five referral picture
 * paths, and the original and target department and hospital names. Until a setter fills them, the
 * string fields stay null and the gender stays 0.
 */
package com.belvarix.patient.bean.mine;

/**
 * 转诊详情
 */
public class TransferDetailBean {
    private String phone;
    private String pName;
    /**
     * Gender is kept as an int code that nothing here decodes, so a bean that was never filled
     * reads 0.
     */
    private int pGender;
    private String referralTime;
    private String dName;
    private String jobTitle;
    private String hName;
    private String content;
    /**
     * Pictures use five fixed slots instead of a list. Each slot is set and read on its own,
     * unused slots stay null, and there is no slot for a sixth picture.
     */
    private String referralPicpath1;
    private String referralPicpath2;
    private String referralPicpath3;
    private String referralPicpath4;
    private String referralPicpath5;
    // 原科室
    private String departmentName;
    /**
     * This field sits beside zDepartmentName with its own accessors, and nothing in this class
     * keeps the two in step.
     */
    private String zDname;
    // 转诊医院
    private String zHospitalName;
    // 转诊科室
    private String zDepartmentName;
    
    public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	/**
	 * Accessor names keep the field's lower-case leading letter, as in getpName, sethName and
	 * getzDname. Any code that matches properties by accessor name must use these exact spellings.
	 */
	public String getpName() {
        return pName;
    }
    public void setpName(String pName) {
        this.pName = pName;
    }
    public int getpGender() {
        return pGender;
    }
    public void setpGender(int pGender) {
        this.pGender = pGender;
    }
    public String getReferralTime() {
        return referralTime;
    }
    public void setReferralTime(String referralTime) {
        this.referralTime = referralTime;
    }
    public String getdName() {
        return dName;
    }
    public void setdName(String dName) {
        this.dName = dName;
    }
    public String getJobTitle() {
        return jobTitle;
    }
    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }
    public String gethName() {
        return hName;
    }
    public void sethName(String hName) {
        this.hName = hName;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public String getReferralPicpath1() {
        return referralPicpath1;
    }
    public void setReferralPicpath1(String referralPicpath1) {
        this.referralPicpath1 = referralPicpath1;
    }
    public String getReferralPicpath2() {
        return referralPicpath2;
    }
    public void setReferralPicpath2(String referralPicpath2) {
        this.referralPicpath2 = referralPicpath2;
    }
    public String getReferralPicpath3() {
        return referralPicpath3;
    }
    public void setReferralPicpath3(String referralPicpath3) {
        this.referralPicpath3 = referralPicpath3;
    }
    public String getReferralPicpath4() {
        return referralPicpath4;
    }
    public void setReferralPicpath4(String referralPicpath4) {
        this.referralPicpath4 = referralPicpath4;
    }
    public String getReferralPicpath5() {
        return referralPicpath5;
    }
    public void setReferralPicpath5(String referralPicpath5) {
        this.referralPicpath5 = referralPicpath5;
    }
    public String getDepartmentName() {
        return departmentName;
    }
    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }
    public String getzDname() {
        return zDname;
    }
    public void setzDname(String zDname) {
        this.zDname = zDname;
    }
    public String getzHospitalName() {
        return zHospitalName;
    }
    public void setzHospitalName(String zHospitalName) {
        this.zHospitalName = zHospitalName;
    }
    public String getzDepartmentName() {
        return zDepartmentName;
    }
    public void setzDepartmentName(String zDepartmentName) {
        this.zDepartmentName = zDepartmentName;
    }
}

/*
 * Describes one friend doctor. The profile fields have getters only, so only reflection or
 * deserialization fills them. Alongside them sit local flags for a new reply, new guidance and a
 * new notice, plus an attached InflueAdapter.notice that callers set through the setters. Being
 * Serializable lets a User travel between screens. The notice field is not transient, so when it
 * is set, serializing the User needs InflueAdapter.notice to be Serializable as well.
 */
package com.belvarix.patient.emchat.entity;

import com.belvarix.patient.adapter.InflueAdapter;
import java.io.Serializable;

/**
 * 好友（医生）
 */
public class User implements Serializable {
	// 医生id
	private String userId;
	private String realName;
	// 环信账号
	private String hx_username;
	private String picUrl;
	private String jobTitle;
	private String eduName;
	private String departmentName;
	private String hospitalName;
	// 以下为本地状态：新回复、新康复指导、新公告
	private boolean newReply;
	private boolean newGuide;
	private boolean newNotice;
	private InflueAdapter.notice notice;

	public String getUserId() {
		return userId;
	}
	public String getRealName() {
		return realName;
	}
	public String getHx_username() {
		return hx_username;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public String getJobTitle() {
		return jobTitle;
	}
	public String getEduName() {
		return eduName;
	}
	public String getDepartmentName() {
		return departmentName;
	}
	public String getHospitalName() {
		return hospitalName;
	}
	public boolean isNewReply() {
		return newReply;
	}
	public void setNewReply(boolean newReply) {
		this.newReply = newReply;
	}
	public boolean isNewGuide() {
		return newGuide;
	}
	public void setNewGuide(boolean newGuide) {
		this.newGuide = newGuide;
	}
	public boolean isNewNotice() {
		return newNotice;
	}
	public void setNewNotice(boolean newNotice) {
		this.newNotice = newNotice;
	}
	public InflueAdapter.notice getNotice() {
		return notice;
	}
	public void setNotice(InflueAdapter.notice notice) {
		this.notice = notice;
	}
}

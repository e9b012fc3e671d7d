/*
 * Wraps the doctor friend list; getUserList gives null if nothing filled it.
 */
package com.belvarix.patient.emchat.entity;

import java.util.List;

/**
 * 好友列表
 */
public class FriendBean {
	private List<User> userList;

	public List<User> getUserList() {
		return userList;
	}
}

/*
 * Holds the two login strings unchanged. Neither is checked, trimmed or encoded here, so any
 * validation belongs to the code that fills or reads it.
 */
package com.torderex.mobile.happyvalley.sh.dao.vo;

/**
 * The account name and password typed on the login screen.
 */
public class UserInfoVO {

	private String userName;
	private String password;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}

/*
 * Plain holder for the logged-in account, filled field by field through its setters. Of its five
 * fields only mobile, name and identity can be read back, and each stays null until it is set.
 */
package com.bellezo.infobean;

/**
 * The logged-in user as the fund service returns it (login and user/self).
 */
public class AccountInfo {
	private String uid;
	private String mobile;
	private String nick;
	private String name;
	private String identity;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}
}

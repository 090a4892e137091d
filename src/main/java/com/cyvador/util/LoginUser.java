/*
 * Getters return exactly what the setters stored, with no check or copy. A fresh instance reads as
 * empty strings and zeros.
 */
package com.cyvador.util;

/**
 * Plain holder for one saved login: user name, password, login time and last-login flag. Strings
 * start empty, but the setters store whatever they are given, including null.
 */
public final class LoginUser {

	/** user's name */
	private String userName = "";

	/** user's password */
	private String password = "";

	/** login time */
	private long loginTime = 0;

	/** @return userName */
	public final String getUserName() {
		return userName;
	}

	public final void setUserName(String userName) {
		this.userName = userName;
	}

	/** @return password */
	public final String getPassword() {
		return password;
	}

	public final void setPassword(String password) {
		this.password = password;
	}

	/** 最后登录标志 */
	private int lastLogin = 0;

	/** set the last-login flag */
	public final void setLastLogin(int lastLogin) {
		this.lastLogin = lastLogin;
	}

	/** get the last-login flag */
	public final int getLastLogin() {
		return lastLogin;
	}

	/** login time
	 * 
	 * @return */
	public final long getLoginTime() {
		return loginTime;
	}

	/** set login time */
	public final void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}
}

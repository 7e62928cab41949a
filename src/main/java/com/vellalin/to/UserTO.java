/*
 * Plain holder for a user's names, password, token, mid, last login time and mobile.
 */
package com.vellalin.to;

public class UserTO {

	public String nickName;

	public String userName;

	public String password;

	public String token;

	/**
	 * 当前用户的mid
	 */
	public long mid;

	/**
	 * 当前用户的登录时间
	 */
	public long lastLoginTime = -1l;

	/**
	 * 手机号
	 */
	public String mobile;

}

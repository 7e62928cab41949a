/*
 * Column names of the "user" table shared by DatabaseUtil's queries and writes.
 */
package com.vellalin.db;

public class UserColumns {
	public static final String MID = "_id";
	public static final String NICKNAME = "NICKNAME";
	public static final String USERNAME = "USERNAME";
	public static final String PASSWORD = "PASSWORD";
	public static final String TOKEN = "TOKEN";
	public static final String LAST_LOGIN_TIME = "LAST_LOGIN_TIME";
	
	/**
	 * Returns a new array on each call, so a caller may change it without affecting others; rows
	 * are read by column name, so the order does not matter.
	 */
	public static String[] getAll(){
		return new String[]{MID, TOKEN, USERNAME, NICKNAME, PASSWORD, LAST_LOGIN_TIME};
	}
}

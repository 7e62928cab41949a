/*
 * Creates and upgrades the local SQLite database that stores signed-in accounts in one table keyed
 * by mid.
 */
package com.vellalin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 保存已登录帐号的数据库，表user
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "vellalin.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs.
	 */
	private static final int DATABASE_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE user (" + UserColumns.MID + " INTEGER PRIMARY KEY, "
				+ UserColumns.TOKEN + " TEXT, " + UserColumns.USERNAME + " TEXT, "
				+ UserColumns.NICKNAME + " TEXT, " + UserColumns.PASSWORD + " TEXT, "
				+ UserColumns.LAST_LOGIN_TIME + " INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops the table and recreates it, so every stored account is lost on any
		// version change.
		db.execSQL("DROP TABLE IF EXISTS user");
		onCreate(db);
	}
}

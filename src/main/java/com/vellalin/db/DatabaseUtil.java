/*
 * Stores the SDK's login accounts in the local "user" table, keyed by the _id column that holds
 * each account's mid. A single instance is created lazily under a lock and owns one DBHelper.
 * destory closes that helper and clears the instance, so the next getInstance opens a new one. On
 * a cleared instance, every query, insert, update and delete sees a null helper and returns null
 * or 0. Database exceptions are swallowed throughout, so failures show up only as null cursors, 0
 * counts, empty arrays or false. saveUser and updateOrInsert both check whether the mid exists and
 * then choose between an insert and an update.
 */
package com.vellalin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.vellalin.to.UserTO;

public class DatabaseUtil {
	private static DatabaseUtil instance;
	private DBHelper mDbHelper;

	public static synchronized DatabaseUtil getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseUtil(context);
		}
		return instance;
	}

	private DatabaseUtil(Context context) {
		mDbHelper = new DBHelper(context);
	}

	/**
	 * Static entry point that does nothing when no instance has been created.
	 */
	public static void destory() {
		if (instance != null) {
			instance.onDestory();
		}
	}

	/**
	 * Clears the static reference before closing, so the next getInstance builds a new object and
	 * helper instead of returning this closed one.
	 */
	public void onDestory() {
		instance = null;
		if (mDbHelper != null) {
			mDbHelper.close();
			mDbHelper = null;
		}
	}

	public UserTO[] getAllUser() {
		// A max of -1 means no limit, so every stored account is returned.
		return getAllUser(-1);
	}

	/**
	 * Returns an open cursor ordered newest login first, which the caller must close; it is null
	 * when the helper is gone or the query fails.
	 */
	public Cursor getAllUserCursor() {
		Cursor cursor = null;
		try {
			cursor = getUser(UserColumns.getAll(), null, null, UserColumns.LAST_LOGIN_TIME + " desc");
		
		} catch (Exception e) {

		}
		return cursor;
	}
	
	/**
	 * 按照最后登录时间降序排列后的用户集合
	 * @param max
	 * 		最大返回值
	 * @return
	 */
	public UserTO[] getAllUser(int max) {
		UserTO[] uarr;
		Cursor cursor = null;
		try {
			cursor = getUser(UserColumns.getAll(), null, null, UserColumns.LAST_LOGIN_TIME + " desc");
			if (cursor != null) {
				// The array size is the row count capped by max; for example, 5 rows with max 3
				// gives 3, and 5 rows with max -1 or 10 gives 5.
				int size = (max < 0 || cursor.getCount() < max) ? cursor.getCount() : max;
				uarr = new UserTO[size];
				cursor.moveToFirst();
				int count = 0;
				while (!cursor.isAfterLast()) {
					UserTO to = new UserTO();
					to.mid = cursor.getLong(cursor.getColumnIndex(UserColumns.MID));
					to.token = cursor.getString(cursor.getColumnIndex(UserColumns.TOKEN));
					to.userName = cursor.getString(cursor.getColumnIndex(UserColumns.USERNAME));
					to.nickName = cursor.getString(cursor.getColumnIndex(UserColumns.NICKNAME));
					to.password = cursor.getString(cursor.getColumnIndex(UserColumns.PASSWORD));
					to.lastLoginTime = cursor.getLong(cursor.getColumnIndex(UserColumns.LAST_LOGIN_TIME));	
					uarr[count] = to;
					count++;
					// With a negative max, count never equals max, so the loop runs to the last
					// row; with max 3 it stops after filling three slots.
					if (count == max) {
						break;
					}
					cursor.moveToNext();
				}
			} else {
				uarr = new UserTO[0];
			}
		} catch (Exception e) {
			// Any failure while reading discards the rows already read and yields an empty array,
			// never null.
			uarr = new UserTO[0];
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return uarr;
	}
	
	/**
	 * 保存用户，插入失败时更新
	 * @param to
	 */
	public void saveUser(UserTO to) {
		// inserUser returns false when the mid is already stored or the insert fails; in both
		// cases the non-empty fields are then written to any existing row.
		if ((to != null) && !inserUser(to)) {
			updateUser(to);
		}
	}
	/**
	 * 插入用户
	 * @param to
	 * @return 是否插入成功
	 */
	public boolean inserUser(UserTO to) {
		// Returns true only for a new row; an existing mid is never overwritten here.
		boolean isvalid = false;
		if (to != null) {
			// 判断用户是否存在
			boolean isexists = false;
			String selection = UserColumns.MID + "=?";
			String[] selectionArgs = new String[] { Long.toString(to.mid) };
			Cursor cursor = null;
			try {
				cursor = getUser(new String[] { UserColumns.MID }, selection,
						selectionArgs, null);
				if ((cursor != null) && (cursor.getCount() > 0)) {
					isexists = true;
				}
			} catch (Exception e) {
				// If the existence check throws, the row for this mid is removed so the insert
				// below can start from a clean state.
				deleteUser(to.mid);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			// 不存在的话
			if (!isexists) {
				ContentValues values = new ContentValues();
				values.put(UserColumns.MID, to.mid);
				values.put(UserColumns.TOKEN, to.token);
				values.put(UserColumns.USERNAME, to.userName);
				values.put(UserColumns.NICKNAME, to.nickName);
				values.put(UserColumns.PASSWORD, to.password);
				values.put(UserColumns.LAST_LOGIN_TIME, to.lastLoginTime);
				long id = insertUser(values);
				// The insert result counts as success only when it is positive; the 0 returned by
				// insertUser after a failure counts as not inserted.
				if(id > 0){
					isvalid = true;
				}
			}
			
		}
		return isvalid;
	}
	/**
	 * 查询用户表
	 * @return 查询结果，数据库不可用时为null
	 */
	public Cursor getUser(String[] columns, String selection,
			String[] selectionArgs, String sortOrder) {
		// After destory the helper is null, so the caller gets null instead of an exception.
		if (null == mDbHelper) {
			return null;
		}
		Cursor cursor = null;
		try {
			cursor = mDbHelper.getReadableDatabase().query("user",
					columns, selection, selectionArgs, null, null, sortOrder);
		} catch (Exception e) {

		}
		return cursor;
	}

	/**
	 * Returns the new row id from SQLiteDatabase.insert, which is -1 on a constraint failure, or 0
	 * when the helper is gone or an exception was caught.
	 */
	public long insertUser(ContentValues values) {
		long id = 0;
		if (null != mDbHelper) {
			try {
				id = mDbHelper.getWritableDatabase().insert("user",
						null, values);
			} catch (Exception e) {

			}
		}
		return id;
	}

	/**
	 * Writes only non-empty strings and a positive login time, so a partly filled UserTO does not
	 * blank the columns already stored; it returns the number of rows changed.
	 */
	public int updateUser(UserTO to) {
		String selection = UserColumns.MID + "=?";
		String[] selectionArgs = { Long.toString(to.mid) };
		ContentValues values = new ContentValues();
		if(!TextUtils.isEmpty(to.token)){
			values.put(UserColumns.TOKEN, to.token);
		}if(!TextUtils.isEmpty(to.userName)){
			values.put(UserColumns.USERNAME, to.userName);
		}if(!TextUtils.isEmpty(to.nickName)){
			values.put(UserColumns.NICKNAME, to.nickName);
		}if(!TextUtils.isEmpty(to.password)){
			values.put(UserColumns.PASSWORD, to.password);
		}
		if (to.lastLoginTime > 0) {
			values.put(UserColumns.LAST_LOGIN_TIME, to.lastLoginTime);			
		}
		return updateUser(values, selection, selectionArgs);
	}
	
	public boolean updateOrInsert(UserTO userTO){
		ContentValues values = new ContentValues();
		// The mid is always put in the values, because updateOrInsert(ContentValues) reads it back
		// to find the row.
		values.put(UserColumns.MID, userTO.mid);
		if(!TextUtils.isEmpty(userTO.token)){
			values.put(UserColumns.TOKEN, userTO.token);
		}
		if(!TextUtils.isEmpty(userTO.userName)){
			values.put(UserColumns.USERNAME, userTO.userName);
		}
		if(!TextUtils.isEmpty(userTO.nickName)){
			values.put(UserColumns.NICKNAME, userTO.nickName);
		}
		if(!TextUtils.isEmpty(userTO.password)){
			values.put(UserColumns.PASSWORD, userTO.password);
		}
		if (userTO.lastLoginTime > 0) {
			values.put(UserColumns.LAST_LOGIN_TIME, userTO.lastLoginTime);
		}
		return updateOrInsert(values);	
	}
	
	/**
	 * 更新用户密码
	 * @param uid
	 * 		用户编号
	 * @param password
	 * 		新的密码
	 */
	public void updateUserPassword(long uid, String password){
		// Unlike updateUser(UserTO), this writes the password even if it is empty or null, and the
		// count of changed rows is discarded.
		String selection = UserColumns.MID + "=?";
		String[] selectionArgs = { Long.toString(uid) };
		ContentValues values = new ContentValues();
		values.put(UserColumns.PASSWORD, password);
		updateUser(values, selection, selectionArgs);
	}
	
	/**
	 * Returns the number of rows changed, or 0 when the helper is gone or the update throws.
	 */
	public int updateUser(ContentValues values, String selection,
			String[] selectionArgs) {
		if (null != mDbHelper) {
			try {
				return mDbHelper.getWritableDatabase().update("user",
						values, selection, selectionArgs);
			} catch (Exception e) {

			}
		}
		return 0;
	}

	public int deleteUser(long mid) {
		try {
			String selection = UserColumns.MID + "=?";
			String[] selectionArgs = { Long.toString(mid) };
			return deleteUser(selection, selectionArgs);
		} catch (Exception e) {

		}
		return 0;
	}

	/**
	 * Returns the number of rows removed, or 0 on failure or after destory.
	 */
	public int deleteUser(String selection, String[] selectionArgs) {
		int col = 0;
		if (null != mDbHelper) {
			try {
				col = mDbHelper.getWritableDatabase().delete("user",
						selection, selectionArgs);
			} catch (Exception e) {

			}
		}
		return col;
	}

	/**
	 * The cursor must already be positioned on a row and contain these five columns, otherwise
	 * getColumnIndexOrThrow throws; the last login time is not read.
	 */
	public UserTO parseUserTO(Cursor cursor) {
		UserTO account = new UserTO();
		account.mid = cursor.getLong(cursor.getColumnIndexOrThrow(UserColumns.MID));
		account.userName = cursor.getString(cursor
				.getColumnIndexOrThrow(UserColumns.USERNAME));
		account.password = cursor.getString(cursor
				.getColumnIndexOrThrow(UserColumns.PASSWORD));
		account.nickName = cursor.getString(cursor
				.getColumnIndexOrThrow(UserColumns.NICKNAME));
		account.token = cursor.getString(cursor
				.getColumnIndexOrThrow(UserColumns.TOKEN));
		return account;
	}
	
	/**
	 * Returns true only when a new row was inserted; the update branch leaves the result false
	 * even if a row changed.
	 */
	public boolean updateOrInsert(ContentValues values) {
		boolean isvalid = false;
		// 查询帐号是否存在
		if (values != null) {
			String mid = values.getAsString(UserColumns.MID);
			boolean isexists = false;
			String selection = UserColumns.MID + "=?";
			String[] selectionArgs = new String[] { mid };
			Cursor cursor = null;
			try {
				cursor = getUser(new String[] { UserColumns.MID }, selection,
						selectionArgs, null);
				if ((cursor != null) && (cursor.getCount() > 0)) {
					isexists = true;
				}
			} catch (Exception e) {
				// If the existence check throws, the stored row is removed before falling through
				// to an insert; this requires the MID value to parse as a long.
				deleteUser(Long.parseLong(mid));
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			// 更新or插入
			if (isexists) {
				updateUser(values, selection, selectionArgs);
			} else {
				long id = insertUser(values);
				if (id > 0) {
					isvalid = true;
				}
			}
		}
		return isvalid;
	}

}

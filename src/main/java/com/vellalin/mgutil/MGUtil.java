/*
 * Gathers static helpers for an account SDK: copying login response fields into a Bundle or a
 * local user table, generating random passwords and ids, creating and recursively deleting folders
 * on external storage, counting days between date strings, and clipboard, keyboard and stream-copy
 * chores. The methods share no state except the SecureRandom used by randomPsd, and the database
 * helpers all go through DatabaseUtil.getInstance(context).
 */
package com.vellalin.mgutil;

import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.ClipboardManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.vellalin.db.DatabaseUtil;
import com.vellalin.to.ResponseTo;
import com.vellalin.to.UserTO;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MGUtil {

	/**
	 * 外部存储下的根目录
	 */
	public static final String ROOT_PATH = "/mogu/";
	/**
	 * 缓存目录
	 */
	public static final String CACHE_PATH = "/mogu/cache/";
	/**
	 * APK文件后缀
	 */
	public static final String APK_SUFFIX = ".apk";

	private static final SecureRandom RANDOM = new SecureRandom();

	public static Bundle saveInfoToBundle(ResponseTo responseTo, String appId, String sig) {
		Bundle retBundle = new Bundle();
		retBundle.putString("mg_prefix_gameid", appId);
		retBundle.putString("mg_prefix_mid", responseTo.mid);
		retBundle.putString("mg_prefix_nickname", responseTo.nickname);
		retBundle.putString("mg_prefix_username", responseTo.username);
		retBundle.putString("mg_prefix_submitapps", responseTo.submitapps);
		retBundle.putString("mg_prefix_sig", sig);
		retBundle.putString("mg_prefix_mobile", responseTo.mobile);
		retBundle.putString("mg_prefix_isbind", String.valueOf(responseTo.isBind));
		return retBundle;
	}

	/**
	 * Builds the same keys as the ResponseTo overload but leaves out mobile and isbind.
	 */
	public static Bundle saveInfoToBundle(String appId, String mid, String nickName, String userName, String submitapps, String sig) {
		Bundle retBundle = new Bundle();
		retBundle.putString("mg_prefix_gameid", appId);
		retBundle.putString("mg_prefix_mid", mid);
		retBundle.putString("mg_prefix_nickname", nickName);
		retBundle.putString("mg_prefix_username", userName);
		retBundle.putString("mg_prefix_submitapps", submitapps);
		retBundle.putString("mg_prefix_sig", sig);
		return retBundle;
	}

	public static void saveInfoToDB(Context context, ResponseTo responseTo, String sig) {
		UserTO to = new UserTO();
		// mid must be a decimal number string or parseLong throws; the sig is stored in the
		// password field.
		to.mid = Long.parseLong(responseTo.mid);
		to.userName = responseTo.username;
		to.password = sig;
		to.nickName = responseTo.nickname;
		to.lastLoginTime = System.currentTimeMillis();
		DatabaseUtil.getInstance(context).inserUser(to);
	}

	public static void updateOrInsertDB(Context context, ResponseTo responseTo, String sig) {
		UserTO to = new UserTO();
		to.mid = Long.parseLong(responseTo.mid);
		to.userName = responseTo.username;
		to.password = sig;
		to.nickName = responseTo.nickname;
		to.lastLoginTime = System.currentTimeMillis();
		DatabaseUtil.getInstance(context).updateOrInsert(to);
	}

	public static void updateInfoToDB(Context context, ResponseTo responseTo) {
		UserTO userTO = new UserTO();
		// Only mid and the login time are set, so the update is keyed by mid and carries just the
		// new timestamp.
		userTO.mid = Long.parseLong(responseTo.mid);
		userTO.lastLoginTime = System.currentTimeMillis();
		DatabaseUtil.getInstance(context).updateUser(userTO);
	}

	public static void updateOrInsertDB(Context context, ContentValues values) {
		DatabaseUtil.getInstance(context).updateOrInsert(values);
	}

	public static String randomPsd() {
		String x = "123456789poiuytrewqasdfghjklmnbvcxzQWERTYUIPLKJHGFDSAZXCVBNM";
		int l = 6;
		StringBuffer temBuffer = new StringBuffer();
		for (int i = 0; i < l; i++) {
			// The 60-character pool is indexed by ceil(r * 1e8) mod 60, e.g. r = 0.5 gives
			// 50000000 mod 60 = 20, the character 's'.
			temBuffer.append(x.charAt((int) (Math.ceil(RANDOM.nextDouble() * 100000000) % x.length())));
		}
		return temBuffer.toString();
	}

	public static String randomUId() {
		StringBuffer temBuffer = new StringBuffer();
		String xindex = "poiuytrewqasdfghjklmnbvcxzQWERTYUIPLKJHGFDSAZXCVBNM";
		// The first character comes from letters only, using Math.random rather than the shared
		// SecureRandom.
		temBuffer.append(xindex.charAt((int) (Math.ceil(Math.random() * 100000000) % xindex.length())));
		String xremain = "123456789poiuytrewqasdfghjklmnbvcxzQWERTYUIPLKJHGFDSAZXCVBNM";
		// l is 5 to 8, so ids are 6 to 9 characters long.
		int l = (int) (5 + Math.random() * 4);
		for (int i = 0; i < l; i++) {
			temBuffer.append(xremain.charAt((int) (Math.ceil(Math.random() * 100000000) % xremain.length())));
		}
		return temBuffer.toString();
	}
	
	/** 创建文件夹，成功返回true */
	public static boolean isCreateDir() {
		String ROOT = "";
		// Returns false only when external storage is not mounted; the results of mkdirs are not
		// checked, so true means the storage was mounted.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			ROOT = Environment.getExternalStorageDirectory().getPath();
		} else {
			return false;
		}
		// 创建根目录
		File path = new File(ROOT + ROOT_PATH);
		if (!path.exists()) {
			path.mkdirs();
		}
		// 创建缓存目录
		path = new File(ROOT + CACHE_PATH);
		if (!path.exists()) {
			path.mkdirs();
		}
		return true;
	}
	
	/** 删除文件或目录，删除成功返回true */
	public static boolean delete(final String fileName) {
		File file = new File(fileName);
		if (!file.exists()) {
			return false;
		} else {
			// Anything that exists but is not a plain file is treated as a directory.
			if (file.isFile())
				return deleteFile(fileName);
			else
				return deleteDirectory(fileName);
		}
	}

	/** 删除文件，删除成功返回true */
	public static boolean deleteFile(final String fileName) {
		File file = new File(fileName);
		if (file.isFile() && file.exists()) {
			return file.delete();
		}
		return false;
	}

	/** 删除文件，删除成功返回true */
	public static boolean deleteFile(final File file) {
		if (file.isFile() && file.exists()) {
			return file.delete();
		}
		return false;
	}

	/** 删除目录，删除成功返回true */
	public static boolean deleteDirectory(String dir) {
		// The trailing separator makes the path unambiguously a directory path.
		if (!dir.endsWith(File.separator))
			dir = dir + File.separator;
		File dirFile = new File(dir);
		// 如果dir对应的文件不存在，或不是一个目录，则退出
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		boolean flag = true;
		// 删除文件夹中的所有文件包括子目录
		File[] files = dirFile.listFiles();
		// Removes contents depth-first and stops at the first failure, leaving any remaining
		// entries in place.
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag)
					break;
			} else {
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag)
					break;
			}
		}
		// The directory is deleted last because File.delete fails on a non-empty directory.
		if (!flag)
			return false;
		// 删除当前目录
		return dirFile.delete();
	}
	
	public static int quotDate(String fromDate, String toDate) {
    	int day = 0;
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    	try {
			Date date_1 = sdf.parse(fromDate);
			Date date_2 = sdf.parse(toDate);
			// Dividing by 86400000.0 and rounding turns a 23- or 25-hour span, as around a
			// daylight-saving change, into 1 day; the result is negative when toDate is earlier,
			// and 0 when either string fails to parse.
			day = (int) Math.round((date_2.getTime()-date_1.getTime())/86400000.0);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return day;
    }
	
    @SuppressWarnings("deprecation")
	public static void copyClip(Context context, String copyStr) {
        // Before Honeycomb only the text-based clipboard exists; later versions set a ClipData
        // with a fixed label.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(copyStr);
        } else {
            android.content.ClipboardManager clip = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipdata = ClipData.newPlainText("label", copyStr);
            clip.setPrimaryClip(clipdata);
        }
    }
    
    /**
     * 关闭软件盘
     * @param context
     * @param view
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 means no extra conditions on hiding.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 强制隐藏键盘
    }
    
    public static void CopyStream(InputStream is, OutputStream os) throws IOException
	  {
	    try
	    {
	      byte[] bytes=new byte[1024];
	      // Copies in 1024-byte chunks until read returns -1; neither stream is flushed or closed
	      // here.
	      while(true)
	      {
	      	int count=is.read(bytes, 0, 1024);
	        if(count==-1)	break;
	        os.write(bytes, 0, count);
	      }
	    }
	    catch(Exception ex){ throw new IOException(ex); }
	  }
}

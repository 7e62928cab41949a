/*
 * Parses an update-check reply into an APK name, version name, download URL, MD5, size, message
 * and bbsUrl, plus newest-version and forced-update flags. Only the "body" section is read.
 */
package com.vellalin.to;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新实体
 * */
public class VerInfoTo {

	public String apkName;// 施工包名

	public String mgSdkVersionName;// 版本号

	public String mgDownloadUrl;// 施工包下载地址

	public boolean isNewVersion;// 是否最新

	public String apkMD5;// apk的MD5值

	public boolean forceUpdate;// 是否强更

	public String apkSize;// apk的大小
	
	public String message;	//消息提示
	
	public String bbsUrl;

	/**
	 * Returns null when "body" is missing or null. Otherwise it returns an instance whose fields
	 * are null or false wherever the matching key is missing or null.
	 */
	public static VerInfoTo parse(String ret) throws JSONException {
		VerInfoTo verInfo = null;
		JSONObject jsonObject = new JSONObject(ret);
		if (!jsonObject.isNull("body")) {

			JSONObject bodyBundle = jsonObject.getJSONObject("body");

			verInfo = new VerInfoTo();

			if (!bodyBundle.isNull("apkName")) {
				verInfo.apkName = bodyBundle.getString("apkName");
			}

			if (!bodyBundle.isNull("mgSdkVersionName")) {

				verInfo.mgSdkVersionName = bodyBundle
						.getString("mgSdkVersionName");
			}

			if (!bodyBundle.isNull("mgDownloadUrl")) {
				verInfo.mgDownloadUrl = bodyBundle.getString("mgDownloadUrl");
			}

			// getBoolean also accepts the strings "true" or "false"; other values throw
			// JSONException.
			if (!bodyBundle.isNull("isNewVersion")) {
				verInfo.isNewVersion = bodyBundle.getBoolean("isNewVersion");
			}

			if (!bodyBundle.isNull("apkMD5")) {
				verInfo.apkMD5 = bodyBundle.getString("apkMD5");
			}

			if (!bodyBundle.isNull("forceUpdate")) {
				verInfo.forceUpdate = bodyBundle.getBoolean("forceUpdate");
			}

			if (!bodyBundle.isNull("apkSize")) {
				verInfo.apkSize = bodyBundle.getString("apkSize");
			}
			
			if (!bodyBundle.isNull("message")) {
				verInfo.message = bodyBundle.getString("message");
			}
			
			if (!bodyBundle.isNull("bbsUrl")) {
				verInfo.bbsUrl = bodyBundle.getString("bbsUrl");
			}
		}
		return verInfo;
	}

}

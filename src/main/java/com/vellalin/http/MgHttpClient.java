/*
 * Sends form-encoded POST requests that always carry app_id and sdk_version, and returns the UTF-8
 * body. It stores the JSESSIONID value from responses under mg_prefix_scode in preferences, so the
 * next doPost sends it back as a cookie. Any failure, including a non-200 status, yields null.
 */
package com.vellalin.http;

import android.content.Context;

import com.vellalin.common.Constants;
import com.vellalin.mgutil.MGUtil;
import com.vellalin.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 平台接口的HTTP客户端：表单POST，保存服务器的会话cookie(mg_prefix_scode)并在之后的请求中带上
 */
public class MgHttpClient {
	private static final String SESSION_COOKIE = "JSESSIONID";
	private static final int TIMEOUT = 15000;

	private Context context;
	private String appId;

	public MgHttpClient(Context context, String appId, String appKey) {
		this.context = context;
		this.appId = appId;
	}

	/**
	 * @return 响应内容，请求失败时为null
	 */
	public String doPost(String url, Map<String, Object> params) {
		HttpURLConnection conn = null;
		try {
			// Copies params so the caller's map is not changed, and a null map throws here so the
			// method returns null. app_id and sdk_version replace any caller values that use those
			// keys.
			Map<String, Object> form = new HashMap<String, Object>(params);
			form.put("app_id", appId);
			form.put("sdk_version", Constants.VELLALIN_SDK_VERSION);
			StringBuilder body = new StringBuilder();
			// HashMap order is unspecified, so the order of fields in the body can vary. Each key
			// and value is URL-encoded, and a null value is sent as the text null. For example,
			// {name: a b} gives name=a+b plus the two added fields.
			for (Map.Entry<String, Object> entry : form.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}

			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			String scode = Util.getValueFromSharedPreferencesSave("mg_prefix_scode", context);
			// An empty string means no session has been saved yet, because the preference lookup
			// defaults to empty.
			if (scode.length() > 0) {
				conn.setRequestProperty("Cookie", SESSION_COOKIE + "=" + scode);
			}
			OutputStream os = conn.getOutputStream();
			os.write(body.toString().getBytes("UTF-8"));
			os.close();

			// On a non-200 status the body is not read and no cookie is stored.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			saveSessionCookie(conn.getHeaderFields());
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			MGUtil.CopyStream(is, bos);
			is.close();
			return bos.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void saveSessionCookie(Map<String, List<String>> headers) {
		for (Map.Entry<String, List<String>> header : headers.entrySet()) {
			// The status line appears under a null key; equalsIgnoreCase(null) is false, so it is
			// skipped.
			if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) {
				continue;
			}
			for (String cookie : header.getValue()) {
				// Keeps only the part before the first semicolon, so JSESSIONID=abc123; Path=/
				// stores abc123. When several cookies match, the last one wins.
				String pair = cookie.split(";")[0].trim();
				if (pair.startsWith(SESSION_COOKIE + "=")) {
					Util.setValueFromSharedPreferences("mg_prefix_scode", pair.substring(SESSION_COOKIE.length() + 1), context);
				}
			}
		}
	}
}

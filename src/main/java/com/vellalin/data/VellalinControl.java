/*
 * Sends SDK requests to the game server and turns the JSON replies into transfer objects. The
 * constructor fixes the base URL once from the mg_debug_mode string resource and builds one
 * MgHttpClient from the app id and key. Every request method posts its parameter map to the base
 * URL plus a caller-given suffix through that client. It then parses a non-empty reply into a
 * ResponseTo, a Gift or GameInfo list, or a VerInfoTo, and returns null when the reply is null or
 * empty.
 */
package com.vellalin.data;

import android.content.Context;
import android.text.TextUtils;

import com.vellalin.common.Constants;
import com.vellalin.http.MgHttpClient;
import com.vellalin.to.GameInfo;
import com.vellalin.to.Gift;
import com.vellalin.to.ResponseTo;
import com.vellalin.to.VerInfoTo;
import com.vellalin.utils.ResourceUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class VellalinControl {
	private String BASE_URL;
	/**
	 * Shared instance handed out by getInstance; the public constructor can still build separate
	 * instances.
	 */
	private static VellalinControl vellalinControl;
	private MgHttpClient httpClient;

	public VellalinControl(Context context, String appId, String appKey) {

        // Only the exact value "1" selects the test server; any other value, including an empty
        // string, selects the production server.
        String debugMode=context.getString(ResourceUtil.getStringId(context, "mg_debug_mode"));
		if("1".equals(debugMode)){
			BASE_URL=Constants.BASE_URL_TEST;
		}else {
			BASE_URL=Constants.BASE_URL_ACTION;
		}
		httpClient = new MgHttpClient(context, appId, appKey);
	}

	/**
	 * Builds the instance on the first call only; later calls ignore the context, appId and appKey
	 * passed in and return the first instance.
	 */
	public static VellalinControl getInstance(Context context, String appId,
			String appKey) {
		if (vellalinControl == null) {
			vellalinControl = new VellalinControl(context, appId, appKey);
		}
		return vellalinControl;
	}

	public String getBaseUrl() {
		return BASE_URL;
	}

	public ResponseTo login(String urlSuff, Map<String, Object> params)
			throws JSONException, UnsupportedEncodingException {
		String loginJson = httpClient.doPost(BASE_URL + urlSuff, params);
		// A null or empty reply gives null rather than an exception, so callers must check for
		// null before reading the result.
		return !TextUtils.isEmpty(loginJson) ? new ResponseTo(loginJson) : null;
	}
	
	public ResponseTo requestServer(String urlSuff, Map<String, Object> params) throws JSONException, UnsupportedEncodingException {
		String json = httpClient.doPost(BASE_URL + urlSuff, params);
		// Prints the raw reply to standard output before parsing; giftList, gameList and
		// checkVersionUpdate do the same.
		System.out.println("request:" + json);
		return !TextUtils.isEmpty(json) ? new ResponseTo(json) : null;
	}
	
	public List<Gift> giftList(String urlSuff, Map<String, Object> params) throws JSONException,
			UnsupportedEncodingException {
		String json = httpClient.doPost(BASE_URL + urlSuff, params);
		System.out.println("request:" + json);
		return !TextUtils.isEmpty(json) ? Gift.parse(json) : null;
	}
	
	public List<GameInfo> gameList(String urlSuff, Map<String, Object> params) throws JSONException,
		UnsupportedEncodingException {
		String json = httpClient.doPost(BASE_URL + urlSuff, params);
		System.out.println("request:" + json);
		return !TextUtils.isEmpty(json) ? GameInfo.parse(json) : null;
	}
	
	public ResponseTo register(String urlSuff, Map<String, Object> params) throws JSONException,
	UnsupportedEncodingException {
	String registerJson = httpClient.doPost(BASE_URL + urlSuff, params);
	return !TextUtils.isEmpty(registerJson) ? new ResponseTo(registerJson) : null;
}

	public ResponseTo logout(String urlSuff, Map<String, Object> params)
			throws JSONException {
		String resultJson = httpClient.doPost(BASE_URL + urlSuff, params);
		return !TextUtils.isEmpty(resultJson) ? new ResponseTo(resultJson)
				: null;
	}

	public ResponseTo adCheck(String urlSuff, Map<String, Object> params)
			throws JSONException {
		String resultJson = httpClient.doPost(BASE_URL + urlSuff, params);
		return !TextUtils.isEmpty(resultJson) ? new ResponseTo(resultJson)
				: null;
	}

	/**
	 * Fire-and-forget post: the reply is discarded and nothing reports whether the server accepted
	 * it.
	 */
	public void sendServerId(String urlSuff, Map<String, Object> params) {
		httpClient.doPost(BASE_URL + urlSuff, params);
	}

	public VerInfoTo checkVersionUpdate(String urlSuff) throws JSONException {
		// Posts an empty parameter map, so the suffix alone selects what the server returns.
		String resultJson = httpClient.doPost(BASE_URL + urlSuff,
				new HashMap<String, Object>());

		System.out.println("version:" + resultJson);
		return !TextUtils.isEmpty(resultJson) ? VerInfoTo.parse(resultJson)
				: null;

	}
}

/*
 * Holds a parsed login response; parseJson fills everything except extractUserId and extractInfo,
 * which callers set themselves. The parser reads game_code from "head", user fields and mid from
 * "body", and the response code and message from "res_info". When an optional nested block reports
 * success, it also builds a TokenInfo. Every JSON value is kept as a String, except the token
 * lifetime.
 */
package com.vellalin.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MgInfo {
	private String game_code;
	private String game_user_name;
	private String game_user_nickname;
	private String response_code;
	private String response_msg;
	private String extractUserId;
	private Object extractInfo;
	private String qihooUserId;
	private TokenInfo tokenInfo;

	public String getResponse_code() {
		return response_code;
	}

	public void setResponse_code(String response_code) {
		this.response_code = response_code;
	}

	public String getResponse_msg() {
		return response_msg;
	}

	public void setResponse_msg(String response_msg) {
		this.response_msg = response_msg;
	}

	public String getGame_user_name() {
		return game_user_name;
	}

	public void setGame_user_name(String game_user_name) {
		this.game_user_name = game_user_name;
	}

	public String getGame_user_nickname() {
		return game_user_nickname;
	}

	public void setGame_user_nickname(String game_user_nickname) {
		this.game_user_nickname = game_user_nickname;
	}

	private String mid;

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	/**
	 * Returns null for null or empty input and also on any JSONException, so a caller cannot tell
	 * bad JSON from a missing key. The keys head.game_code, body.mid, res_info.response_code and
	 * res_info.response_msg are required. game_user_name and game_user_nickname are optional: if
	 * either is absent or JSON null, its field stays null.
	 */
	public static MgInfo parseJson(String jsonString) {
		MgInfo mgInfo = null;
		if (!TextUtils.isEmpty(jsonString)) {
			mgInfo = new MgInfo();
			try {
				JSONObject jsonObj = new JSONObject(jsonString);

				JSONObject headObject = jsonObj.getJSONObject("head");
				String game_code = headObject.getString("game_code");
				mgInfo.setGame_code(game_code);
				JSONObject bodyObject = jsonObj.getJSONObject("body");
				if (!bodyObject.isNull("game_user_name")) {
					String game_user_name = bodyObject
							.getString("game_user_name");
					mgInfo.setGame_user_name(game_user_name);
				}
				if (!bodyObject.isNull("game_user_nickname")) {
					String game_user_nickname = bodyObject
							.getString("game_user_nickname");
					mgInfo.setGame_user_nickname(game_user_nickname);
				}
				String mid = bodyObject.getString("mid");
				mgInfo.setMid(mid);
				JSONObject resInfoObject = jsonObj.getJSONObject("res_info");
				String response_code = resInfoObject
						.getString("response_code");
				String response_msg = resInfoObject.getString("response_msg");
				mgInfo.setResponse_code(response_code);
				mgInfo.setResponse_msg(response_msg);
				// When "qiHu_data" is present, its "status", "qihu_user_id" and "data" keys are
				// all required, even if the status is not "ok". The user id is stored before the
				// status is checked.
				if (!bodyObject.isNull("qiHu_data")) {
					JSONObject qihuDataObject = bodyObject
							.getJSONObject("qiHu_data");
					String status = qihuDataObject.getString("status");
					String qihooUserId = qihuDataObject
							.getString("qihu_user_id");
					mgInfo.setQihooUserId(qihooUserId);

					JSONObject dataJsonObj = qihuDataObject
							.getJSONObject("data");
					// The match is exact and case-sensitive: "ok" builds a TokenInfo, while "OK"
					// or "fail" leaves tokenInfo null. All four token keys must exist on success.
					if (status != null && status.equals("ok")) {
						String accessToken = dataJsonObj
								.getString("access_token");
						// getLong also accepts a numeric string, so "7200" and 7200 both give
						// 7200L.
						Long expiresIn = dataJsonObj.getLong("expires_in");
						String scope = dataJsonObj.getString("scope");
						String refreshToken = dataJsonObj
								.getString("refresh_token");
						TokenInfo tokenInfo = new TokenInfo();
						tokenInfo.setAccessToken(accessToken);
						tokenInfo.setExpiresIn(expiresIn);
						tokenInfo.setScope(scope);
						tokenInfo.setRefreshToken(refreshToken);
						mgInfo.setTokenInfo(tokenInfo);
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
				// Drops the partly filled object, so a failure at res_info discards the head and
				// body values already set.
				mgInfo = null;
			}
		}
		return mgInfo;
	}

	public String getGame_code() {
		return game_code;
	}

	public void setGame_code(String game_code) {
		this.game_code = game_code;
	}

	/**
	 * 登录后返回的额外用户id
	 */
	public String getExtractUserId() {
		return extractUserId;
	}

	public void setExtractUserId(String extractUserId) {
		this.extractUserId = extractUserId;
	}

	public Object getExtractInfo() {
		return extractInfo;
	}

	public void setExtractInfo(Object extractInfo) {
		this.extractInfo = extractInfo;
	}

	public String getQihooUserId() {
		return qihooUserId;
	}

	public void setQihooUserId(String qihooUserId) {
		this.qihooUserId = qihooUserId;
	}

	public TokenInfo getTokenInfo() {
		return tokenInfo;
	}

	public void setTokenInfo(TokenInfo tokenInfo) {
		this.tokenInfo = tokenInfo;
	}

}

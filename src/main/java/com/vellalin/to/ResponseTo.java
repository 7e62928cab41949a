/*
 * Parses a reply string into public fields from three optional sections. "head" supplies the game
 * code, verification code and submitapps, and "res_info" supplies the response code and message.
 * "body" supplies the user, maintenance, close URL, ad, mobile, bind and gift code values. A
 * missing or null key leaves its field at its default, except the four keys inside "ad".
 */
package com.vellalin.to;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseTo {
	public String game_code;
	public String verification_code;
	public String submitapps;
	public String response_code;
	public String response_msg;
	public String mid;
	public String nickname;
	public String username;
	public boolean maintail;
	public String closeurl;
	public AdTo adTo;
	public String mobile;
	public boolean isBind;
	
	public String giftCode;

	/**
	 * Leaves every field at its default: null strings, a null adTo and false booleans.
	 */
	public ResponseTo() {

	}

	public ResponseTo(String retString) throws JSONException {
		JSONObject jsonObject = new JSONObject(retString);
		if (jsonObject.isNull("head") == false) {
			JSONObject headObject = jsonObject.getJSONObject("head");
			if (headObject.isNull("game_code") == false) {
				this.game_code = headObject.getString("game_code");
			}
			if (headObject.isNull("verification_code") == false) {
				this.verification_code = headObject
						.getString("verification_code");
			}
			if (headObject.isNull("submitapps") == false) {
				this.submitapps = headObject.getString("submitapps");
			}
		}
		if (jsonObject.isNull("res_info") == false) {
			JSONObject headObject = jsonObject.getJSONObject("res_info");
			if (headObject.isNull("response_code") == false) {
				this.response_code = headObject.getString("response_code");
			}
			if (headObject.isNull("response_msg") == false) {
				this.response_msg = headObject.getString("response_msg");
			}
		}
		if (jsonObject.isNull("body") == false) {
			JSONObject bodyObject = jsonObject.getJSONObject("body");
			if (bodyObject.isNull("mid") == false) {
				this.mid = bodyObject.getString("mid");
			}
			if (bodyObject.isNull("game_user_nickname") == false) {
				this.nickname = bodyObject.getString("game_user_nickname");
			}
			if (bodyObject.isNull("game_user_name") == false) {
				this.username = bodyObject.getString("game_user_name");
			}
			// getBoolean accepts a JSON boolean or the strings "true" or "false" in any letter
			// case; other values throw JSONException.
			if (bodyObject.isNull("maintail") == false) {
				this.maintail = bodyObject.getBoolean("maintail");
			}
			if (bodyObject.isNull("closeurl") == false) {
				this.closeurl = bodyObject.getString("closeurl");
			}
			if (bodyObject.isNull("ad") == false) {
				// All four ad keys are required; any missing key makes getString throw and fails
				// the whole constructor.
				JSONObject adObject = bodyObject.getJSONObject("ad");
				AdTo adTo = new AdTo();
				adTo.ad_name = adObject.getString("ad_name");
				adTo.game_name = adObject.getString("game_name");
				adTo.channel_name = adObject.getString("channel_name");
				adTo.ad_type_name = adObject.getString("ad_type_name");
				this.adTo = adTo;
			}
			if (bodyObject.isNull("mobile") == false) {
				this.mobile = bodyObject.getString("mobile");
			}
			if (bodyObject.isNull("is_bind") == false) {
				//返回的是字符串，需要强制转为boolean型
				this.isBind = Boolean.parseBoolean(bodyObject
						.getString("is_bind"));
			} else {
				// isBind also ends up false when parseBoolean sees anything but "true" in any
				// letter case, such as "1".
				this.isBind = false;
			}
			if (bodyObject.isNull("gift_code") == false) {
				this.giftCode = bodyObject.getString("gift_code");
			}
		}
	}
}

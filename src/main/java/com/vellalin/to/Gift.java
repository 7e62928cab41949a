/*
 * Carries one gift package's id, name, remaining count, days left, end date, code, claimed flag,
 * content and explanation, and builds lists of them from a JSON reply. parse handles two body
 * shapes, "giftList" and "myGiftList", whose entries use different keys for the id, end time and
 * code. Like GameInfo, it stores the reply's "res_info" code and message in static fields shared
 * by all callers. The Parcel constructor and writeToParcel must keep the same field order, with
 * gift_count as the one int among the strings.
 */
package com.vellalin.to;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.vellalin.mgutil.MGUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Gift implements Parcelable {
	public static final Parcelable.Creator<Gift> CREATOR = new Parcelable.Creator<Gift>() {
		public Gift createFromParcel(Parcel in) {
			return new Gift(in);
		}

		public Gift[] newArray(int size) {
			throw new UnsupportedOperationException();
		}
	};
	public static String response_code;
	public static String response_msg;

	private String gift_id;
	private String gift_name;
	/**
	 * Remaining count, computed as gift_total minus gift_use_count; it stays 0 when either key is
	 * missing or null.
	 */
	private int gift_count;
	/**
	 * Holds the MGUtil.quotDate result as text, or "0" when either the end time or the server time
	 * is unknown.
	 */
	private String gift_use_date;
	private String gift_end_date;
	private String gift_code;
	private String is_get;
	private String gift_descript;
	
	private String gift_explain;
	
	

	public String getGift_explain() {
		return gift_explain;
	}

	public void setGift_explain(String gift_explain) {
		this.gift_explain = gift_explain;
	}

	public String getGift_descript() {
		return gift_descript;
	}

	public void setGift_descript(String gift_descript) {
		this.gift_descript = gift_descript;
	}

	public String getIs_get() {
		return is_get;
	}

	public void setIs_get(String is_get) {
		this.is_get = is_get;
	}

	public String getGift_end_date() {
		return gift_end_date;
	}

	public void setGift_end_date(String gift_end_date) {
		this.gift_end_date = gift_end_date;
	}

	public String getGift_code() {
		return gift_code;
	}

	public void setGift_code(String gift_code) {
		this.gift_code = gift_code;
	}

	public String getGift_id() {
		return gift_id;
	}

	public void setGift_id(String gift_id) {
		this.gift_id = gift_id;
	}

	public String getGift_name() {
		return gift_name;
	}

	public void setGift_name(String gift_name) {
		this.gift_name = gift_name;
	}

	public int getGift_count() {
		return gift_count;
	}

	public void setGift_count(int gift_count) {
		this.gift_count = gift_count;
	}

	public String getGift_use_date() {
		return gift_use_date;
	}

	public void setGift_use_date(String gift_use_date) {
		this.gift_use_date = gift_use_date;
	}

	/**
	 * Order matches writeToParcel, including the readInt for gift_count in third place.
	 */
	public Gift(Parcel in) {

		gift_id = in.readString();
		gift_name = in.readString();
		gift_count = in.readInt();

		gift_use_date = in.readString();
		gift_end_date = in.readString();
		gift_code = in.readString();
		is_get = in.readString();
		gift_descript = in.readString();
		gift_explain = in.readString();
	}

	public Gift() {

	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeString(gift_id);
		out.writeString(gift_name);
		out.writeInt(gift_count);
		out.writeString(gift_use_date);
		out.writeString(gift_end_date);
		out.writeString(gift_code);
		out.writeString(is_get);
		out.writeString(gift_descript);
		out.writeString(gift_explain);
	}

	/**
	 * Returns null for null or empty input. Throws JSONException when "body" is missing, or when
	 * "giftList" is null and "myGiftList" is missing. When "giftList" is null but "myGiftList" is
	 * present, the second array is parsed instead.
	 */
	public static List<Gift> parse(String ret) throws JSONException {
		List<Gift> listItems = null;
		if (TextUtils.isEmpty(ret)) {
			return listItems;
		}
		// Stays empty when the body has no "gift_server_time", which makes every item's use date
		// "0".
		String serverTime = "";
		JSONObject retObject = new JSONObject(ret);
		JSONObject bodyObject = retObject.getJSONObject("body");
		if (retObject.isNull("res_info") == false) {
			JSONObject headObject = retObject.getJSONObject("res_info");
			if (headObject.isNull("response_code") == false) {
				response_code = headObject.getString("response_code");
			} else {
				response_code = "";
			}
			if (headObject.isNull("response_msg") == false) {
				response_msg = headObject.getString("response_msg");
			} else {
				response_msg = "";
			}
		}
		JSONArray jsonArray = null;
		// The "giftList" branch wins whenever "giftList" is non-null, even if "myGiftList" is also
		// present.
		if (bodyObject.isNull("giftList")) {
			jsonArray = bodyObject.getJSONArray("myGiftList");
		} else {
			jsonArray = bodyObject.getJSONArray("giftList");
		}

		// Read before either loop, so both branches compute days left against the same server
		// time.
		if (bodyObject.isNull("gift_server_time") == false) {
			serverTime = bodyObject.getString("gift_server_time");
		}
		if (jsonArray != null && bodyObject.isNull("giftList") == false) {
			listItems = new ArrayList<Gift>();
			for (int i = 0; i < jsonArray.length(); ++i) {
				JSONObject itemObject = jsonArray.getJSONObject(i);
				Gift item = new Gift();
				if (itemObject.isNull("_id") == false) {
					item.setGift_id(itemObject.getString("_id"));
				}

				// Unlike the other keys, "gift_package_name" is required; a missing one throws
				// JSONException and aborts the whole parse.
				item.setGift_name(itemObject.getString("gift_package_name"));
				if (itemObject.isNull("gift_total") == false
						&& itemObject.isNull("gift_use_count") == false) {
					// For example, gift_total 100 and gift_use_count 30 give a count of 70.
					item.setGift_count(itemObject.getInt("gift_total")
							- itemObject.getInt("gift_use_count"));
				}
				if (itemObject.isNull("gift_end_time") == false) {
					item.setGift_end_date(itemObject.getString("gift_end_time"));
				}
				if (itemObject.isNull("gift_end_time") == false
						&& !serverTime.equals("")) {
					int resultDay = MGUtil.quotDate(serverTime,
							itemObject.getString("gift_end_time"));
					item.setGift_use_date("" + resultDay);
				} else {
					item.setGift_use_date("0");
				}
				if (itemObject.isNull("change_get_code") == false) {
					item.setGift_code(itemObject.getString("change_get_code"));
				}

				// A null, missing or empty "is_get" becomes the string "false".
				if ((itemObject.isNull("is_get") == false)
						&& (!"".equals(itemObject.getString("is_get")))) {
					item.setIs_get(itemObject.getString("is_get"));
				} else {
					item.setIs_get("false");
				}

				if (itemObject.isNull("gift_content") == false) {
					item.setGift_descript(itemObject.getString("gift_content"));
				}
				
				if (itemObject.isNull("gift_explain") == false) {
					item.setGift_explain(itemObject.getString("gift_explain"));
				}
				listItems.add(item);
			}
		} else if (jsonArray != null
				&& bodyObject.isNull("myGiftList") == false) {
			// Reached only when "giftList" is null, so jsonArray holds "myGiftList". Its entries
			// use "fk_gift_package_id", "gift_out_time" and "gift_package_code", and this branch
			// never sets is_get, which stays null.
			listItems = new ArrayList<Gift>();
			for (int i = 0; i < jsonArray.length(); ++i) {
				JSONObject itemObject = jsonArray.getJSONObject(i);
				Gift item = new Gift();
				if (itemObject.isNull("fk_gift_package_id") == false) {
					item.setGift_id(itemObject.getString("fk_gift_package_id"));
				}
				item.setGift_name(itemObject.getString("gift_package_name"));

				if (itemObject.isNull("gift_total") == false
						&& itemObject.isNull("gift_use_count") == false) {
					item.setGift_count(itemObject.getInt("gift_total")
							- itemObject.getInt("gift_use_count"));
				}
				if (itemObject.isNull("gift_out_time") == false) {
					item.setGift_end_date(itemObject.getString("gift_out_time"));
				}
				if (itemObject.isNull("gift_out_time") == false
						&& !serverTime.equals("")) {
					int resultDay = MGUtil.quotDate(serverTime,
							itemObject.getString("gift_out_time"));
					item.setGift_use_date("" + resultDay);
				} else {
					item.setGift_use_date("0");
				}
				if (itemObject.isNull("gift_package_code") == false) {
					item.setGift_code(itemObject.getString("gift_package_code"));
				}
				if (itemObject.isNull("gift_content") == false) {
					item.setGift_descript(itemObject.getString("gift_content"));
				}
				if (itemObject.isNull("gift_explain") == false) {
					item.setGift_explain(itemObject.getString("gift_explain"));
				}
				listItems.add(item);
			}
		}
		return listItems;
	}
}

/*
 * Carries one game's id, name, type, size, description, icon URL and download URL, and builds
 * lists of them from a JSON reply. parse reads "body" and records the reply's "res_info" code and
 * message in static fields shared by every caller. It then turns each "gameList" entry into a
 * GameInfo, prefixing icon paths with the body's "nginx_domi" value. Instances travel as Parcels,
 * which writeToParcel and the Parcel constructor write and read in one fixed field order.
 */
package com.vellalin.to;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameInfo implements Parcelable {
	public static final Parcelable.Creator<GameInfo> CREATOR = new Parcelable.Creator<GameInfo>() {
		public GameInfo createFromParcel(Parcel in) {
			return new GameInfo(in);
		}

		public GameInfo[] newArray(int size) {
			throw new UnsupportedOperationException();
		}
	};

	/**
	 * Shared by all instances and callers, and overwritten only when a parsed reply has
	 * "res_info", so otherwise they keep the previous reply's values.
	 */
	public static String response_code;
	public static String response_msg;

	private String game_id;
	private String game_name;
	private String game_type;
	private String game_size;
	private String game_descript;
	private String game_icon;
	private String game_url;

	public String getGame_url() {
		return game_url;
	}

	public void setGame_url(String game_url) {
		this.game_url = game_url;
	}

	public String getGame_id() {
		return game_id;
	}

	public void setGame_id(String game_id) {
		this.game_id = game_id;
	}

	public String getGame_name() {
		return game_name;
	}

	public void setGame_name(String game_name) {
		this.game_name = game_name;
	}

	public String getGame_type() {
		return game_type;
	}

	public void setGame_type(String game_type) {
		this.game_type = game_type;
	}

	public String getGame_size() {
		return game_size;
	}

	public void setGame_size(String game_size) {
		this.game_size = game_size;
	}

	public String getGame_descript() {
		return game_descript;
	}

	public void setGame_descript(String game_descript) {
		this.game_descript = game_descript;
	}

	public String getGame_icon() {
		return game_icon;
	}

	public void setGame_icon(String game_icon) {
		this.game_icon = game_icon;
	}

	/**
	 * Reads the seven strings in the same order writeToParcel writes them; changing one order
	 * without the other shifts every field.
	 */
	public GameInfo(Parcel in) {

		game_id = in.readString();
		game_name = in.readString();
		game_type = in.readString();
		game_size = in.readString();
		game_descript = in.readString();
		game_icon = in.readString();
		game_url = in.readString();

	}

	public GameInfo() {

	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeString(game_id);
		out.writeString(game_name);
		out.writeString(game_type);
		out.writeString(game_size);
		out.writeString(game_descript);
		out.writeString(game_icon);
		out.writeString(game_url);
	}

	/**
	 * Returns null for null or empty input and when "body" has no non-null "gameList"; an empty
	 * "gameList" gives an empty list. A missing "body" or "nginx_domi" throws JSONException.
	 */
	public static List<GameInfo> parse(String ret) throws JSONException {
		List<GameInfo> listItems = null;
		if (TextUtils.isEmpty(ret)) {
			return listItems;
		}
		JSONObject retObject = new JSONObject(ret);
		// Read before "res_info", so a reply without "body" throws before the static code and
		// message change.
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

		String url_pre = bodyObject.getString("nginx_domi");

		JSONArray jsonArray = null;
		if (bodyObject.isNull("gameList") == false) {
			jsonArray = bodyObject.getJSONArray("gameList");
		}

		if (jsonArray != null) {
			listItems = new ArrayList<GameInfo>();
			for (int i = 0; i < jsonArray.length(); ++i) {
				JSONObject itemObject = jsonArray.getJSONObject(i);
				GameInfo item = new GameInfo();
				// An absent or null key leaves the matching field null.
				if (itemObject.isNull("_id") == false) {
					item.setGame_id(itemObject.getString("_id"));
				}
				if (itemObject.isNull("cp_game_name") == false) {
					item.setGame_name(itemObject.getString("cp_game_name"));
				}
				if (itemObject.isNull("cp_game_type_name") == false) {
					item.setGame_type(itemObject
							.getString("cp_game_type_name"));
				}
				if (itemObject.isNull("cp_game_size") == false) {
					item.setGame_size(itemObject.getString("cp_game_size"));
				}
				if (itemObject.isNull("cp_game_introduction") == false) {
					item.setGame_descript(itemObject
							.getString("cp_game_introduction"));
				}
				if (itemObject.isNull("game_icon") == false) {
					// The prefix and item path are joined with nothing in between; for example,
					// prefix "p/" plus "a.png" gives "p/a.png".
					item.setGame_icon(url_pre
							+ itemObject.getString("game_icon"));
				}
				if (itemObject.isNull("download_url") == false) {
					item.setGame_url(itemObject.getString("download_url"));
				}
				listItems.add(item);
			}
		}
		return listItems;
	}
}

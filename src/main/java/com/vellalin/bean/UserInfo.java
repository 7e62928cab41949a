/*
 * Holds a game role's details. Each getter replaces a null or empty field with a default and
 * writes that default back. After the first read the default sticks, until a setter changes the
 * field. A string of spaces is not empty, so it is returned as is.
 */
package com.vellalin.bean;

public class UserInfo {
	private String game_user_balance;
	private String game_user_game_vip;
	private String game_user_lv;
	private String game_user_party_name;
	private String game_user_role_name;
	private String game_user_roleid;
	private String game_user_server_name;
	/**
	 * Default is "0", so an unset balance reads as "0" and not null.
	 */
	public String getGame_user_balance() {
		if(this.game_user_balance==null||"".equals(game_user_balance)){
			this.game_user_balance="0";
		}
		return game_user_balance;
	}
	public void setGame_user_balance(String game_user_balance) {
		this.game_user_balance = game_user_balance;
	}
	/**
	 * Default is "vip0".
	 */
	public String getGame_user_game_vip() {
		if(this.game_user_game_vip==null||"".equals(game_user_game_vip)){
			this.game_user_game_vip="vip0";
		}
		return game_user_game_vip;
	}
	public void setGame_user_game_vip(String game_user_game_vip) {
		this.game_user_game_vip = game_user_game_vip;
	}
	/**
	 * Default is "1"; setting "" and then reading gives "1".
	 */
	public String getGame_user_lv() {
		if(this.game_user_lv==null||"".equals(game_user_lv)){
			this.game_user_lv="1";
		}
		return game_user_lv;
	}
	public void setGame_user_lv(String game_user_lv) {
		this.game_user_lv = game_user_lv;
	}
	/**
	 * This getter and the next three share the same fixed default string, so a caller cannot tell
	 * a real value equal to it from an unset one.
	 */
	public String getGame_user_party_name() {
		if(this.game_user_party_name==null||"".equals(game_user_party_name)){
			this.game_user_party_name="蘑菇";
		}
		return game_user_party_name;
	}
	public void setGame_user_party_name(String game_user_party_name) {
		this.game_user_party_name = game_user_party_name;
	}
	public String getGame_user_role_name() {
		if(this.game_user_role_name==null||"".equals(game_user_role_name)){
			this.game_user_role_name="蘑菇";
		}
		return game_user_role_name;
	}
	public void setGame_user_role_name(String game_user_role_name) {
		this.game_user_role_name = game_user_role_name;
	}
	public String getGame_user_roleid() {
		if(this.game_user_roleid==null||"".equals(game_user_roleid)){
			this.game_user_roleid="蘑菇";
		}
		return game_user_roleid;
	}
	public void setGame_user_roleid(String game_user_roleid) {
		this.game_user_roleid = game_user_roleid;
	}
	public String getGame_user_server_name() {
		if(this.game_user_server_name==null||"".equals(game_user_server_name)){
			this.game_user_server_name="蘑菇";
		}
		return game_user_server_name;
	}
	public void setGame_user_server_name(String game_user_server_name) {
		this.game_user_server_name = game_user_server_name;
	}
	
	
}

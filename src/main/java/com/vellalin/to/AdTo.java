/*
 * Holds the four ad text fields that ResponseTo fills from a reply's "ad" object.
 */
package com.vellalin.to;

public class AdTo {
	public String ad_name;
	public String game_name;
	public String channel_name;
	public String ad_type_name;
}

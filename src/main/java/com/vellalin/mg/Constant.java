/*
 * Holds two mutable static strings; the board URL is built from Constants.BASE_URL_ACTION when the
 * class loads.
 */
package com.vellalin.mg;

import com.vellalin.common.Constants;

/**
 * 平台论坛地址与公告，版本检查时由服务器下发的值覆盖
 */
public class Constant {
	public static String MG_BBS_URL = Constants.BASE_URL_ACTION + "/bbs";

	public static String MG_MESSAGE = "欢迎来到蘑菇游戏平台";
}

/*
 * Result codes kept as three-digit strings, so they are compared with equals rather than as
 * numbers; normal sits at the top level and the error codes are grouped in the nested
 * BusinessErrorCode class.
 */
package com.vellalin.common;

public class ResponseCode {

	/**
	 * Kept outside the error group; the error codes run 301 to 307 and 311 to 312, with the system
	 * error set apart at 407.
	 */
	public final static String normal = "000";

	
	/**
	 * 业务/系统错误编号
	 */
	public static final class BusinessErrorCode{

		/**账号密码有误*/
		public static final String errorLoginPsw = "301";

		/**禁止登录*/
		public static final String login_disable = "302";

		/**账号有误*/
		public static final String errorLoginName = "303";

		/**账号为空*/
		public static final String LoginName_isnull = "304";

		/**账号已存在*/
		public static final String LoginName_is_exist = "305";

		/**游戏维护中*/
		public static final String game_is_disable = "306";

		/**adcode不存在*/
		public static final String adcode_not_exist = "307";

		/**系统异常*/
		public static final String errorSystem = "407";

		/**修改密码失败*/
		public static final String errorUpdatePsw = "311";

		/**绑定手机失败*/
		public static final String errorBindedMobile = "312";

	}


}

/*
 * Plain holder of payment parameters: public string fields set and read directly by callers, with
 * no validation or conversion, plus a UserInfo reference.
 */
package com.vellalin.common;

import com.vellalin.bean.UserInfo;

/**
 * 支付使用的传递参数类
 * 
 */
public class PaymentTO {
	public String eif;

	public String gid;

	public String sid;

	public String adcode;

	public String timestamp;

	public String count;

	public String usn;

	public String nickname;

	public String uid;

	public String paymoney;

	public String channelcode;

	public String bakurl;

	public String produceName;

	public String fixedmoney;

	public String produceId;

	public UserInfo userInfo;
}

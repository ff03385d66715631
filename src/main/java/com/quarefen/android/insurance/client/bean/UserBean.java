/*
 * Holds a user's profile and session data as carried by RegisterLoginResponse: ids, session_id,
 * location, balances, service phone, vip_status and profile fields. Every field is a String,
 * coordinates and balances included.
 */
package com.quarefen.android.insurance.client.bean;

import java.io.Serializable;

public class UserBean implements Serializable{
	public String user_id;
	public String user_no;
	public String mobile;
	public String session_id;
	public String code;
	public String weixin_open_id;
	public String city_code;
	public String lng;
	public String lat;
	public String level;
	public String name;
	public String realname;
	public String emoney;
	public String balance;
	public String last_update_time;
	public String service_phone;
	/** 用户状态：1正常2过期3VIP */
	public String vip_status;
	public String is_working;
	public String gender;
	public String avatar;
	public String company_id;
}
